/*
 * Shows the customer's jobs in two tabs, active and completed, read from a local database that is
 * filled from the server. onResume chooses between a full fetch and an incremental fetch keyed on
 * the newest stored job timestamp. Each Volley response goes to an AsyncTask that writes rows off
 * the main thread, then in onPostExecute rebuilds the list, updates both tab counts and enables
 * the tabs. The currentSelected/completedSelected flags are shared by tab clicks, the bottom-sheet
 * sort options and both post-execute steps, and they decide which query fills the list. Tapping a
 * row opens a receipt or booking screen depending on its status and employee name.
 */
package dalrebex.connect.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dalrebex.connect.Adapters.JobsCustomListAdapter;
import dalrebex.connect.AppController;
import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.Models.MyJobsModel;
import dalrebex.connect.R;
import dalrebex.connect.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJobsActivity extends Activity
{
    /**
     * Name of the private SharedPreferences file that supplies customer_id and stores the
     * first-run flag and the last tapped jobID.
     */
    String prefName = "IVY_Customer";
    SharedPreferences pref;
    ImageView animImg;
    AnimationDrawable frameAnimation;
    ImageButton backBtn;
    Typeface helvetica45Face;
    FrameLayout currentJobsBtn,completedJobsBtn;
    TextView actionBarName,filter,currentTxt,completedTxt;
    SwipeRefreshLayout jobsSwipeRefreshLayout;
    ListView jobsList;
    /**
     * Rebuilt before every fetch in onResume and refreshJobsData, so it only ever holds the most
     * recent request URL.
     */
    String myJobsUrl = "";
    JobsCustomListAdapter jobsAdapter;
    DatabaseHandler db;
    /**
     * Rows behind the current adapter. Item clicks index into it by position, so it must always be
     * replaced together with the adapter it feeds.
     */
    ArrayList<MyJobsModel> myJobsArr;
    /**
     * Every tab or sort click sets exactly one of these to true. They start on the active tab and
     * steer which query each onPostExecute runs.
     */
    boolean currentSelected = true,completedSelected = false;
    BottomSheetBehavior bottomSheetBehavior;
    BottomSheetDialog bottomSheetDialog;
    View bottomSheetView;
    SharedPreferences.Editor editor;

    Intent intent;
    /**
     * Read from the launching Intent's "map" extra and passed to some adapters.
     * getSerializableExtra returns null when that extra is absent.
     */
    HashMap<String, Boolean> hashMap ;
    Set keyset ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException, so this call has to stay above the layout inflation.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // setStatusBarColor exists only from Lollipop on. It takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status cleared, hence the two flag
        // calls first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.dark_blue_color));
        }

        setContentView(R.layout.activity_my_jobs);

        // Opened before any listener or fetch reads customer_id or the first-run flag from it.
        pref = getSharedPreferences(prefName,Context.MODE_PRIVATE);

        db = new DatabaseHandler(MyJobsActivity.this);

        helvetica45Face = Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeueLTStd-Lt.otf");

        backBtn = (ImageButton)findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        actionBarName = (TextView)findViewById(R.id.title);
        actionBarName.setTypeface(helvetica45Face);


        filter = (TextView)findViewById(R.id.filter_text);
        animImg = (ImageView)findViewById(R.id.anim_img);
        // The frame animation serves as the loading indicator. It is hidden here and shown, with
        // the filter hidden, only while a fetch runs.
        animImg.setBackgroundResource(R.drawable.custom_progress_dialog_animation);
        frameAnimation = (AnimationDrawable) animImg.getBackground();
        animImg.setVisibility(View.GONE);
        filter.setVisibility(View.VISIBLE);

        currentJobsBtn = (FrameLayout)findViewById(R.id.current_job_btn);
        currentTxt = (TextView)findViewById(R.id.current_txt);
        currentTxt.setTypeface(helvetica45Face);
        // Both tabs stay disabled until the first onPostExecute enables them, so the user cannot
        // switch tabs before any data has been loaded.
        currentJobsBtn.setEnabled(false);

        completedJobsBtn = (FrameLayout)findViewById(R.id.completed_job_btn);
        completedTxt = (TextView)findViewById(R.id.completed_txt);
        completedTxt.setTypeface(helvetica45Face);
        completedJobsBtn.setEnabled(false);

        jobsSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.jobs_swipe_refresh);
        jobsSwipeRefreshLayout.setColorSchemeResources(R.color.light_blue_color, R.color.background_color, R.color.dark_blue_color);
        jobsList = (ListView)findViewById(R.id.jobs_list);


        // Pull-to-refresh reuses the full-or-incremental choice but skips the frame animation. The
        // swipe spinner is stopped by whichever onPostExecute runs next.
        jobsSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshJobsData();

            }
        });

        intent = getIntent();
        // Unchecked cast of the serialized extra; a value of another type would fail here with
        // ClassCastException.
        hashMap = (HashMap<String, Boolean>) intent.getSerializableExtra("map");


        // Each tap re-queries active jobs newest first. Any sort chosen earlier from the bottom
        // sheet is therefore replaced, and the Active label gets the fresh count.
        currentJobsBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                currentJobsBtn.setBackgroundResource(R.drawable.current_selected);
                currentTxt.setTextColor(Color.parseColor("#00909b"));

                completedJobsBtn.setBackgroundResource(R.drawable.completed_unselected);
                completedTxt.setTextColor(Color.parseColor("#ffffff"));

                currentSelected = true;
                completedSelected = false;

                // Replaces myJobsArr before the adapter, keeping item positions aligned with the
                // rows shown.
                myJobsArr = db.sortedActiveNewestgetAllInCompletedJobsData();
                currentTxt.setText("Active "+myJobsArr.size());
                Log.v("HashMapTest",String.valueOf(keyset));

                jobsAdapter = new JobsCustomListAdapter(MyJobsActivity.this,myJobsArr,hashMap);
                jobsList.setAdapter(jobsAdapter);
            }
        });

        // Completed tab uses getAllCompletedJobsData without a sort, so its order is whatever that
        // query returns, and its label gets the fresh count.
        completedJobsBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                completedJobsBtn.setBackgroundResource(R.drawable.completed_selected);
                completedTxt.setTextColor(Color.parseColor("#00909b"));

                currentJobsBtn.setBackgroundResource(R.drawable.current_unselected);
                currentTxt.setTextColor(Color.parseColor("#ffffff"));

                currentSelected  =false;
                completedSelected  =true;

                myJobsArr = db.getAllCompletedJobsData();
                completedTxt.setText("Completed "+myJobsArr.size());

                jobsAdapter = new JobsCustomListAdapter(MyJobsActivity.this,myJobsArr);
                jobsList.setAdapter(jobsAdapter);
            }
        });

        // Routes a tapped row by status. Completed jobs go to the receipt, cancelled jobs do
        // nothing, and every other status is split on whether an employee name is set.
        jobsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Status is matched ignoring case. The job id is committed synchronously to
                // "jobID" before the receipt activity starts, so that screen can read it at once.
                if(myJobsArr.get(position).getMyJobs_jobStatus().equalsIgnoreCase("COMPLETED")){
                    pref.edit().putString("jobID",myJobsArr.get(position).getMyJobs_jobId()).commit();
                    Intent intent = new Intent(MyJobsActivity.this,ReceiptDetailActivity.class);
                    intent.putExtra("Activity","MyJobsActivity");
                    intent.putExtra("jobid",myJobsArr.get(position).getMyJobs_jobId());
                    intent.putExtra("earning",myJobsArr.get(position).getMyJobs_earning());
                    intent.putExtra("distance",myJobsArr.get(position).getMyJobs_distance());
                    intent.putExtra("rating",myJobsArr.get(position).getMyJobs_rating());
                    intent.putExtra("title",myJobsArr.get(position).getMyJobs_designation());
                    startActivity(intent);
                }else if(myJobsArr.get(position).getMyJobs_jobStatus().equalsIgnoreCase("CANCELLED")){
                }else{

                    // An employee name containing the text "null", which org.json's getString
                    // returns for a JSON null, sends the job to the booking screen with only its
                    // id and description.
                    if(myJobsArr.get(position).getMyJobs_empName().contains("null")){
                        Intent intent = new Intent(MyJobsActivity.this, BookingReceivedActivity.class);
                        intent.putExtra("Activity","MyJobsActivity");
                        intent.putExtra("jobid",myJobsArr.get(position).getMyJobs_jobId());
                        intent.putExtra("jobdescription",myJobsArr.get(position).getMyJobs_jobDescription());
                        startActivity(intent);

                    }else {
                        // With an employee named, the receipt screen also gets the employee id,
                        // name, phone, status and designation, besides the fields sent for
                        // completed jobs.
                        pref.edit().putString("jobID",myJobsArr.get(position).getMyJobs_jobId()).commit();
                        Intent intent = new Intent(MyJobsActivity.this,ReceiptDetailActivity.class);
                        intent.putExtra("Activity","MyJobsActivity");
                        intent.putExtra("jobid",myJobsArr.get(position).getMyJobs_jobId());
                        intent.putExtra("earning",myJobsArr.get(position).getMyJobs_earning());
                        intent.putExtra("distance",myJobsArr.get(position).getMyJobs_distance());
                        intent.putExtra("rating",myJobsArr.get(position).getMyJobs_rating());
                        intent.putExtra("title",myJobsArr.get(position).getMyJobs_designation());
                        intent.putExtra("empID",myJobsArr.get(position).getMyJobs_empId());
                        intent.putExtra("empName",myJobsArr.get(position).getMyJobs_empName());
                        intent.putExtra("phoneNum",myJobsArr.get(position).getMyJobs_empNumber());
                        intent.putExtra("jobStatus",myJobsArr.get(position).getMyJobs_jobStatus());
                        intent.putExtra("empDesignation",myJobsArr.get(position).getMyJobs_designation());
                        startActivity(intent);
                    }
                }
            }
        });

        // Inflated once and reused for every filter tap. The dialog must own the view before
        // getParent() can supply the sheet container for BottomSheetBehavior.
        bottomSheetView = getLayoutInflater().inflate(R.layout.filter_jobs_bottomsheet_dialog, null);
        bottomSheetDialog = new BottomSheetDialog(MyJobsActivity.this);
        bottomSheetDialog.setContentView(bottomSheetView);

        // The View with the BottomSheetBehavior
        bottomSheetBehavior = BottomSheetBehavior.from((View)bottomSheetView.getParent());
        // Lets a swipe that hides the sheet also close the dialog; see the callback at the end.
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

        final TextView sortNewestTxt = (TextView)bottomSheetView.findViewById(R.id.sortJobNewestFirst_text);
        final TextView sortOldestTxt = (TextView)bottomSheetView.findViewById(R.id.sortJobOldest_text);
        final TextView sortTitleTxt = (TextView)bottomSheetView.findViewById(R.id.sortJobtitle_text);
        Button cancelBtn = (Button)bottomSheetView.findViewById(R.id.cancel_btn);

        filter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Forced to expanded so all sort options and the cancel button are visible every
                // time the dialog opens.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheetDialog.show();
            }
        });

        // Newest-first sort applies to whichever tab is selected and re-applies that tab's
        // styling. The count labels are left as they were.
        sortNewestTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(currentSelected)
                {
                    currentJobsBtn.setBackgroundResource(R.drawable.current_selected);
                    currentTxt.setTextColor(Color.parseColor("#00909b"));

                    completedJobsBtn.setBackgroundResource(R.drawable.completed_unselected);
                    completedTxt.setTextColor(Color.parseColor("#ffffff"));

                    currentSelected = true;
                    completedSelected = false;

                    myJobsArr = db.sortedActiveNewestgetAllInCompletedJobsData();

                    jobsAdapter = new JobsCustomListAdapter(MyJobsActivity.this,myJobsArr);
                    jobsList.setAdapter(jobsAdapter);
                    bottomSheetDialog.dismiss();

                }else{
                    completedJobsBtn.setBackgroundResource(R.drawable.completed_selected);
                    completedTxt.setTextColor(Color.parseColor("#00909b"));

                    currentJobsBtn.setBackgroundResource(R.drawable.current_unselected);
                    currentTxt.setTextColor(Color.parseColor("#ffffff"));

                    currentSelected  =false;
                    completedSelected  =true;

                    // Completed jobs sorted newest first. The same query runs after every
                    // completed-tab fetch.
                    myJobsArr = db.sortedActiveNewestgetAllCompletedJobsData();
                    jobsAdapter = new JobsCustomListAdapter(MyJobsActivity.this,myJobsArr);
                    jobsList.setAdapter(jobsAdapter);

                    bottomSheetDialog.dismiss();
                }
            }
        });

        // Oldest-first sort, again scoped to the selected tab; only the database query differs
        // from the newest-first handler.
        sortOldestTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(currentSelected)
                {
                    currentJobsBtn.setBackgroundResource(R.drawable.current_selected);
                    currentTxt.setTextColor(Color.parseColor("#00909b"));

                    completedJobsBtn.setBackgroundResource(R.drawable.completed_unselected);
                    completedTxt.setTextColor(Color.parseColor("#ffffff"));

                    currentSelected = true;
                    completedSelected = false;

                    myJobsArr = db.sortedActiveOldestgetAllInCompletedJobsData();

                    jobsAdapter = new JobsCustomListAdapter(MyJobsActivity.this,myJobsArr);
                    jobsList.setAdapter(jobsAdapter);

                    bottomSheetDialog.dismiss();

                }else{
                    completedJobsBtn.setBackgroundResource(R.drawable.completed_selected);
                    completedTxt.setTextColor(Color.parseColor("#00909b"));

                    currentJobsBtn.setBackgroundResource(R.drawable.current_unselected);
                    currentTxt.setTextColor(Color.parseColor("#ffffff"));

                    currentSelected  =false;
                    completedSelected  =true;

                    myJobsArr = db.sortedActiveOldestgetAllCompletedJobsData();
                    jobsAdapter = new JobsCustomListAdapter(MyJobsActivity.this,myJobsArr);
                    jobsList.setAdapter(jobsAdapter);

                    bottomSheetDialog.dismiss();
                }
            }
        });

        // Title sort for the selected tab, with the same structure as the other two sort handlers.
        sortTitleTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(currentSelected)
                {
                    currentJobsBtn.setBackgroundResource(R.drawable.current_selected);
                    currentTxt.setTextColor(Color.parseColor("#00909b"));

                    completedJobsBtn.setBackgroundResource(R.drawable.completed_unselected);
                    completedTxt.setTextColor(Color.parseColor("#ffffff"));

                    currentSelected = true;
                    completedSelected = false;

                    myJobsArr = db.sortedActiveTitlegetAllInCompletedJobsData();
                    jobsAdapter = new JobsCustomListAdapter(MyJobsActivity.this,myJobsArr);
                    jobsList.setAdapter(jobsAdapter);

                    bottomSheetDialog.dismiss();

                }else{
                    completedJobsBtn.setBackgroundResource(R.drawable.completed_selected);
                    completedTxt.setTextColor(Color.parseColor("#00909b"));

                    currentJobsBtn.setBackgroundResource(R.drawable.current_unselected);
                    currentTxt.setTextColor(Color.parseColor("#ffffff"));

                    currentSelected  =false;
                    completedSelected  =true;

                    myJobsArr = db.sortedActiveTitlegetAllCompletedJobsData();
                    jobsAdapter = new JobsCustomListAdapter(MyJobsActivity.this,myJobsArr);
                    jobsList.setAdapter(jobsAdapter);

                    bottomSheetDialog.dismiss();
                }
            }
        });

        // Closes the sheet without changing the list or the selected tab.
        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                bottomSheetDialog.dismiss();
            }
        });

    }

    /**
     * Runs on every return to this screen, so each return starts a fetch and shows the animation
     * until onPostExecute hides it.
     */
    @Override
    protected void onResume()
    {
        super.onResume();


        // The flag defaults to true and is cleared only in SaveAllJobsJSONtoDB.onPostExecute, so
        // the first visit always takes the full-fetch path.
        if(pref.getBoolean("jobsDataFirstRun", true))
        {
            filter.setVisibility(View.GONE);
            animImg.setVisibility(View.VISIBLE);
            frameAnimation.start();
            // The customer id falls back to an empty string when missing, and the fixed timestamp
            // value 2010 is sent. timeinmillis makes every request URL differ between calls.
            myJobsUrl = Utils.baseURL+"getjobsofcustomer.php?customerid_id="+pref.getString("customer_id","")+"&timestamp=2010&timeinmillis="+System.currentTimeMillis();
            getFirstTimeAllJobs(myJobsUrl);
        }
        else
        {
            filter.setVisibility(View.GONE);
            animImg.setVisibility(View.VISIBLE);
            frameAnimation.start();

            try
            {
                // A null newest timestamp falls back to a full fetch even after the first-run flag
                // has been cleared.
                if(db.getJobsMaxTimeStamp()== null)
                {
                    myJobsUrl = Utils.baseURL + "getjobsofcustomer.php?customerid_id=" + pref.getString("customer_id", "") + "&timestamp=2010&timeinmillis=" + System.currentTimeMillis();
                    getFirstTimeAllJobs(myJobsUrl);
                }
                else
                {
                    // The stored timestamp is URL-encoded so spaces or colons survive the query
                    // string. Because "utf-8" is a charset Java must support, the catch below is
                    // not reached in practice.
                    myJobsUrl = Utils.baseURL + "getjobsofcustomer.php?customerid_id=" + pref.getString("customer_id", "") + "&timestamp=" + URLEncoder.encode(db.getJobsMaxTimeStamp(), "utf-8") + "&timeinmillis=" + System.currentTimeMillis();
                    addUpdateAllJobs(myJobsUrl);
                }
                Log.e("myJobsUrl",myJobsUrl);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same choice as onResume's non-first-run branch, but without the frame animation: a null
     * newest timestamp means a full fetch, otherwise an incremental one.
     */
    private void refreshJobsData()
    {
        try
        {
            if(db.getJobsMaxTimeStamp()== null)
            {
                myJobsUrl = Utils.baseURL +"getjobsofcustomer.php?customerid_id="+pref.getString("customer_id","")+"&timestamp=2010&timeinmillis="+System.currentTimeMillis();
                getFirstTimeAllJobs(myJobsUrl);
            }
            else
            {
                myJobsUrl = Utils.baseURL +"getjobsofcustomer.php?customerid_id="+pref.getString("customer_id","")+"&timestamp="+ URLEncoder.encode(db.getJobsMaxTimeStamp(),"utf-8")+"&timeinmillis="+System.currentTimeMillis();
                addUpdateAllJobs(myJobsUrl);
            }
            Log.e("myJobsUrl",myJobsUrl);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    // For saving all jobs in DB for the first time

    public void getFirstTimeAllJobs(String url)
    {
        // GET with no request body. Parsing and inserts run in the AsyncTask, keeping database
        // writes off the main thread.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,url, null,new Response.Listener<JSONObject>()
        {

            @Override
            public void onResponse(JSONObject response)
            {
                Log.e("getFirstTimeAllJobs response",response.toString());

                // A new task is created for each response, since an AsyncTask instance can be
                // executed only once.
                new SaveAllJobsJSONtoDB().execute(response);
            }
        }, new Response.ErrorListener()
        {

            // A failed first load shows what is stored (nothing yet), so the animation stops and
            // the tabs are enabled; a refresh tries again.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(MyJobsActivity.this, "Couldn't load your jobs, please try again.", Toast.LENGTH_SHORT).show();
                // With no argument, doInBackground sees an empty array and skips parsing, but
                // onPostExecute still runs.
                new SaveAllJobsJSONtoDB().execute();
            }

        });

        // Volley's response cache is turned off, so every call asks the server again.
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }

    /**
     * Inserts jobs from a full fetch that are not yet stored, then on the main thread clears the
     * first-run flag and rebuilds the list for the selected tab.
     */
    public class SaveAllJobsJSONtoDB extends AsyncTask<JSONObject, Void, String>
    {

        @Override
        protected void onPreExecute()
        {

        }

        /**
         * Per-task working fields; each execute uses a new instance, so they are never shared
         * between runs.
         */
        JSONArray dataArr;
        JSONObject dataObj;
        @Override
        protected String doInBackground(JSONObject... arg0)
        {
            // Length zero means the error path called execute() without a response.
            if(arg0.length>0)
            {
                try
                {
                    // The response must carry a "data" array. A missing key throws JSONException,
                    // which ends the loop, and rows inserted before it stay in the database.
                    dataArr = arg0[0].getJSONArray("data");
                    for(int i = 0;i<dataArr.length();i++)
                    {
                        dataObj = dataArr.getJSONObject(i);

                        // Jobs whose id is already stored are skipped, so a full fetch never
                        // overwrites local rows. Only AddUpdateJobsJSONtoDB updates existing jobs.
                        // The id must parse as an int, or Integer.parseInt throws
                        // NumberFormatException, which is not caught here.
                        if(!db.CheckIsJobDataAlreadyInDBorNot(Integer.parseInt(dataObj.getString("jobid"))))
                        {
                            // Every field is read with getString, so one missing key in any job
                            // ends the whole loop through the catch below.
                            MyJobsModel model = new MyJobsModel(dataObj.getString("jobid"),dataObj.getString("empid"),dataObj.getString("employeename"),dataObj.getString("phone_num"),dataObj.getString("jobdescription"),dataObj.getString("jobstatus"),dataObj.getString("jobdatetime"),dataObj.getString("earning"),dataObj.getString("distance_covered"),dataObj.getString("employee_rating"),dataObj.getString("emp_designation"));

                            db.addAllJobsData(model);
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // The result string is not read by onPostExecute.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The flag is cleared after every run, including the error path. Later visits then
            // rely on the null-timestamp check to choose a full fetch.
            pref.edit().putBoolean("jobsDataFirstRun", false).commit();

            animImg.setVisibility(View.GONE);
            frameAnimation.stop();

            filter.setVisibility(View.VISIBLE);

            myJobsArr = new ArrayList<>();

            // Both labels are first set from the unsorted queries, then the selected tab's label
            // is overwritten with the size of its sorted list.
            currentTxt.setText("Active "+db.getAllInCompletedJobsData().size());
            completedTxt.setText("Completed "+db.getAllCompletedJobsData().size());

            if(currentSelected)
            {
                myJobsArr = db.sortedActiveNewestgetAllInCompletedJobsData();
                currentTxt.setText("Active "+myJobsArr.size());
            }
            else if(completedSelected)
            {
                myJobsArr = db.sortedActiveNewestgetAllCompletedJobsData();
                completedTxt.setText("Completed "+myJobsArr.size());
            }

            // This adapter gets no map, unlike the one built in
            // AddUpdateJobsJSONtoDB.onPostExecute.
            jobsAdapter = new JobsCustomListAdapter(MyJobsActivity.this,myJobsArr);
            jobsList.setAdapter(jobsAdapter);

            // Enabled only here and in the incremental onPostExecute, after data has been written,
            // so tabs wake only once a load has finished.
            currentJobsBtn.setEnabled(true);
            completedJobsBtn.setEnabled(true);

            // Stops the spinner only when the run was started by a pull; fetches started from
            // onResume leave it untouched.
            if(jobsSwipeRefreshLayout.isRefreshing())
            {
                jobsSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    // For adding or updating all jobs

    public void addUpdateAllJobs(final String url)
    {
        Log.e("addUpdateAllJobs url",url);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,url, null,new Response.Listener<JSONObject>()
        {

            @Override
            public void onResponse(JSONObject response)
            {
                Log.e("addUpdateAllJobs response",response.toString());

                new AddUpdateJobsJSONtoDB().execute(response);

            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A failed incremental request shows the stored jobs; a refresh tries again.
                Toast.makeText(MyJobsActivity.this, "Couldn't load your jobs, please try again.", Toast.LENGTH_SHORT).show();
                new AddUpdateJobsJSONtoDB().execute();
            }

        });

        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }

    /**
     * Applies an incremental response by updating jobs already stored and inserting new ones. It
     * then rebuilds the list on the main thread without touching the first-run flag.
     */
    public class AddUpdateJobsJSONtoDB extends AsyncTask<JSONObject, Void, String>
    {
        @Override
        protected void onPreExecute() {

        }

        JSONArray dataArr;
        JSONObject arrObj;
        @Override
        protected String doInBackground(JSONObject... arg0) {
            if(arg0.length>0)
            {
                try
                {
                    dataArr = arg0[0].getJSONArray("data");

                    // An empty "data" array leaves the database unchanged, and onPostExecute still
                    // redraws from what is stored.
                    if(dataArr.length()>0)
                    {
                        for(int i = 0;i<dataArr.length();i++)
                        {
                            arrObj = dataArr.getJSONObject(i);

                            // Example: if data holds jobs 5 and 9 and only 5 is stored, job 5 is
                            // updated in place and job 9 is inserted. A non-numeric id throws
                            // NumberFormatException, which is not caught here.
                            if(db.CheckIsJobDataAlreadyInDBorNot(Integer.parseInt(arrObj.getString("jobid"))))
                            {
                                MyJobsModel model = new MyJobsModel(arrObj.getString("jobid"),arrObj.getString("empid"),arrObj.getString("employeename"),arrObj.getString("phone_num"),arrObj.getString("jobdescription"),arrObj.getString("jobstatus"),arrObj.getString("jobdatetime"),arrObj.getString("earning"),arrObj.getString("distance_covered"),arrObj.getString("employee_rating"),arrObj.getString("emp_designation"));

                                db.updateJobData(model);
                            }
                            else
                            {
                                MyJobsModel model = new MyJobsModel(arrObj.getString("jobid"),arrObj.getString("empid"),arrObj.getString("employeename"),arrObj.getString("phone_num"),arrObj.getString("jobdescription"),arrObj.getString("jobstatus"),arrObj.getString("jobdatetime"),arrObj.getString("earning"),arrObj.getString("distance_covered"),arrObj.getString("employee_rating"),arrObj.getString("emp_designation"));

                                db.addAllJobsData(model);
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Same teardown as the full-fetch task: it hides the animation and shows the filter
            // before redrawing.
            animImg.setVisibility(View.GONE);
            frameAnimation.stop();

            filter.setVisibility(View.VISIBLE);

            myJobsArr = new ArrayList<>();

            currentTxt.setText("Active "+db.getAllInCompletedJobsData().size());
            completedTxt.setText("Completed "+db.getAllCompletedJobsData().size());

            if(currentSelected)
            {
                // The unsorted list is used only for its size. It is then replaced by the
                // newest-first list, so the selected tab always shows the newest first after this
                // fetch.
                myJobsArr = db.getAllInCompletedJobsData();
                currentTxt.setText("Active "+myJobsArr.size());

                myJobsArr = db.sortedActiveNewestgetAllInCompletedJobsData();
                jobsAdapter = new JobsCustomListAdapter(MyJobsActivity.this,myJobsArr,hashMap);
                jobsList.setAdapter(jobsAdapter);
            }
            else if(completedSelected)
            {
                myJobsArr = db.getAllCompletedJobsData();
                completedTxt.setText("Completed "+myJobsArr.size());

                myJobsArr = db.sortedActiveNewestgetAllCompletedJobsData();
                // The map from the launching Intent goes to the adapter here on both tabs.
                jobsAdapter = new JobsCustomListAdapter(MyJobsActivity.this,myJobsArr,hashMap);
                jobsList.setAdapter(jobsAdapter);
            }

            // Re-enabled here as well, since an incremental fetch can be the first to finish when
            // the first-run flag was already cleared.
            currentJobsBtn.setEnabled(true);
            completedJobsBtn.setEnabled(true);

            if(jobsSwipeRefreshLayout.isRefreshing())
            {
                jobsSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Attached to the sheet's behaviour in onCreate. It only reacts to the hidden state.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback()
    {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState)
        {
            // A sheet swiped down to hidden would leave the dialog window open, so the dialog is
            // dismissed too and the next filter tap can show it again.
            if (newState == BottomSheetBehavior.STATE_HIDDEN)
            {
                bottomSheetDialog.dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {}
    };
}
