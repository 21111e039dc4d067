/*
 * Collects a family member's details, registers the member's phone number as a customer through
 * regdata.php, and stores the returned id with the member in the local family table. The save
 * handler checks the input, fills the shared member, builds regURL and disables saveBtn before it
 * starts Register. Register sends regURL off the main thread. On type "1" it updates the member's
 * row, or inserts one, and closes the screen. Any other reply re-enables the button and asks the
 * user to retry. The phone sent is the country code saved in the IVY_Customer preferences followed
 * by the member's digits.
 */
package dalrebex.connect.Activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import org.json.JSONObject;

import java.net.URLEncoder;

import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.Models.FamilyModel;
import dalrebex.connect.R;
import dalrebex.connect.Services.ServiceHandler;
import dalrebex.connect.Utils;

/**
 * Adds a family member to book for: the member is registered as a customer (regdata.php), whose id
 * is kept with the member in the family table.
 */
public class AddFamilyActivity extends Activity {

    EditText nameEt, numberEt, relationEt, ageEt;
    RadioGroup genderGroup;
    Button saveBtn;
    /**
     * One model object serves every press of save; each attempt overwrites its fields before the
     * request is sent.
     */
    FamilyModel member = new FamilyModel();
    /**
     * Written by the save handler and read by Register.doInBackground, so it must be set before
     * execute(). If encoding fails it keeps its previous value.
     */
    String regURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_family);
        final SharedPreferences pref = getSharedPreferences("IVY_Customer", MODE_PRIVATE);
        nameEt = (EditText) findViewById(R.id.name_et);
        numberEt = (EditText) findViewById(R.id.number_et);
        relationEt = (EditText) findViewById(R.id.relation_et);
        ageEt = (EditText) findViewById(R.id.age_et);
        genderGroup = (RadioGroup) findViewById(R.id.gender_group);
        saveBtn = (Button) findViewById(R.id.save_btn);
        ((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(v -> finish());
        saveBtn.setOnClickListener(v -> {
            // Keeps only the digits, then drops any leading zeros: "0300-123 4567" becomes
            // "03001234567" and then "3001234567". Input that is empty or all zeros gives "",
            // which the check below rejects.
            String number = numberEt.getText().toString().replaceAll("[^0-9]", "").replaceFirst("^0+", "");
            if (nameEt.getText().toString().trim().isEmpty() || number.isEmpty()) {
                Toast.makeText(this, "Name and number are required", Toast.LENGTH_SHORT).show();
                return;
            }
            member.setName(nameEt.getText().toString().trim());
            member.setNumber(number);
            member.setRelation(relationEt.getText().toString().trim());
            member.setAge(ageEt.getText().toString().trim());
            // Every other state counts as "Male", including no selection at all (id -1).
            member.setGender(genderGroup.getCheckedRadioButtonId() == R.id.female_rb ? "Female" : "Male");
            try {
                // The name and the phone are URL-encoded, and devicetoken is sent empty. The
                // timeinmillis value makes each request URL different.
                regURL = Utils.baseURL + "regdata.php?name=" + URLEncoder.encode(member.getName(), "utf-8")
                        + "&devicetoken=&deviceType=ANDROID&phone=" + URLEncoder.encode(pref.getString("correspondingCode", "") + number, "utf-8")
                        + "&timeinmillis=" + System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Blocks a second concurrent request. onPostExecute either closes the screen or
            // enables the button again.
            saveBtn.setEnabled(false);
            new Register().execute();
        });
    }

    private class Register extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            // The response may be null. new JSONObject(null) then throws, and the catch below
            // handles it.
            return new ServiceHandler().makeServiceCall(regURL, ServiceHandler.GET);
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // "type" of "1" marks success, and "data" carries the customer id that is saved as
                // the member's uid.
                if (jsonObject.getString("type").equals("1")) {
                    member.setUid(jsonObject.getString("data"));
                    DatabaseHandler db = new DatabaseHandler(AddFamilyActivity.this);
                    // A result of 0 is taken to mean that no stored row matched, so the member is
                    // inserted instead.
                    if (db.updateFamilyMemberData(member) == 0) {
                        db.addFamily(member);
                    }
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when the type is not "1", or when the reply was null or could not be parsed.
            saveBtn.setEnabled(true);
            Toast.makeText(AddFamilyActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
        }
    }
}
