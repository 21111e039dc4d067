/*
 * Edits one profile value, saving it first to the server and then locally. The "updated" extra
 * picks the field: "email" selects the reg_email preference and the email= parameter, and any
 * other value, null included, selects the name. Save trims and checks the text, builds the request
 * URL into a field, disables the button and starts Update. Update's answer either stores the value
 * and closes the screen, or re-enables the button with a toast.
 */
package dalrebex.connect.Activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import dalrebex.connect.R;
import dalrebex.connect.Services.ServiceHandler;
import dalrebex.connect.Utils;

/**
 * Edits the one profile value named by the "updated" extra ("name" or "email"): saves it with
 * updateCustomerData.php and in the preferences, then returns.
 */
public class UpdateEmailActivity extends Activity {

    SharedPreferences pref;
    EditText valueEt;
    Button saveBtn;
    /**
     * updateURL is written on the main thread before Update starts, and Update reads it in the
     * background.
     */
    String updated, prefKey, updateURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_email);
        pref = getSharedPreferences("IVY_Customer", MODE_PRIVATE);
        updated = getIntent().getStringExtra("updated");
        prefKey = "email".equals(updated) ? "reg_email" : "name";
        ((TextView) findViewById(R.id.title)).setText("email".equals(updated) ? "Email" : "Name");
        valueEt = (EditText) findViewById(R.id.value_et);
        // Starts from the stored value, or empty if there is none.
        valueEt.setText(pref.getString(prefKey, ""));
        ((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(v -> finish());
        saveBtn = (Button) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so input of only spaces counts as empty.
                String value = valueEt.getText().toString().trim();
                if (value.isEmpty()) {
                    valueEt.setError("Required!!");
                    return;
                }
                try {
                    // Only the value is URL-encoded. The phone parameter is the stored number with
                    // - + . ^ : and , removed; for example, "+1-555.0100" becomes "15550100".
                    updateURL = Utils.baseURL + "updateCustomerData.php?" + ("email".equals(updated) ? "email=" : "name=")
                            + URLEncoder.encode(value, "utf-8") + "&phone="
                            + pref.getString("number", "").replaceAll("[-+.^:,]", "") + "&timeinmillis=" + System.currentTimeMillis();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Stops a second tap from sending another request before this one answers.
                saveBtn.setEnabled(false);
                new Update().execute(value);
            }
        });
    }

    private class Update extends AsyncTask<String, Void, String> {
        /**
         * Kept from the execute argument, so onPostExecute stores exactly the value that was sent.
         */
        String value;

        @Override
        protected String doInBackground(String... values) {
            value = values[0];
            return new ServiceHandler().makeServiceCall(updateURL, ServiceHandler.GET);
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            try {
                // Only type "1" counts as saved. A null or non-JSON answer throws and falls
                // through to the retry path below.
                if (new JSONObject(jsonStr).getString("type").equals("1")) {
                    // Written only after the server accepts, so a failure leaves the old stored
                    // value.
                    pref.edit().putString(prefKey, value).apply();
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            saveBtn.setEnabled(true);
            Toast.makeText(UpdateEmailActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
        }
    }
}
