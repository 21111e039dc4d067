/*
 * Shows a waiting screen while a customer's service request is sent to the server, then moves to
 * the next screen based on the reply. onCreate builds a GET URL from intent extras and the stored
 * city, then runs SendRequest, an AsyncTask whose onPreExecute starts a 125-second timer that
 * closes the screen if no result arrives first. The "isemp" value in the reply picks the next
 * step: "0" opens NotifyLaterActivity, "1" posts the story array and any stored photos and then
 * opens TransitActivity with the employee profile, and anything else shows a toast and closes. The
 * cancel link stops the timers and tasks, then sends a cancel request through the shared Volley
 * queue. Profile fields are written on the background thread and read afterwards in onPostExecute
 * on the main thread.
 */
package dalrebex.connect.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dalrebex.connect.AppController;
import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.R;
import dalrebex.connect.Services.ServiceHandler;
import dalrebex.connect.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's state lives in fields because the AsyncTasks, timers and Volley callbacks are inner
 * classes that share them.
 */
public class RequestingActivity extends Activity {
    /**
     * Every field starts as "" so that onPostExecute can call equals on isEmp even when the
     * background call or parse failed; an empty isEmp falls into the final else branch.
     */
    public String requestURL = "", isEmp = "", jobID = "", subcatName = "", empID = "", name = "", imageURL = "",
            rating = "", empNumber = "", empDesignation = "", subcatTime = "";

    ImageSwitcher mImageSwitcher;
    Animation in, out;
    TextView lookingTxt, doorstepTxt, cancelTxt, descriptionTxt, titleTxt, alertTxt;
    DatabaseHandler db;
    RelativeLayout mainLayout, topBar, alertLayout;
    ImageButton callBtn, alertCloseBtn;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Typeface helvetica35Face, helvetica45Face, helvetica55Face;
    AnimationDrawable frameAnimation;
    /**
     * Name of the private SharedPreferences file this screen reads "cityName" from and writes
     * "empID" to.
     */
    String prefName = "IVY_Customer";
    ImageView animImg;
    /**
     * Images cycled by onSwitch; mPosition indexes this array and wraps, so with five entries it
     * goes 0, 1, 2, 3, 4, 0.
     */
    int[] IMAGES = {R.drawable.img_one, R.drawable.img_two, R.drawable.img_three, R.drawable.img_four,
            R.drawable.img_five};
    int mPosition = 0;
    /**
     * cancelJobURL is set by the cancel click and also read by DeclineJob; customerResponseURL is
     * the URL UpdateResponse calls.
     */
    String cancelJobURL = "", customerResponseURL = "";
    RequestCountDownTimer requestCountDownTimer;
    ResponseCountDownTimer responseCountDownTimer;
    SendRequest sendReq;
    UpdateResponse updateResponse;
    int cancel;
    /**
     * Kept as a field rather than a local because the anonymous request in uploadImagesArr reads
     * it when Volley builds the body; assigning a new object before that request is sent changes
     * what gets uploaded.
     */
    JSONObject mainObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on for the whole wait, which can last up to the 125-second request
        // timer.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before setContentView; requesting a window feature after content is set throws
        // an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        {
            // setStatusBarColor exists only from API 21. The translucent flag has to be cleared
            // and the system-bar-background flag set, or the color is not drawn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.dark_blue_color));
            }
        }
        setContentView(R.layout.activity_requesting);
        db = new DatabaseHandler(RequestingActivity.this);
        pref = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        helvetica35Face = Typeface.createFromAsset(getAssets(), "fonts/helvetica-neue-lt-std-35-thin.otf");
        helvetica45Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
        helvetica55Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Roman.otf");
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);

        topBar = (RelativeLayout) findViewById(R.id.action_bar);

        callBtn = (ImageButton) findViewById(R.id.call_btn);

        titleTxt = (TextView) findViewById(R.id.title);
        titleTxt.setTypeface(helvetica35Face);

        alertLayout = (RelativeLayout) findViewById(R.id.alert_layout);
        // Stays hidden unless onCreate finds no connection.
        alertLayout.setVisibility(View.GONE);

        alertCloseBtn = (ImageButton) findViewById(R.id.alert_close);

        alertTxt = (TextView) findViewById(R.id.alert_txt);
        alertTxt.setTypeface(helvetica45Face);

        // Default close handler only hides the alert; the no-connection branch below replaces it
        // with one that finishes the screen.
        alertCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertLayout.setVisibility(View.GONE);
            }
        });

        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(Utils.company_contact_number));
                startActivity(intent);
            }
        });

        // Read once here; the description extra is read again below for display and for the
        // request URL.
        subcatName = getIntent().getStringExtra("subcatname");
        subcatTime = getIntent().getStringExtra("subCatTime");

        mImageSwitcher = (ImageSwitcher) findViewById(R.id.img_swithcer);
        // The switcher asks this factory for the two ImageViews it alternates between; center-crop
        // fills each view whatever the image's size.
        mImageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView view = new ImageView(RequestingActivity.this);
                view.setAdjustViewBounds(true);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return view;
            }
        });

        in = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        // Slide-in and slide-out pair used by onSwitch on every image change.
        out = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);

        lookingTxt = (TextView) findViewById(R.id.looking_txt);
        lookingTxt.setTypeface(helvetica35Face);

        doorstepTxt = (TextView) findViewById(R.id.doorstep_txt);
        doorstepTxt.setTypeface(helvetica55Face);

        descriptionTxt = (TextView) findViewById(R.id.description_txt);
        // Lets a long description scroll inside the fixed-size text view.
        descriptionTxt.setMovementMethod(new ScrollingMovementMethod());
        descriptionTxt.setText("");
        descriptionTxt.setText(getIntent().getStringExtra("description"));
        descriptionTxt.setTypeface(helvetica35Face);

        cancelTxt = (TextView) findViewById(R.id.cancel_txt);
        cancelTxt.setTypeface(helvetica35Face);

        animImg = (ImageView) findViewById(R.id.anim_img);
        // Frame animation shown only while a cancel request is in flight; cancelJob starts it and
        // each of its outcomes stops it and hides the view.
        animImg.setBackgroundResource(R.drawable.custom_progress_dialog_animation);
        // getBackground returns the drawable built from the resource, so the cast holds only while
        // that resource is an animation list.
        frameAnimation = (AnimationDrawable) animImg.getBackground();
        animImg.setVisibility(View.GONE);

        // 125000 ms is 125 s for the first request and 15000 ms is 15 s for the response update,
        // both ticking each second. onTick does nothing, so only onFinish matters.
        requestCountDownTimer = new RequestCountDownTimer(125000, 1000);
        responseCountDownTimer = new ResponseCountDownTimer(15000, 1000);

        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timers are stopped first so neither onFinish can close the screen with an
                // error toast while the cancel call is pending. Cancelling the AsyncTasks means
                // their onPostExecute is not called, so a late server reply cannot open another
                // screen after the user cancels.
                requestCountDownTimer.cancel();
                responseCountDownTimer.cancel();
                sendReq.cancel(true);
                updateResponse.cancel(true);
                // Stored photos are discarded so they are not uploaded for a job the user is
                // cancelling.
                db.clearPhotoTable();
                // Without a connection only the dialog is shown; the screen stays open and the
                // user can tap cancel again.
                if (haveNetworkConnection()) {
                    try {
                        // The timeinmillis value makes each URL unique, so cached responses are
                        // not reused. setShouldCache(false) in cancelJob also keeps Volley from
                        // caching.
                        cancelJobURL = Utils.baseURL + "cancelrequest.php?" + "customer_id=" + URLEncoder.encode(getIntent().getStringExtra("customer_ID"), "utf-8") + "&subcatid=" + URLEncoder.encode(getIntent().getStringExtra("subcatID"), "utf-8") + "&timeinmillis=" + System.currentTimeMillis();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Log.e("cancelJobURL", cancelJobURL);
                    // The result arrives on the main thread through Volley's listeners, which
                    // either close the screen or leave it open for another try.
                    cancelJob(cancelJobURL);
                } else {
                    showNoConnectionDialog();
                }
            }
        });

        // Each task is created once, and an AsyncTask instance can be executed only once; running
        // either again needs a new instance.
        sendReq = new SendRequest();
        updateResponse = new UpdateResponse();

        if (haveNetworkConnection()) {
            try {
                // Longitude comes before latitude in customer_location. For example, long 77.5 and
                // lat 12.9 encode as "77.5%2C12.9". The city comes from preferences and defaults
                // to "". Each extra passed to URLEncoder.encode must be present, since encoding
                // null throws a NullPointerException.
                requestURL = Utils.baseURL + "customerrequstdata.php?" + "customer_location=" + URLEncoder.encode(getIntent().getStringExtra("long") + "," + getIntent().getStringExtra("lat"), "utf-8") + "&description=" + URLEncoder.encode(getIntent().getStringExtra("description"), "utf-8") + "&subcatid="
                        + URLEncoder.encode(getIntent().getStringExtra("subcatID"), "utf-8") + "&customer_id=" + URLEncoder.encode(getIntent().getStringExtra("customer_ID"), "utf-8") + "&city=" + URLEncoder.encode(pref.getString("cityName", ""), "utf-8") + "&paymentmode=" + getIntent().getStringExtra("paymentMode") + "&collection_point_city=" + URLEncoder.encode(getIntent().getStringExtra("collection_point_city"), "utf-8") + "&collection_point_address=" +
                        URLEncoder.encode(getIntent().getStringExtra("collection_point_address"), "utf-8") + "&collection_point_location=" + URLEncoder.encode(getIntent().getStringExtra("collection_point_location"), "utf-8") + "&delivery_point_city=" + URLEncoder.encode(getIntent().getStringExtra("delivery_point_city"), "utf-8") + "&delivery_point_address=" + URLEncoder.encode(getIntent().getStringExtra("delivery_point_address"), "utf-8") + "&delivery_point_location=" +
                        URLEncoder.encode(getIntent().getStringExtra("delivery_point_location"), "utf-8") + "&preffered_time=" + URLEncoder.encode(getIntent().getStringExtra("preferred_time"), "utf-8") + "&preferreddate=" + URLEncoder.encode(getIntent().getStringExtra("preferreddate"), "utf-8") + "&preferreddelivery_time=" + URLEncoder.encode(getIntent().getStringExtra("preferreddelivery_time"), "utf-8") + "&preferreddeliverydate=" + URLEncoder
                        .encode(getIntent().getStringExtra("preferreddeliverydate"), "utf-8") + "&timeinmillis=" + System.currentTimeMillis();
                Log.d("request url is", requestURL);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // sendReq is only started when there is a connection. Otherwise the alert layout is
            // shown and the timer never starts; closing the alert closes the screen.
            sendReq.execute();

        } else {
            // Shown in place of starting the request.
            alertLayout.setVisibility(View.VISIBLE);
            alertTxt.setText("No Internet Connection. Please connect to internet first.");
            // No request was sent, so closing the message leaves the screen.
            alertCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Shows the current image, advances mPosition modulo the array length, then posts itself again
     * after 5000 ms. Once called, it keeps cycling for as long as the handler's looper runs. For
     * example, mPosition 4 shows img_five and then becomes 0.
     */
    public void onSwitch() {
        mImageSwitcher.setInAnimation(in);
        mImageSwitcher.setOutAnimation(out);
        mImageSwitcher.setImageResource(IMAGES[mPosition]);

        mPosition = (mPosition + 1) % IMAGES.length;

        // new Handler() binds to the calling thread's looper, so this must be called from the main
        // thread or another thread that has a looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onSwitch();
            }
        }, 5000);
    }

    /**
     * Sends the cancel request and shows the progress animation until it answers. Only a "type" of
     * "1" closes the screen. Any other type, a reply without "type", or a network error hides the
     * animation and shows a toast, leaving the screen open so the user can cancel again.
     */
    private void cancelJob(String url) {
        animImg.setVisibility(View.VISIBLE);
        frameAnimation.start();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws a JSONException when "type" is missing, and the catch below
                    // handles it like a failed cancel.
                    if (response.getString("type").equals("1")) {
                        animImg.setVisibility(View.GONE);
                        frameAnimation.stop();
                        Toast.makeText(RequestingActivity.this, "Job has been cancelled.", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        animImg.setVisibility(View.GONE);
                        frameAnimation.stop();
                        Toast.makeText(RequestingActivity.this, "System is busy, please try again.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    animImg.setVisibility(View.GONE);
                    frameAnimation.stop();
                    Toast.makeText(RequestingActivity.this, "Unable to cancel, please try again.", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                animImg.setVisibility(View.GONE);
                frameAnimation.stop();
                Toast.makeText(RequestingActivity.this, "Unable to cancel, please check your internet and try again.", Toast.LENGTH_LONG).show();
            }
        });

        jsonObjReq.setShouldCache(false);

        // Volley calls both listeners on the main thread, so they can touch views and call finish
        // directly.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Posts the "storyJsonArr" extra with the job id as form fields. The reply is only logged and
     * errors are ignored, so the next screen never waits on this upload.
     */
    private void uploadStoryJSONArr(String url, final String jobId) {
        Log.e("storyJsonArr", getIntent().getStringExtra("storyJsonArr"));
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("uploadStoryArr response", response);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values, so a missing "storyJsonArr" extra or a null jobId
                // throws a NullPointerException when the body is built.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("jobId", jobId);
                params.put("arrPoints", getIntent().getStringExtra("storyJsonArr"));

                return params;
            }
        };

        // A timeout of 0 ms is handed to the HTTP connection, where zero means wait without limit,
        // in place of Volley's default of 2.5 s.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(strReq);
    }


    /**
     * Posts mainObj as a JSON string, for example {"jobId":"42","jobImages":[{"img":"..."}]}. Only
     * a successful reply clears the local photo table; on an error the photos stay stored.
     */
    private void uploadImagesArr(String url) {
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                db.clearPhotoTable();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // mainObj is read at send time, so its jobImages array must already be set when
                // the request is queued.
                params.put("arrJobImages", mainObj.toString());

                return params;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Returns true when any network whose type name is WIFI or MOBILE reports connected; other
     * network types are ignored. For example, Wi-Fi off and mobile data connected gives true.
     */
    private boolean haveNetworkConnection() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * Settings opens the system settings screen. Cancel, back and tapping outside only dismiss the
     * dialog, and the activity and its pending work stay as they were.
     */
    private void showNoConnectionDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(RequestingActivity.this);
        dialog.setCancelable(true);
        dialog.setMessage("Please connect to internet first.");
        dialog.setTitle("No Internet Connection");
        dialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    // Back navigation is disabled while a request is pending
    @Override
    public void onBackPressed() {
    }

    /**
     * Runs the request URL off the main thread. onPreExecute starts the 125 s timer on the main
     * thread before the call begins. doInBackground only parses into fields, and all UI and
     * navigation happen in onPostExecute.
     */
    private class SendRequest extends AsyncTask<Void, Void, Void> {

        String jsonStr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            requestCountDownTimer.start();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // making a request to url and getting response
            ServiceHandler sh = new ServiceHandler();

            // A null reply is treated as no data, which leaves isEmp at "" and leads to the
            // toast-and-close branch.
            jsonStr = sh.makeServiceCall(requestURL, ServiceHandler.GET);

            if (jsonStr != null) {
                try {
                    // The expected shape is
                    // {"data":{"isemp","jobId","empProfile":{"uid","name","image","rating","phone_number","emp_designation"}}}.
                    // Every read uses getString, so a missing key throws and skips the reads after
                    // it, while fields read earlier keep their values. For example, without
                    // empProfile, isEmp and jobID are set but the profile strings stay "".
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    JSONObject dataObj = jsonObj.getJSONObject("data");
                    isEmp = dataObj.getString("isemp");
                    jobID = dataObj.getString("jobId");

                    JSONObject empProfile = dataObj.getJSONObject("empProfile");
                    empID = empProfile.getString("uid");
                    name = empProfile.getString("name");
                    imageURL = empProfile.getString("image");
                    rating = empProfile.getString("rating");
                    empNumber = empProfile.getString("phone_number");
                    empDesignation = empProfile.getString("emp_designation");

                    // commit writes synchronously, which is acceptable here because this runs on
                    // the background thread.
                    editor = pref.edit();
                    editor.putString("empID", empID);
                    editor.commit();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("isEmp", isEmp);
            // The timer is stopped first so its onFinish cannot close the screen after the result
            // has been handled.
            requestCountDownTimer.cancel();

            // For "0" no photos are uploaded, so the stored ones are discarded before moving on.
            if (isEmp.equals("0")) {

                db.clearPhotoTable();

                Intent notifyIntent = new Intent(RequestingActivity.this, NotifyLaterActivity.class);
                notifyIntent.putExtra("jobID", jobID);
                notifyIntent.putExtra("subcatname", subcatName);
                notifyIntent.putExtra("subCatPrice", getIntent().getStringExtra("subCatPrice"));
                startActivity(notifyIntent);

                // Finishing removes this waiting screen from the back stack.
                finish();
            } else if (isEmp.equals("1")) {
                String url = Utils.baseURL + "postArrStory" + ".php";
                uploadStoryJSONArr(url, jobID);
                try {
                    mainObj = new JSONObject();
                    mainObj.put("jobId", jobID);

                    JSONArray array = new JSONArray();

                    // Each stored photo string becomes one {"img": value} entry in jobImages.
                    ArrayList<String> arr = db.getPhoto();

                    if (arr.size() == 0) {


                        Intent intent = new Intent(RequestingActivity.this, TransitActivity.class);
                        intent.putExtra("Activity", "RequestingActivity");
                        intent.putExtra("jobID", jobID);
                        intent.putExtra("empID", empID);
                        intent.putExtra("imageURL", imageURL);
                        intent.putExtra("empName", name);
                        intent.putExtra("subcatTime", getIntent().getStringExtra("subcatTime"));
                        intent.putExtra("subCatPrice", getIntent().getStringExtra("subCatPrice"));
                        intent.putExtra("phoneNum", empNumber);
                        intent.putExtra("rating", rating);
                        intent.putExtra("empDesignation", empDesignation);
                        startActivity(intent);

                    } else {

                        // The loop runs size + 1 passes. The passes below size add the photos, and
                        // the last pass, where i equals size, opens TransitActivity and queues the
                        // upload once every photo is in the array. With two photos, i = 0 and 1
                        // add entries and i = 2 navigates and uploads.
                        for (int i = 0; i <= arr.size(); i++) {

                            if (i == arr.size()) {

                                Intent intent = new Intent(RequestingActivity.this, TransitActivity.class);
                                intent.putExtra("Activity", "RequestingActivity");
                                intent.putExtra("jobID", jobID);
                                intent.putExtra("empID", empID);
                                intent.putExtra("imageURL", imageURL);
                                intent.putExtra("empName", name);
                                intent.putExtra("subcatTime", getIntent().getStringExtra("subcatTime"));
                                intent.putExtra("subCatPrice", getIntent().getStringExtra("subCatPrice"));
                                intent.putExtra("phoneNum", empNumber);
                                intent.putExtra("rating", rating);
                                intent.putExtra("empDesignation", empDesignation);
                                startActivity(intent);

                                String imagesUrl = Utils.baseURL + "setJobImages" + ".php";
                                // The array is complete here, and in the body before it is queued.
                                mainObj.put("jobImages", array);
                                uploadImagesArr(imagesUrl);
                            } else {
                                JSONObject imgObj = new JSONObject();
                                imgObj.put("img", arr.get(i));
                                array.put(imgObj);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // Reached for any other isEmp, including "" when the call returned nothing or
                // parsing failed before "isemp" was read.
                Toast.makeText(RequestingActivity.this, "Please check your internet and try again.", Toast.LENGTH_LONG).show();
                finish();
            }

        }

    }

    /**
     * Sends the customer's response to customerResponseURL under the 15 s ResponseCountDownTimer.
     * A "type" of "1" posts the story and photos and opens TransitActivity using the profile
     * fields that SendRequest already filled; any other value shows a toast and closes.
     */
    private class UpdateResponse extends AsyncTask<Void, Void, Void> {

        String jsonStr, type = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            responseCountDownTimer.start();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // making a request to url and getting response
            ServiceHandler sh = new ServiceHandler();

            jsonStr = sh.makeServiceCall(customerResponseURL, ServiceHandler.GET);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Only "type" is read; if it is missing, type stays "" and onPostExecute takes
                    // the failure branch.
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The timer is stopped before any branch so its onFinish cannot close the screen after
            // navigation.
            responseCountDownTimer.cancel();
            // The jobID and profile fields used below come from SendRequest; this task does not
            // set them.
            if (type.equals("1")) {
                String url = Utils.baseURL + "postArrStory" + ".php";
                uploadStoryJSONArr(url, jobID);

                try {
                    mainObj = new JSONObject();
                    mainObj.put("jobId", jobID);

                    JSONArray array = new JSONArray();

                    ArrayList<String> arr = db.getPhoto();

                    if (arr.size() == 0) {

                        Intent intent = new Intent(RequestingActivity.this, TransitActivity.class);
                        intent.putExtra("Activity", "RequestingActivity");
                        intent.putExtra("jobID", jobID);
                        intent.putExtra("empID", empID);
                        intent.putExtra("imageURL", imageURL);
                        intent.putExtra("empName", name);
                        intent.putExtra("subcatTime", getIntent().getStringExtra("subcatTime"));
                        intent.putExtra("subCatPrice", getIntent().getStringExtra("subCatPrice"));
                        intent.putExtra("phoneNum", empNumber);
                        intent.putExtra("rating", rating);
                        intent.putExtra("empDesignation", empDesignation);
                        startActivity(intent);

                    } else {
                        // Same size + 1 pass loop as in SendRequest: the last pass navigates and
                        // queues the upload after all photos are added.
                        for (int i = 0; i <= arr.size(); i++) {
                            if (i == arr.size()) {
                                Intent intent = new Intent(RequestingActivity.this, TransitActivity.class);
                                intent.putExtra("Activity", "RequestingActivity");
                                intent.putExtra("jobID", jobID);
                                intent.putExtra("empID", empID);
                                intent.putExtra("imageURL", imageURL);
                                intent.putExtra("empName", name);
                                intent.putExtra("subcatTime", getIntent().getStringExtra("subcatTime"));
                                intent.putExtra("subCatPrice", getIntent().getStringExtra("subCatPrice"));
                                intent.putExtra("phoneNum", empNumber);
                                intent.putExtra("rating", rating);
                                intent.putExtra("empDesignation", empDesignation);
                                startActivity(intent);
                                String imagesUrl = Utils.baseURL + "setJobImages" + ".php";
                                // The array is complete here, and in the body before it is queued.
                                mainObj.put("jobImages", array);
                                uploadImagesArr(imagesUrl);
                            } else {
                                JSONObject imgObj = new JSONObject();
                                imgObj.put("img", arr.get(i));
                                array.put(imgObj);
                            }


                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(RequestingActivity.this, "Unable to update your confirmation. \n Please try again", Toast.LENGTH_LONG).show();
                finish();
            }
        }

    }

    /**
     * Calls cancelJobURL on a background thread and closes the screen when done, whatever the
     * reply.
     */
    private class DeclineJob extends AsyncTask<Void, Void, Void> {

        String jsonStr, type = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // making a request to url and getting response
            ServiceHandler sh = new ServiceHandler();

            jsonStr = sh.makeServiceCall(cancelJobURL, ServiceHandler.GET);

            Log.e("DeclineJob jsonStr", jsonStr);

            if (jsonStr != null) {
                try {
                    // The parsed object is not used, so a malformed reply only logs a stack trace
                    // and does not change the outcome.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs after every call, so the screen closes on success, on a bad reply and on no
            // reply alike.
            finish();
        }

    }

    /**
     * Closes the screen if SendRequest has not finished within its 125 s. CountDownTimer calls
     * back on the thread that started it, which here is the main thread from onPreExecute.
     */
    public class RequestCountDownTimer extends CountDownTimer {

        public RequestCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Toast.makeText(RequestingActivity.this, "Unable to start, please check your internet and try again.", Toast.LENGTH_LONG).show();
            // cancel(true) interrupts the background call and stops onPostExecute from running, so
            // no screen opens after the timeout toast.
            sendReq.cancel(true);
            finish();
        }

        @Override
        public void onTick(long l) {

        }
    }

    /**
     * Same timeout pattern as RequestCountDownTimer, but it waits 15 s for UpdateResponse and
     * cancels that task when it fires.
     */
    public class ResponseCountDownTimer extends CountDownTimer {

        public ResponseCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Toast.makeText(RequestingActivity.this, "Unable to start, please check your internet and try again.", Toast.LENGTH_LONG).show();
            updateResponse.cancel(true);
            finish();
        }

        @Override
        public void onTick(long l) {

        }
    }

}
