/*
 * Final step of the sign-up that SettingsActivity starts. It greets the customer by the name
 * stored in IVY_Customer. Done opens ServicesActivity with "fromActivity" set to
 * "RegisterActivity" and closes this screen.
 */
package dalrebex.connect.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dalrebex.connect.R;

/**
 * Ends the sign-up that SettingsActivity started ("fromActivity" = "code"): greets the customer
 * by the stored name and takes them to the home screen.
 */
public class RegisterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        SharedPreferences pref = getSharedPreferences("IVY_Customer", MODE_PRIVATE);
        TextView welcomeTxt = (TextView) findViewById(R.id.title);
        String name = pref.getString("name", "");
        // An empty stored name gives the plain "Welcome!". Otherwise, for example, "Welcome,
        // Sara!".
        welcomeTxt.setText(name.isEmpty() ? "Welcome!" : "Welcome, " + name + "!");
        Button doneBtn = (Button) findViewById(R.id.done_btn);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, ServicesActivity.class);
                intent.putExtra("fromActivity", "RegisterActivity");
                // If ServicesActivity is already in the task, the screens above it are closed
                // rather than a new copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
