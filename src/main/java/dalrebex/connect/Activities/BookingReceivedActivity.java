/*
 * Shows a booking's job id and description, taking the description from "jobdescription" or, if
 * that is missing, from "transactionDescription". For paymentMode "Online" a pay button opens
 * PayOnlineActivity with the job, the phone, the amount, the email and the description. The static
 * paymentStatus is cleared in onCreate and read in every onResume, so a result set while that
 * screen was open is shown on return. Done returns to ServicesActivity.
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
 * Tells the customer that a booking was received (job id and description). When it is to be paid
 * online it opens PayOnlineActivity, which leaves the result in paymentStatus ("1" paid).
 */
public class BookingReceivedActivity extends Activity {

    /**
     * "" means no result yet, "1" means paid, and any other non-empty value is shown as not
     * received.
     */
    public static String paymentStatus = "";
    TextView statusTxt;
    Button payBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_received);
        final SharedPreferences pref = getSharedPreferences("IVY_Customer", MODE_PRIVATE);
        final String jobId = getIntent().getStringExtra("jobid");
        String description = getIntent().getStringExtra("jobdescription");
        if (description == null) {
            description = getIntent().getStringExtra("transactionDescription");
        }
        ((TextView) findViewById(R.id.job_id_txt)).setText("Job ID: " + jobId);
        ((TextView) findViewById(R.id.description_txt)).setText(description == null ? "" : description);
        statusTxt = (TextView) findViewById(R.id.status_txt);
        payBtn = (Button) findViewById(R.id.pay_btn);
        // Cleared here so that the result of an earlier booking is not shown for this one.
        paymentStatus = "";
        // Calling equalsIgnoreCase on the constant makes a missing extra (null) mean "not online".
        if ("Online".equalsIgnoreCase(getIntent().getStringExtra("paymentMode"))) {
            payBtn.setVisibility(View.VISIBLE);
            // The lambda needs an effectively final copy, because description may be reassigned
            // above.
            final String finalDescription = description;
            payBtn.setOnClickListener(v -> {
                Intent intent = new Intent(this, PayOnlineActivity.class);
                intent.putExtra("JobID", jobId);
                // Rebuilds the full phone number from the country code and the number saved by
                // AuthenticationActivity.
                intent.putExtra("mobilenumber", pref.getString("correspondingCode", "") + pref.getString("number", ""));
                intent.putExtra("TransactionAmount", getIntent().getStringExtra("transactionAmount"));
                intent.putExtra("CustomerEmailAddress", pref.getString("reg_email", ""));
                intent.putExtra("TransactionDescription", finalDescription);
                startActivity(intent);
            });
        }
        ((Button) findViewById(R.id.done_btn)).setOnClickListener(v -> {
            Intent intent = new Intent(this, ServicesActivity.class);
            // With CLEAR_TOP, an existing ServicesActivity in the task is brought forward and the
            // screens above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, when paymentStatus is still "" and
        // nothing changes.
        if (paymentStatus.equals("1")) {
            statusTxt.setText("Payment received. Thank you!");
            payBtn.setVisibility(View.GONE);
        } else if (!paymentStatus.isEmpty()) {
            statusTxt.setText("Payment not received. You can try again.");
        }
    }
}
