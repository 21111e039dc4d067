/*
 * Shows the detail of one job by its id, merging intent extras with the stored completed and
 * incomplete jobs. For each field an extra wins over the stored value, and "" or "0" is used when
 * both are missing. The next button then leads to the receipt for a completed job, to
 * TransitActivity when an empID other than "0" is given, and is hidden otherwise.
 */
package dalrebex.connect.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.Models.MyJobsModel;
import dalrebex.connect.R;

/**
 * One job's detail, from the extras and the stored jobs. A completed job leads to its receipt and
 * feedback; an active one with an expert to TransitActivity.
 */
public class ReceiptDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_detail);
        final Intent in = getIntent();
        final String jobId = in.getStringExtra("jobid");
        MyJobsModel job = null;
        boolean completed = false;
        DatabaseHandler db = new DatabaseHandler(this);
        // Scans the completed jobs first. When several share the id, the last one wins and the job
        // is marked completed.
        for (MyJobsModel model : db.getAllCompletedJobsData()) {
            if (model.getMyJobs_jobId().equals(jobId)) {
                job = model;
                completed = true;
            }
        }
        // Then the incomplete jobs. A match replaces job but leaves completed as the completed
        // scan set it.
        for (MyJobsModel model : db.getAllInCompletedJobsData()) {
            if (model.getMyJobs_jobId().equals(jobId)) job = model;
        }
        // Precedence is the extra, then the stored job, then "": a title extra wins even when the
        // job is stored.
        String title = in.getStringExtra("title");
        ((TextView) findViewById(R.id.title)).setText(title != null ? title : job != null ? job.getMyJobs_jobDescription() : "");
        ((TextView) findViewById(R.id.job_id_txt)).setText("Job ID: " + jobId);
        ((TextView) findViewById(R.id.job_status_txt)).setText(job != null ? job.getMyJobs_jobStatus() : in.getStringExtra("jobStatus"));
        String empName = in.getStringExtra("empName") != null ? in.getStringExtra("empName") : job != null ? job.getMyJobs_empName() : "";
        ((TextView) findViewById(R.id.emp_name)).setText(empName);
        final String earning = in.getStringExtra("earning") != null ? in.getStringExtra("earning") : job != null ? job.getMyJobs_earning() : "";
        ((TextView) findViewById(R.id.job_earning_txt)).setText("Rs." + earning);
        Button nextBtn = (Button) findViewById(R.id.next_btn);
        // With no stored job, completion is inferred from the extras: no empID extra counts as
        // completed.
        if (job == null) {
            completed = in.getStringExtra("empID") == null;
        }
        // Effectively final copy for the lambda, because job is reassigned above.
        final MyJobsModel finalJob = job;
        if (completed) {
            nextBtn.setText("Receipt and feedback");
            nextBtn.setOnClickListener(v -> {
                Intent intent = new Intent(this, ReceiptActivity.class);
                intent.putExtra("jobid", jobId);
                intent.putExtra("earning", earning);
                // Distance and rating fall back to "0" when neither an extra nor a stored job
                // supplies them.
                intent.putExtra("distance", in.getStringExtra("distance") != null ? in.getStringExtra("distance") : finalJob != null ? finalJob.getMyJobs_distance() : "0");
                intent.putExtra("rating", in.getStringExtra("rating") != null ? in.getStringExtra("rating") : finalJob != null ? finalJob.getMyJobs_rating() : "0");
                intent.putExtra("Activity", "MyJobsActivity");
                startActivity(intent);
            });
        } else if (in.getStringExtra("empID") != null && !in.getStringExtra("empID").equals("0")) {
            nextBtn.setText("Track expert");
            nextBtn.setOnClickListener(v -> {
                Intent intent = new Intent(this, TransitActivity.class);
                intent.putExtra("jobID", jobId);
                intent.putExtra("empID", in.getStringExtra("empID"));
                intent.putExtra("empName", in.getStringExtra("empName"));
                intent.putExtra("phoneNum", in.getStringExtra("phoneNum"));
                intent.putExtra("empDesignation", in.getStringExtra("empDesignation"));
                // Sent empty. The earning goes in as subCatPrice.
                intent.putExtra("subcatTime", "");
                intent.putExtra("subCatPrice", earning);
                startActivity(intent);
            });
        } else {
            nextBtn.setVisibility(View.GONE);
        }
    }
}
