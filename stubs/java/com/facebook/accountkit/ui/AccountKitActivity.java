// Stand-in for Facebook Account Kit's login screen (the service has been shut down): the user types
// a country code and a number, which becomes the logged-in account; back cancels.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitActivity.AccountKitConfiguration";
    public EditText countryCode, phoneNumber;
    public Button next;

    public enum ResponseType {
        CODE, TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        countryCode = new EditText(this);
        countryCode.setHint("Country code");
        phoneNumber = new EditText(this);
        phoneNumber.setHint("Phone number");
        phoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        next = new Button(this);
        next.setText("Next");
        // Next logs the number in at once, unlike Account Kit, which first sends a confirmation
        // code by SMS.
        next.setOnClickListener(v -> finishWith(new AccountKitLoginResult(AccountKit.logIn(
                new PhoneNumber(countryCode.getText().toString(), phoneNumber.getText().toString())))));
        layout.addView(countryCode);
        layout.addView(phoneNumber);
        layout.addView(next);
        setContentView(layout);
        setResult(RESULT_CANCELED, new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, new AccountKitLoginResult(null)));
    }

    private void finishWith(AccountKitLoginResult result) {
        setResult(RESULT_OK, new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, result));
        finish();
    }
}
