/*
 * Launcher screen. When the IVY_Customer preference "authenticated" is "true", it goes straight to
 * ServicesActivity. Otherwise the user picks a country and enters a number. The handler saves the
 * code and the number in preferences and calls regdata.php with the stored name and GCMToken. On
 * success it saves the uid and a user_exists flag, then opens PhoneAuthActivity. onResume shows an
 * error if the "invalidNumber" flag has been set in the meantime.
 */
package dalrebex.connect.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import dalrebex.connect.Adapters.CustomSpinnerAdapter;
import dalrebex.connect.R;
import dalrebex.connect.Services.ServiceHandler;
import dalrebex.connect.Utils;

/**
 * The launcher: the customer picks a country code and types the phone number, which is registered
 * (regdata.php) and then verified on PhoneAuthActivity. A number already verified goes straight home.
 */
public class AuthenticationActivity extends Activity {

    /**
     * Parallel to countryCodes: the spinner position chosen from these labels is used as the index
     * into that array. Both arrays must keep the same length and order.
     */
    public static final String[] countryNames = {"Pakistan (+92)", "United Arab Emirates (+971)", "Saudi Arabia (+966)", "United Kingdom (+44)", "United States (+1)"};
    public static final String[] countryCodes = {"92", "971", "966", "44", "1"};

    SharedPreferences pref;
    Spinner countrySpinner;
    EditText numberEt;
    Button continueBtn;
    TextView errorTxt;
    String regURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getSharedPreferences("IVY_Customer", MODE_PRIVATE);
        // Returns before setContentView, so none of the views are bound on this path.
        if (pref.getString("authenticated", "").equals("true")) {
            startActivity(new Intent(this, ServicesActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_authentication);
        countrySpinner = (Spinner) findViewById(R.id.country_spinner);
        numberEt = (EditText) findViewById(R.id.number_et);
        continueBtn = (Button) findViewById(R.id.continue_btn);
        errorTxt = (TextView) findViewById(R.id.validation_txt);
        countrySpinner.setAdapter(new CustomSpinnerAdapter(this, countryNames));

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A leading 0 is the national trunk prefix, which the country code replaces.
                String number = numberEt.getText().toString().replaceAll("[^0-9]", "").replaceFirst("^0+", "");
                if (number.isEmpty()) {
                    errorTxt.setVisibility(View.VISIBLE);
                    return;
                }
                errorTxt.setVisibility(View.GONE);
                // Spinner positions line up with countryNames, so the same index picks the
                // matching dialling code.
                String code = countryCodes[countrySpinner.getSelectedItemPosition()];
                // Saved before the request and kept even if it fails. Other screens rebuild the
                // full number from "correspondingCode" plus "number".
                pref.edit().putString("correspondingCode", code).putString("number", number).apply();
                try {
                    // The stored name and token fall back to "" on a first run. The phone sent is
                    // the code followed by the number, for example "92" + "3001234567".
                    regURL = Utils.baseURL + "regdata.php?name=" + URLEncoder.encode(pref.getString("name", ""), "utf-8")
                            + "&devicetoken=" + URLEncoder.encode(pref.getString("GCMToken", ""), "utf-8")
                            + "&deviceType=ANDROID&phone=" + URLEncoder.encode(code + number, "utf-8")
                            + "&timeinmillis=" + System.currentTimeMillis();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Prevents duplicate registrations. onPostExecute enables the button again
                // whatever the result.
                continueBtn.setEnabled(false);
                new Register().execute();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PhoneAuthActivity refused the number and finished itself.
        if (pref.getString("invalidNumber", "").equals("true")) {
            // Clearing the flag at once means the message appears only on the first resume after
            // it was set.
            pref.edit().putString("invalidNumber", "false").apply();
            errorTxt.setText("Please enter a valid number");
            errorTxt.setVisibility(View.VISIBLE);
        }
    }

    private class Register extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            return new ServiceHandler().makeServiceCall(regURL, ServiceHandler.GET);
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // The button comes back on success too, so the user can retry after returning from
            // PhoneAuthActivity.
            continueBtn.setEnabled(true);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.getString("type").equals("1")) {
                    String uid = jsonObject.getString("data");
                    // The same id is stored under both "uid" and "customer_id". user_exists is
                    // "true" only when the message reads exactly "Logged In".
                    pref.edit().putString("uid", uid).putString("customer_id", uid)
                            .putString("user_exists", jsonObject.getString("message").equals("Logged In") ? "true" : "false")
                            .apply();
                    // The launcher stays beneath: a refused number comes back here to be corrected.
                    startActivity(new Intent(AuthenticationActivity.this, PhoneAuthActivity.class));
                    return;
                }
            } catch (JSONException | NullPointerException e) {
                // A null response shows up here as a NullPointerException from the JSONObject
                // constructor.
                e.printStackTrace();
            }
            // Shown for a type other than "1" as well as for parse failures.
            errorTxt.setText("Unable to process request. Please try again.");
            errorTxt.setVisibility(View.VISIBLE);
        }
    }
}
