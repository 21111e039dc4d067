/*
 * Shows the worker assigned to a job and lets the customer confirm them before a 21-second
 * countdown sends the app back to the services screen. onCreate reads the intent extras, wires the
 * buttons and, if a network is available, runs EmployeeProfile; only when that task succeeds are
 * the profile views filled, the five text rows slid in one after another and the countdown
 * started. Confirming cancels the countdown and runs UpdateResponse; on a server "type" of "1" it
 * packs the photos stored in DatabaseHandler into mainObj, posts them through uploadImagesArr and
 * opens TransitActivity with the job and worker details. When the intent's activityName is
 * "transit" the screen is view-only: no confirm button and no countdown. The URL fields are always
 * assigned just before the task or request that reads them is started.
 */
package dalrebex.connect.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import dalrebex.connect.AppController;
import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.R;
import dalrebex.connect.Services.ServiceHandler;
import dalrebex.connect.Utils;
import dalrebex.connect.Views.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are shared by the click listeners, the two AsyncTasks, the Volley callbacks and the
 * countdown timer, which all touch the views on the main thread.
 */
public class BookNowActivity extends Activity {
    RelativeLayout mainLayout,confirmBtn,indicatorLayout,alertLayout;
    LinearLayout textOne,textTwo,textThree,textFour,textFive;
    Animation one,two,three,four,five;
    Typeface helvetica65Face,helvetica45Face,helvetica35Face;
    ImageButton backBtn,callBtn,alertCloseBtn;
    RatingBar ratingBar;
    TextView titleTxt,empName,timeTxt,timerTxt,txtview1,txtview2,txtview3,txtview4,txtview5,txtview6,amountTxt,cancelTxt;
    /**
     * Each URL ends with the current time as timeinmillis, so no two requests share a URL.
     * empNumber is written by EmployeeProfile on its background thread and stays "" until that
     * fetch succeeds.
     */
    String customerResponseURL = "",jobID = "",empProfile = "",empID = "",uploadImageURL = "",empNumber = "";
    RelativeLayout topBar;
    SelectableRoundedImageView profileImage;
    ImageView animImg,expertArrow;
    AnimationDrawable frameAnimation;
    DatabaseHandler db;
    /**
     * Built in UpdateResponse.onPostExecute and read later, when Volley sends the upload, by
     * getParams in uploadImagesArr.
     */
    JSONObject mainObj;
    Button cancelBookingBtn;

    private CountDownTimer countDownTimer;
    private boolean timerHasStarted = false;
    /**
     * 21 seconds, ticking once a second. The first onTick arrives with slightly under 21000 ms
     * left, so the truncated seconds shown start at 21 or 20.
     */
    private final long startTime = 21 * 1000;
    private final long interval = 1 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must be called before setContentView below, or Android rejects the feature request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor exists only from API 21. The translucent flag must be cleared and the
        // system-bar flag set for the colour to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.dark_blue_color));
        }
        setContentView(R.layout.activity_book_now);

        db = new DatabaseHandler(this);

        helvetica35Face = Typeface.createFromAsset(getAssets(),"fonts/helvetica-neue-lt-std-35-thin.otf");
        helvetica45Face = Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeueLTStd-Lt.otf");
        helvetica65Face = Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeueLTStd-Md.otf");

        // getStringExtra returns null for a missing key, and string concatenation then puts the
        // text "null" into the request URLs.
        jobID = getIntent().getStringExtra("jobID");
        empID = getIntent().getStringExtra("empID");

        //for showing the spinner
        indicatorLayout = (RelativeLayout)findViewById(R.id.indicator_layout);
        indicatorLayout.setVisibility(View.GONE);

        animImg = (ImageView)findViewById(R.id.anim_img);
        // The background is cast to AnimationDrawable, so this resource must be an animation-list.
        // The spinner is started and stopped around each blocking network call.
        animImg.setBackgroundResource(R.drawable.custom_progress_dialog_animation);
        frameAnimation = (AnimationDrawable)animImg.getBackground();

        mainLayout = (RelativeLayout)findViewById(R.id.main_layout);
        backBtn = (ImageButton)findViewById(R.id.back_btn);
        callBtn = (ImageButton)findViewById(R.id.call_btn);
        titleTxt = (TextView)findViewById(R.id.title);
        titleTxt.setTypeface(helvetica45Face);
        ratingBar = (RatingBar)findViewById(R.id.ratingBar1);
        empName = (TextView)findViewById(R.id.emp_name);
        empName.setTypeface(helvetica35Face);
        timeTxt = (TextView)findViewById(R.id.time_txt);
        timeTxt.setTypeface(helvetica35Face);
        // The same subcatTime extra is later forwarded unchanged to TransitActivity.
        timeTxt.setText(getIntent().getStringExtra("subcatTime"));
        topBar = (RelativeLayout)findViewById(R.id.action_bar);
        profileImage = (SelectableRoundedImageView)findViewById(R.id.imageView2);
        confirmBtn = (RelativeLayout)findViewById(R.id.confirm_btn);
        timerTxt = (TextView)findViewById(R.id.timer_txt);
        timerTxt.setTypeface(helvetica65Face);
        expertArrow = (ImageView)findViewById(R.id.expert_arrow);
        expertArrow.setVisibility(View.GONE);
        cancelBookingBtn = (Button)findViewById(R.id.cancel_booking_btn);
        cancelBookingBtn.setVisibility(View.GONE);
        cancelTxt = (TextView)findViewById(R.id.cancel_txt);
        cancelTxt.setTypeface(helvetica35Face);
        cancelTxt.setVisibility(View.GONE);
        amountTxt = (TextView)findViewById(R.id.amount_txt);
        amountTxt.setTypeface(helvetica35Face);
        txtview1 = (TextView)findViewById(R.id.textView1);
        txtview1.setTypeface(helvetica35Face);
        textOne = (LinearLayout)findViewById(R.id.text_one);
        textTwo = (LinearLayout)findViewById(R.id.text_two);
        textThree = (LinearLayout)findViewById(R.id.text_three);
        textFour = (LinearLayout)findViewById(R.id.text_four);
        textFive = (LinearLayout)findViewById(R.id.text_five);
        txtview2 = (TextView)findViewById(R.id.textView2);
        txtview3 = (TextView)findViewById(R.id.textView3);
        txtview4 = (TextView)findViewById(R.id.textView4);
        txtview5 = (TextView)findViewById(R.id.textView5);
        txtview6 = (TextView)findViewById(R.id.textView6);
        txtview2.setTypeface(helvetica35Face);
        txtview3.setTypeface(helvetica35Face);
        txtview4.setTypeface(helvetica35Face);
        txtview5.setTypeface(helvetica35Face);
        txtview6.setTypeface(helvetica35Face);

        // Created but not started here. Only a successful EmployeeProfile starts it, so the 21
        // seconds count from when the profile appears.
        countDownTimer = new MyCountDownTimer(startTime, interval);

        if(getIntent() != null){
            // activityName is a required extra: if it is missing, getStringExtra returns null and
            // calling equals on it throws a NullPointerException.
            if(getIntent().getStringExtra("activityName").equals("transit")){
                // Transit mode hides confirm and shows back. The cancel call is harmless because
                // the timer has not been started yet.
                confirmBtn.setVisibility(View.GONE);
                backBtn.setVisibility(View.VISIBLE);
                countDownTimer.cancel();
                cancelBookingBtn.setVisibility(View.GONE);
                cancelTxt.setVisibility(View.GONE);
                cancelTxt.setText("Cancellation charges will be applied.");
            }else{
                confirmBtn.setVisibility(View.VISIBLE);
                cancelBookingBtn.setVisibility(View.GONE);
                cancelTxt.setVisibility(View.GONE);
                backBtn.setVisibility(View.GONE);
            }
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In transit mode, back just finishes and returns to the caller. Otherwise the
                // timer is cancelled first, so its onFinish cannot start ServicesActivity after
                // this screen has moved on to ServiceSelectActivity.
                if(getIntent().getStringExtra("activityName").equals("transit")){
                    finish();
                }else{
                    countDownTimer.cancel();
                    Intent intent = new Intent(BookNowActivity.this, ServiceSelectActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });

        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the parsed number filled in; it places no
                // call itself.
                Intent call = new Intent(Intent.ACTION_DIAL);
                call.setData(Uri.parse(Utils.company_contact_number));
                startActivity(call);
            }
        });

        //This is used to cancel booking while it is in waiting state.
        cancelBookingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = Utils.baseURL + "canceljob.php?job_id=" + jobID +
                        "&timeinmillis=" + System.currentTimeMillis();
                cancelBooking(str);
                // Every control is disabled while the cancel request runs. The listener in
                // cancelBooking re-enables them only when the server answers type "1"; after other
                // answers or errors they stay disabled.
                indicatorLayout.setVisibility(View.VISIBLE);
                frameAnimation.start();
                callBtn.setEnabled(false);
                backBtn.setEnabled(false);
                confirmBtn.setEnabled(false);
                cancelBookingBtn.setEnabled(false);
                cancelTxt.setClickable(false);
            }
        });

        //hide the cancel booking button after five minutes
        Handler handler = new Handler();
        // 300000 ms is 5 × 60 × 1000, i.e. five minutes. The runnable runs on the main thread that
        // created the Handler.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                cancelBookingBtn.setVisibility(View.GONE);
            }
        }, 300000);

        //for internet connection
        alertLayout = (RelativeLayout)findViewById(R.id.alert_layout);
        // Shown whenever a network action is tried while offline; the close button is the only
        // thing that hides it again.
        alertLayout.setVisibility(View.GONE);
        alertCloseBtn = (ImageButton)findViewById(R.id.alert_close);
        alertCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertLayout.setVisibility(View.GONE);
            }
        });


        // When offline, the profile is never requested, so the rows stay hidden and the countdown
        // never starts.
        if (haveNetworkConnection()) {
            empProfile = Utils.baseURL + "getemployeeprofile.php?empid=" + empID +
                    "&timeinmillis=" + System.currentTimeMillis();
            new EmployeeProfile().execute();
        }
        else{
            alertLayout.setVisibility(View.VISIBLE);
        }

        // All five rows start hidden. EmployeeProfile reveals the first one, and the animation
        // listeners below reveal the rest.
        textOne.setVisibility(View.GONE);
        textTwo.setVisibility(View.GONE);
        textThree.setVisibility(View.GONE);
        textFour.setVisibility(View.GONE);
        textFive.setVisibility(View.GONE);
        // Only the price extra is appended, e.g. a subCatPrice of "499" shows "From Rs.499".
        amountTxt.setText("From Rs." + getIntent().getStringExtra("subCatPrice"));

        // Each animation moves the view horizontally from one full parent width to the left (-1.0)
        // to its own place (0), with no vertical movement, so each row slides in from off-screen
        // left.
        one = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
                0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        two = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
                0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        three = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,-1.0f, Animation.RELATIVE_TO_PARENT,
                0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        four = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
                0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        five = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
                0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

        // At 1000 ms each, the whole chain takes about 5000 ms, the same delay after which
        // EmployeeProfile changes timerTxt.
        one.setDuration(1000);
        two.setDuration(1000);
        three.setDuration(1000);
        four.setDuration(1000);
        five.setDuration(1000);

        one.setInterpolator(new AccelerateInterpolator());
        two.setInterpolator(new AccelerateInterpolator());
        three.setInterpolator(new AccelerateInterpolator());
        four.setInterpolator(new AccelerateInterpolator());
        five.setInterpolator(new AccelerateInterpolator());

        //to set animation to views one by one after previous one occurs
        one.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // The next row is made visible before its animation starts so that it is drawn while
            // it slides. Animation five has no listener, so the chain stops at the fifth row.
            public void onAnimationEnd(Animation animation) {
                textTwo.setVisibility(View.VISIBLE);
                textTwo.setAnimation(two);
                textTwo.startAnimation(two);
            }
        });
        two.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                textThree.setVisibility(View.VISIBLE);
                textThree.setAnimation(three);
                textThree.startAnimation(three);
            }
        });
        three.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                textFour.setVisibility(View.VISIBLE);
                textFour.setAnimation(four);
                textFour.startAnimation(four);
            }
        });
        four.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                textFive.setVisibility(View.VISIBLE);
                textFive.setAnimation(five);
                textFive.startAnimation(five);
            }
        });


        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //for customer response API
                countDownTimer.cancel();
                // The timer was already cancelled above, so even when offline the countdown no
                // longer ends the screen once confirm is pressed.
                if(haveNetworkConnection()) {
                    // Sends the fixed response value APPROVED together with the job and employee
                    // ids.
                    customerResponseURL = Utils.baseURL + "updatecustomerresponsev1.php?jobid=" + jobID +
                            "&empid=" + empID + "&response=APPROVED&timeinmillis=" + System.currentTimeMillis();
                    Log.d("customer respon", customerResponseURL);
                    new UpdateResponse().execute();
                }else{
                    alertLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * An empty body means the system back key does nothing. The screen can only be left through
     * the back button, confirmation, cancellation or the timer's onFinish.
     */
    @Override
    public void onBackPressed() {
       //Do nothing .
    }

    //uploads the job images stored locally, then clears them from the database
    private void uploadImagesArr(String url) {
        // POST request whose form body comes from getParams below, which Volley calls when it
        // sends the request.
        StringRequest strReq = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {

            @Override
            public void onResponse(String jsonString) {

                // Any successful HTTP response clears the local photo table, whatever its body
                // says. On an error the photos stay in the database.
                db.clearPhotoTable();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                Map<String, String> params = new Hashtable<String, String>();
                // A single form field carries mainObj as JSON text, e.g.
                // {"jobId":"42","jobImages":[{"img":"a.jpg"}]}.
                params.put("arrJobImages",mainObj.toString());

                return params;
            }

            ;
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared AppController queue, which cancelBooking uses too.
        AppController.getInstance().addToRequestQueue(strReq);
    }



    //used to cancel the booking  request while job is in waiting state
    private void cancelBooking(String url){

        // GET with no body. The reply must be a JSON object with a "type" key.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Only type "1" counts as success. Any other value leaves the spinner
                            // running and the controls disabled.
                            if(jsonObject.getString("type").equals("1")){
                                indicatorLayout.setVisibility(View.GONE);
                                frameAnimation.stop();
                                callBtn.setEnabled(true);
                                backBtn.setEnabled(true);
                                confirmBtn.setEnabled(true);
                                cancelBookingBtn.setEnabled(true);
                                cancelTxt.setClickable(true);

                                cancelBookingBtn.setVisibility(View.GONE);
                                cancelTxt.setText("Your booking has been cancelled");
                                cancelTxt.setVisibility(View.GONE);

                                // FLAG_ACTIVITY_CLEAR_TOP removes every activity above an existing
                                // ServicesActivity in the back stack instead of stacking a new
                                // copy on top.
                                Intent intent = new Intent(BookNowActivity.this, ServicesActivity.class);
                                intent.putExtra("fromActivity","booknowactivity");
                                intent.putExtra("Exit","no");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }

                        } catch (JSONException e) {
                            // Reached when the reply has no "type" key; the exception message is
                            // shown to the user.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        //to make API every time fresh
        jsonObjReq.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Sends the confirmation on a background thread. The parsed "type" is kept on the task and
     * read by onPostExecute on the main thread.
     */
    private class UpdateResponse extends AsyncTask<Void, Void, Void> {
        String type = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same lock-out as the cancel button. Here onPostExecute undoes it in every outcome.
            indicatorLayout.setVisibility(View.VISIBLE);
            frameAnimation.start();
            callBtn.setEnabled(false);
            backBtn.setEnabled(false);
            confirmBtn.setEnabled(false);
            cancelBookingBtn.setEnabled(false);
            cancelTxt.setClickable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();

            // A null reply, or JSON without "type", leaves type as "", which onPostExecute treats
            // as failure.
            String jsonStr = sh.makeServiceCall(customerResponseURL, ServiceHandler.GET);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    type = jsonObj.getString("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void str) {
            super.onPostExecute(str);
            indicatorLayout.setVisibility(View.GONE);
            frameAnimation.stop();
            callBtn.setEnabled(true);
            backBtn.setEnabled(true);
            confirmBtn.setEnabled(true);
            cancelBookingBtn.setEnabled(true);
            cancelTxt.setClickable(true);

            // On success, the photos are queued for upload and TransitActivity is started; this
            // activity is not finished.
            if(type.equals("1")){
                try {
                    // A fresh object is built on every success, so an earlier upload's payload is
                    // never reused.
                    mainObj =new JSONObject();
                    mainObj.put("jobId", jobID);
                    JSONArray array = new JSONArray();
                    ArrayList<String> arr = db.getPhoto();
                    // The loop runs size + 1 times, and the extra last pass sends the upload. With
                    // 2 photos, i = 0 and 1 add entries and i = 2 posts them. With 0 photos, only
                    // i = 0 runs and an empty jobImages array is still sent.
                    for(int i=0;i<=arr.size();i++) {
                        if(i == arr.size()){
                            uploadImageURL = Utils.baseURL + "setJobImages.php";
                            // The array is complete here, and in the body before it is queued.
                            mainObj.put("jobImages", array);
                            uploadImagesArr(uploadImageURL);
                        }else {
                            JSONObject img = new JSONObject();
                            img.put("img", arr.get(i));
                            array.put(img);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This is reached even if building the JSON failed. empName and empNumber carry
                // whatever EmployeeProfile had loaded, possibly empty.
                Intent intent = new Intent(BookNowActivity.this, TransitActivity.class);
                intent.putExtra("jobID",jobID);
                intent.putExtra("empID",empID);
                intent.putExtra("empName",empName.getText().toString());
                intent.putExtra("subcatTime", getIntent().getStringExtra("subcatTime"));
                intent.putExtra("subCatPrice",getIntent().getStringExtra("subCatPrice"));
                intent.putExtra("phoneNum", empNumber);
                startActivity(intent);
            }else {
                    // The controls were already re-enabled above, so the user can press confirm
                    // again; the countdown stays cancelled.
                    Toast.makeText(BookNowActivity.this,"Unable to update your confirmation. \n Please try again",Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Fetches the worker's name, image path, rating and phone number. The first three are kept on
     * the task for onPostExecute; the phone number goes into the activity's empNumber.
     */
    private class EmployeeProfile extends AsyncTask<Void, Void, Void> {
        String type = "", name="", imageURL = "", rating = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();

            // empProfile must already hold the URL, which onCreate sets just before executing this
            // task.
            String jsonStr = sh.makeServiceCall(empProfile, ServiceHandler.GET);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // type is assigned before "data" is read. If data is missing or empty, the
                    // caught exception leaves type at "1" and the other fields at "", and
                    // onPostExecute shows those empty values.
                    type = jsonObj.getString("type");
                    if(type.equals("1")){
                        JSONArray array =jsonObj.getJSONArray("data");
                        // Only the first element of the data array is used.
                        JSONObject obj = array.getJSONObject(0);
                        name = obj.getString("name");
                        imageURL = obj.getString("image");
                        rating = obj.getString("rating");
                        empNumber = obj.getString("phone_num");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void str) {
            super.onPostExecute(str);

            if(type.equals("1")){
                empName.setText(name);
                // "0" or an empty rating shows no stars. Anything else is parsed as a float, e.g.
                // "4.5" fills four and a half stars.
                if(rating.equals("0") | rating.equals("")){
                    ratingBar.setRating(0.0f);
                }else{
                    ratingBar.setRating(Float.parseFloat(rating));
                }
                profileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                profileImage.setOval(true);
                // Picasso loads asynchronously from imageBaseURL plus the relative path returned
                // by the server. An empty path leaves the view unchanged.
                if(!(imageURL.equals("") | imageURL == null)){
                    Picasso.with(BookNowActivity.this).load(Utils.imageBaseURL+imageURL).into(profileImage);
                }

                // Starting the first row triggers the listener chain set up in onCreate.
                textOne.setVisibility(View.VISIBLE);
                textOne.setAnimation(one);
                textOne.startAnimation(one);

                // Only the non-transit path starts the 21-second countdown.
                if(getIntent().getStringExtra("activityName").equals("transit")){
                    countDownTimer.cancel();
                    cancelTxt.setText("Cancellation charges will be applied.");
                    cancelTxt.setVisibility(View.GONE);
                }else{
                        countDownTimer.start();
                }
                timerHasStarted = true;
                Handler handler = new Handler();
                // Five seconds after the profile appears, the timer text is replaced by a fixed
                // label and the arrow is shown.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        timerTxt.setText("Send expert now");
                        expertArrow.setVisibility(View.VISIBLE);
                    }
                }, 5000);
            }else {
                Toast.makeText(BookNowActivity.this,"Unable to fetch employee profile",Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * A non-static inner class, so its callbacks can call the activity's startActivity, finish and
     * views directly.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            //gets fired when the countdown ends
            //go back to the services screen and kill the current one
            Intent backToServices = new Intent(getApplicationContext(), ServicesActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the current task, so ServicesActivity
            // becomes its only activity; NEW_TASK is also what allows starting from the
            // application context.
            backToServices.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(backToServices);
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //gets called every 1 second
            long millis = millisUntilFinished/1000;

            // Singular wording for exactly one second. From 2 to 10 seconds the value's parity is
            // checked with isOdd, and above 10 the plain plural text is used.
            if(millis==1){
                cancelTxt.setText("Canceling job in "+millis+" second");
            }else if(millis<=10){
                if(isOdd((int) millis)){
                    cancelTxt.setText("Canceling job in "+millis+" seconds");
                }else{
                    cancelTxt.setText("Canceling job in "+millis+" seconds");
                }

            }else{
                cancelTxt.setText("Canceling job in "+millis+" seconds");
            }
        }

    }

    boolean isOdd(int val) {
        // Tests the lowest bit, which also works for negatives in two's complement, e.g. -3 & 1 is
        // 1.
        return (val & 0x01) != 0;
    }

    /**
     * Returns true if any network entry named WIFI or MOBILE is connected. Other types, such as
     * Ethernet, do not count.
     */
    private boolean haveNetworkConnection() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getAllNetworkInfo returns every network the system knows about, connected or not, which
        // is why each entry is checked with isConnected.
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        if(haveConnectedWifi || haveConnectedMobile){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * The Settings button opens the general system settings screen. Cancel, back and outside taps
     * just dismiss the dialog, since it is cancelable.
     */
    private void showNoConnectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setMessage("Please connect to internet first.");
        builder.setTitle("No Internet Connection");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // User cancelled the dialog
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


}
