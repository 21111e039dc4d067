/*
 * Fills the screen from the launching intent's extras and fetches nothing else. The call button
 * opens the dialer prefilled with the "phoneNum" extra. The chat button opens ChatMessageActivity
 * with the job id, expert id, name and number. The profile button opens BookNowActivity, marked as
 * coming from "transit".
 */
package dalrebex.connect.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dalrebex.connect.R;
import dalrebex.connect.Utils;
import dalrebex.connect.Views.SelectableRoundedImageView;

/**
 * The expert on the way: shows the expert and the job from the extras, with a call, a chat and the
 * expert's profile.
 */
public class TransitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transit);
        // Final so the click lambdas can read the extras at tap time.
        final Intent in = getIntent();
        ((TextView) findViewById(R.id.emp_name)).setText(in.getStringExtra("empName"));
        ((TextView) findViewById(R.id.job_id_txt)).setText("Job ID: " + in.getStringExtra("jobID"));
        // A missing designation shows as blank rather than the text "null".
        String designation = in.getStringExtra("empDesignation");
        ((TextView) findViewById(R.id.designation_txt)).setText(designation == null ? "" : designation);
        ((TextView) findViewById(R.id.time_txt)).setText(in.getStringExtra("subcatTime"));
        String imageURL = in.getStringExtra("imageURL");
        // No image request is made for a missing or empty path, so the view keeps whatever image
        // the layout gives it.
        if (imageURL != null && !imageURL.isEmpty()) {
            SelectableRoundedImageView imageView = (SelectableRoundedImageView) findViewById(R.id.imageView2);
            imageView.setOval(true);
            // The extra is a path, joined to Utils.imageBaseURL before loading.
            Picasso.with(this).load(Utils.imageBaseURL + imageURL).into(imageView);
        }
        ((Button) findViewById(R.id.call_btn)).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + in.getStringExtra("phoneNum")))));
        ((Button) findViewById(R.id.chat_btn)).setOnClickListener(v -> {
            Intent intent = new Intent(this, ChatMessageActivity.class);
            // The keys change spelling here: jobID becomes job_Id, empID becomes emp_Id, and so
            // on.
            intent.putExtra("job_Id", in.getStringExtra("jobID"));
            intent.putExtra("emp_Id", in.getStringExtra("empID"));
            intent.putExtra("emp_Name", in.getStringExtra("empName"));
            intent.putExtra("emp_Number", in.getStringExtra("phoneNum"));
            startActivity(intent);
        });
        ((Button) findViewById(R.id.profile_btn)).setOnClickListener(v -> {
            Intent intent = new Intent(this, BookNowActivity.class);
            // Tells BookNowActivity which screen opened it.
            intent.putExtra("activityName", "transit");
            intent.putExtra("jobID", in.getStringExtra("jobID"));
            intent.putExtra("empID", in.getStringExtra("empID"));
            intent.putExtra("subcatTime", in.getStringExtra("subcatTime"));
            intent.putExtra("subCatPrice", in.getStringExtra("subCatPrice"));
            startActivity(intent);
        });
    }
}
