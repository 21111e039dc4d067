/*
 * Shows a receipt for a finished job (distance, earning and the time the screen opened) and
 * collects a star rating plus three yes/no answers, each picked from a pair of check boxes. Job
 * id, earning, distance and caller label come either from a JSON "data" extra holding a "payload"
 * object or from plain intent extras. Done builds a GET URL and hands it to the Volley queue owned
 * by AppController. While that request is pending, a progress indicator shows and inputs are
 * disabled; the response re-enables them and, on type "1", either closes the screen or opens
 * ThankYouActivity.
 */
package dalrebex.connect.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dalrebex.connect.AppController;
import dalrebex.connect.R;
import dalrebex.connect.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptActivity extends Activity{
    RelativeLayout indicatorLayout;
    RelativeLayout mainLayout;
    ImageView animImg;
    AnimationDrawable frameAnimation;
    ImageButton callBtn;
    TextView title;
    RelativeLayout actionBar;
    Typeface helvetica25Face;
    Typeface helvetica35Face;
    Typeface helvetica45Face;
    Typeface helvetica55Face;
    Typeface helvetica65Face;
    Typeface helvetica75Face;
    Button doneBtn;
    TextView textView1;
    TextView textView7;
    TextView distanceCoveredTxt;
    TextView distanceTxt;
    TextView kmTxt;
    TextView textView2;
    TextView textView3;
    TextView textView4;
    TextView textView5;
    TextView textView6;
    TextView earningTxt;
    TextView dateTimeTxt;
    Button viewDetailBtn;
    RatingBar rb;
    CheckBox cbOne;
    CheckBox cbTwo;
    CheckBox cbThree;
    CheckBox cbFour;
    CheckBox cbFive;
    CheckBox cbSix;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Each answer defaults to "yes" and is sent as one query value; a pair with neither box
     * checked keeps "yes".
     */
    String feedbackOne = "yes";
    String feedbackTwo = "yes";
    String feedbackThree = "yes";
    /**
     * Rebuilt on every Done press that passes the network check; earlier values are overwritten,
     * not reused.
     */
    String feedbackURL = "";
    Calendar c;
    SimpleDateFormat sdf;
    String strDate;
    /**
     * Starts at 5, so a rating bar the user never touches is sent as "5.0".
     */
    float rating = 5f;
    /**
     * Name of the private preference file; only "customer_id" is read from it, for the feedback
     * URL.
     */
    String prefName = "IVY_Customer";
    String earning = "";
    String distance = "";
    String jobId = "";
    /**
     * Label of whatever launched this screen. "MyJobsActivity" changes both the Done flow and
     * where a successful submission goes; the push path sets "MyGCMListenerService".
     */
    String activity = "";
    /**
     * All setup happens here: window styling, reading the job values, binding views, wiring
     * listeners, and finally clearing notifications.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.dark_blue_color));
        }
        setContentView(R.layout.activity_receipt);
        // Each typeface is loaded from assets once here and shared by every view that uses that
        // weight.
        helvetica25Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-UltLt.otf");
        helvetica35Face = Typeface.createFromAsset(getAssets(), "fonts/helvetica-neue-lt-std-35-thin.otf");
        helvetica45Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
        helvetica55Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Roman.otf");
        helvetica65Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Md.otf");
        helvetica75Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Bd.otf");
        pref = getSharedPreferences(prefName, MODE_PRIVATE);

        //get system date & time
        c = Calendar.getInstance();
        // Month abbreviation, day, then 12-hour time with an AM/PM marker, in the default locale;
        // no year is shown. The time is taken when the screen opens, not from the job data.
        sdf = new SimpleDateFormat("MMM dd, hh:mm a");
        strDate = sdf.format(c.getTime());

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Collects every extra as "key => value" into one log line, for inspecting what the
            // launcher sent.
            String bundleText = "Bundle{";
            for (String key : bundle.keySet()) {
                bundleText += " " + key + " => " + bundle.get(key) + ";";
            }
            Log.e("Bundle data", bundleText + " }Bundle");

            // The "data" extra must be a JSON string with a "payload" object holding "jobid",
            // "earning" and "distance". Any missing key or malformed JSON throws JSONException and
            // drops to the plain-extra fallback below.
            if(bundle.containsKey("data")){
                try {
                    JSONObject job = new JSONObject(bundle.get("data").toString());
                    JSONObject payload = job.getJSONObject("payload");
                    jobId = payload.getString("jobid");
                    earning = payload.getString("earning");
                    distance = payload.getString("distance");
                    activity = "MyGCMListenerService";
                } catch (JSONException e) {
                    // Fallback values overwrite anything assigned before the parse failed, so the
                    // four fields always come from a single source.
                    jobId = getIntent().getStringExtra("jobid");
                    earning = getIntent().getStringExtra("earning");
                    distance = getIntent().getStringExtra("distance");
                    activity = getIntent().getStringExtra("Activity");
                }
            }
            else{
                // With no "data" extra, values come straight from named extras; any extra that is
                // absent yields null.
                jobId = getIntent().getStringExtra("jobid");
                earning = getIntent().getStringExtra("earning");
                distance = getIntent().getStringExtra("distance");
                activity = getIntent().getStringExtra("Activity");
            }
        }
        else{
            // getExtras returns null when the intent carries no extras at all, so these reads also
            // return null.
            jobId = getIntent().getStringExtra("jobid");
            earning = getIntent().getStringExtra("earning");
            distance = getIntent().getStringExtra("distance");
            activity = getIntent().getStringExtra("Activity");
        }

        // Hidden until a submission is in flight; shown together with the frame animation in the
        // Done handler.
        indicatorLayout = (RelativeLayout)findViewById(R.id.indicator_layout);
        indicatorLayout.setVisibility(View.GONE);
        animImg = (ImageView)findViewById(R.id.anim_img);
        // The animation is taken from the image's background, so the resource must be an
        // animation-list drawable for this cast to succeed.
        animImg.setBackgroundResource(R.drawable.custom_progress_dialog_animation);
        frameAnimation = (AnimationDrawable) animImg.getBackground();

        mainLayout = (RelativeLayout)findViewById(R.id.main_layout);
        callBtn = (ImageButton)findViewById(R.id.call_btn);
        title = (TextView)findViewById(R.id.title);
        title.setTypeface(helvetica45Face);
        actionBar = (RelativeLayout)findViewById(R.id.action_bar);
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse(Utils.company_contact_number));
                startActivity(callIntent);
            }
        });

        doneBtn = (Button)findViewById(R.id.done_btn);
        doneBtn.setTypeface(helvetica75Face);
        textView1 = (TextView)findViewById(R.id.textView1);
        textView1.setTypeface(helvetica65Face);
        textView7 = (TextView)findViewById(R.id.textView7);
        textView7.setTypeface(helvetica25Face);
        distanceCoveredTxt = (TextView)findViewById(R.id.distance_covered_txt);
        distanceCoveredTxt.setTypeface(helvetica35Face);
        distanceTxt = (TextView)findViewById(R.id.distance_txt);
        distanceTxt.setTypeface(helvetica25Face);
        // Distance and earning are displayed exactly as received, with no formatting or unit
        // conversion.
        distanceTxt.setText(distance);
        kmTxt = (TextView)findViewById(R.id.km_txt);
        kmTxt.setTypeface(helvetica25Face);
        textView2 = (TextView)findViewById(R.id.textView2);
        textView2.setTypeface(helvetica25Face);
        textView3 = (TextView)findViewById(R.id.textView3);
        textView3.setTypeface(helvetica65Face);
        textView4 = (TextView)findViewById(R.id.textView4);
        textView4.setTypeface(helvetica55Face);
        textView5 = (TextView)findViewById(R.id.textView5);
        textView5.setTypeface(helvetica55Face);
        textView6 = (TextView)findViewById(R.id.textView6);
        textView6.setTypeface(helvetica55Face);
        earningTxt = (TextView)findViewById(R.id.earning_txt);
        earningTxt.setTypeface(helvetica25Face);
        earningTxt.setText(earning);
        dateTimeTxt = (TextView)findViewById(R.id.date_time_txt);
        dateTimeTxt.setTypeface(helvetica35Face);
        dateTimeTxt.setText(strDate);
        cbOne = (CheckBox) findViewById(R.id.checkBox1);
        cbTwo = (CheckBox) findViewById(R.id.checkBox2);
        cbThree = (CheckBox) findViewById(R.id.checkBox3);
        cbFour = (CheckBox) findViewById(R.id.checkBox4);
        cbFive = (CheckBox) findViewById(R.id.checkBox5);
        cbSix = (CheckBox) findViewById(R.id.checkBox6);
        cbOne.setTypeface(helvetica55Face);
        cbTwo.setTypeface(helvetica55Face);
        cbThree.setTypeface(helvetica55Face);
        cbFour.setTypeface(helvetica55Face);
        cbFive.setTypeface(helvetica55Face);
        cbSix.setTypeface(helvetica55Face);
        // Converts 10dp to pixels with rounding. For example, density 2.0 gives 10*2.0+0.5 = 20.5,
        // which becomes 20 px; density 1.5 gives 15.5, which becomes 15 px.
        final float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (10*scale + 0.5f);
        // Adds the extra space on top of each box's existing left padding, widening the gap
        // between box and label without changing the other sides.
        cbOne.setPadding(cbOne.getPaddingLeft()+dpAsPixels, cbOne.getPaddingTop(), cbOne.getPaddingRight(), cbOne.getPaddingBottom());
        cbTwo.setPadding(cbTwo.getPaddingLeft()+dpAsPixels, cbTwo.getPaddingTop(), cbTwo.getPaddingRight(), cbTwo.getPaddingBottom());
        cbThree.setPadding(cbThree.getPaddingLeft()+dpAsPixels, cbThree.getPaddingTop(), cbThree.getPaddingRight(), cbThree.getPaddingBottom());
        cbFour.setPadding(cbFour.getPaddingLeft()+dpAsPixels, cbFour.getPaddingTop(), cbFour.getPaddingRight(), cbFour.getPaddingBottom());
        cbFive.setPadding(cbFive.getPaddingLeft()+dpAsPixels, cbFive.getPaddingTop(), cbFive.getPaddingRight(), cbFive.getPaddingBottom());
        cbSix.setPadding(cbSix.getPaddingLeft()+dpAsPixels, cbSix.getPaddingTop(), cbSix.getPaddingRight(), cbSix.getPaddingBottom());
        rb = (RatingBar) findViewById(R.id.rating_bar);
        rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){

            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Kept in a field so the Done handler can read the latest value; every change
                // overwrites it.
                rating = v;
            }
        });
        // Boxes form three pairs: (1,2), (3,4) and (5,6). Checking one box unchecks its partner,
        // so at most one per pair is checked, though both may be unchecked. setChecked does not
        // fire OnClickListener, so these handlers never trigger each other.
        cbOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cbOne.isChecked() && cbTwo.isChecked()){
                    cbTwo.setChecked(false);
                }
            }
        });
        cbTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cbTwo.isChecked() && cbOne.isChecked()){
                    cbOne.setChecked(false);
                }
            }
        });
        cbThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cbThree.isChecked() && cbFour.isChecked()){
                    cbFour.setChecked(false);
                }
            }
        });
        cbFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cbFour.isChecked() && cbThree.isChecked()){
                    cbThree.setChecked(false);
                }
            }
        });
        cbFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cbFive.isChecked() && cbSix.isChecked()){
                    cbSix.setChecked(false);
                }
            }
        });
        cbSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cbSix.isChecked() && cbFive.isChecked()){
                    cbFive.setChecked(false);
                }
            }
        });
        viewDetailBtn = (Button)findViewById(R.id.view_detail_btn);
        viewDetailBtn.setTypeface(helvetica75Face);
        viewDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the job id is passed; the detail screen gets nothing else from here.
                Intent i = new Intent(ReceiptActivity.this, ReceiptDetailActivity.class);
                i.putExtra("jobid", jobId);
                startActivity(i);
            }
        });
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each submission reads the boxes afresh, so a retry does not keep an earlier "no".
                feedbackOne = feedbackTwo = feedbackThree = "yes";
                // When launched from MyJobsActivity, feedback is sent only if the "rating" extra
                // is "0"; otherwise Done simply closes the screen.
                if(activity.equalsIgnoreCase("MyJobsActivity")){
                    if(getIntent().getStringExtra("rating").equalsIgnoreCase("0")) {
                        // Within each pair the first box means "no" and the second means "yes".
                        // For example, with boxes 1 and 4 checked and neither 5 nor 6, the answers
                        // are no, yes, yes.
                        if (cbOne.isChecked()) {
                            feedbackOne = "no";
                        }
                        if (cbTwo.isChecked()) {
                            feedbackOne = "yes";
                        }
                        if (cbThree.isChecked()) {
                            feedbackTwo = "no";
                        }
                        if (cbFour.isChecked()) {
                            feedbackTwo = "yes";
                        }
                        if (cbFive.isChecked()) {
                            feedbackThree = "no";
                        }
                        if (cbSix.isChecked()) {
                            feedbackThree = "yes";
                        }
                        // Checked before building the request, so nothing is queued when neither
                        // Wi-Fi nor mobile data is connected.
                        if (haveNetworkConnection()) {
                            // Customer id defaults to an empty string if it was never stored. The
                            // rating is formatted by String.valueOf, so 4 stars become "4.0". The
                            // current time in milliseconds makes each request URL differ.
                            feedbackURL = Utils.baseURL+"updatecustomerfeedback.php?jobid="+jobId+"&customerid="+pref.getString("customer_id", "")+"&employee_rating="+String.valueOf(rating)+"&employeefeedback1="+feedbackOne+"&employeefeedback2="+feedbackTwo+"&employeefeedback3="+feedbackThree+"&timeinmillis="+System.currentTimeMillis();
                            // Volley delivers responses on the main thread, so the UI lock below
                            // always happens before any response handler can undo it.
                            submitFeedback(feedbackURL);
                            indicatorLayout.setVisibility(View.VISIBLE);
                            frameAnimation.start();
                            // Locking the inputs, including Done, keeps the user from changing
                            // answers or sending again while this request is pending.
                            callBtn.setEnabled(false);
                            rb.setEnabled(false);
                            cbOne.setEnabled(false);
                            cbTwo.setEnabled(false);
                            cbThree.setEnabled(false);
                            cbFour.setEnabled(false);
                            cbFive.setEnabled(false);
                            cbSix.setEnabled(false);
                            doneBtn.setEnabled(false);
                        }
                        else{
                            // Nothing is sent and the inputs stay enabled, so the user can press
                            // Done again after connecting.
                            showNoConnectionDialog();
                        }
                    }
                    else{
                        finish();
                    }
                }
                else {
                    // get feedback and send to server
                    if (cbOne.isChecked()) {
                        // Same pair-to-answer mapping as the MyJobsActivity branch, but applied
                        // for every other launcher without the "rating" extra check.
                        feedbackOne = "no";
                    }
                    if (cbTwo.isChecked()) {
                        feedbackOne = "yes";
                    }
                    if (cbThree.isChecked()) {
                        feedbackTwo = "no";
                    }
                    if (cbFour.isChecked()) {
                        feedbackTwo = "yes";
                    }
                    if (cbFive.isChecked()) {
                        feedbackThree = "no";
                    }
                    if (cbSix.isChecked()) {
                        feedbackThree = "yes";
                    }
                    // Same request and UI lock as above; this is the only way out of the screen
                    // for launchers other than MyJobsActivity.
                    if (haveNetworkConnection()) {
                        feedbackURL = Utils.baseURL+"updatecustomerfeedback.php?jobid="+jobId+"&customerid="+pref.getString("customer_id", "")+"&employee_rating="+String.valueOf(rating)+"&employeefeedback1="+feedbackOne+"&employeefeedback2="+feedbackTwo+"&employeefeedback3="+feedbackThree+"&timeinmillis="+System.currentTimeMillis();
                        submitFeedback(feedbackURL);
                        indicatorLayout.setVisibility(View.VISIBLE);
                        frameAnimation.start();
                        callBtn.setEnabled(false);
                        rb.setEnabled(false);
                        cbOne.setEnabled(false);
                        cbTwo.setEnabled(false);
                        cbThree.setEnabled(false);
                        cbFour.setEnabled(false);
                        cbFive.setEnabled(false);
                        cbSix.setEnabled(false);
                        doneBtn.setEnabled(false);
                    } else {
                        showNoConnectionDialog();
                    }
                }
            }
        });

        // cancelAll removes only this app's notifications, including any that led here.
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
    }

    /**
     * Skipping super disables the back key. The screen can only be left through Done, a successful
     * submission, the dial intent or the detail screen.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    /**
     * Sends a GET with no request body and expects a JSON object containing "type". All three
     * outcomes (success, parse failure, Volley error) end by hiding the indicator and re-enabling
     * the inputs.
     */
    private void submitFeedback(String url){
        Log.e("submitFeedback url", url);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("submitFeedback response", response.toString());
                try {
                    // Read first, so a missing "type" goes straight to the catch block, which
                    // restores the UI the same way.
                    String success = response.getString("type");
                    indicatorLayout.setVisibility(View.GONE);
                    frameAnimation.stop();
                    callBtn.setEnabled(true);
                    rb.setEnabled(true);
                    cbOne.setEnabled(true);
                    cbTwo.setEnabled(true);
                    cbThree.setEnabled(true);
                    cbFour.setEnabled(true);
                    cbFive.setEnabled(true);
                    cbSix.setEnabled(true);
                    doneBtn.setEnabled(true);

                    // Only "1" moves on. Any other type just re-enables the inputs without a
                    // message, leaving the user on this screen to try again.
                    if(success.equals("1")){
                        // MyJobsActivity callers return to the previous screen. Others go to
                        // ThankYouActivity, and finish removes the receipt from the back stack.
                        if(activity.equalsIgnoreCase("MyJobsActivity")){
                            finish();
                        }
                        else {
                            // go to thank you Activity
                            Intent i = new Intent(ReceiptActivity.this, ThankYouActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    indicatorLayout.setVisibility(View.GONE);
                    frameAnimation.stop();
                    callBtn.setEnabled(true);
                    rb.setEnabled(true);
                    cbOne.setEnabled(true);
                    cbTwo.setEnabled(true);
                    cbThree.setEnabled(true);
                    cbFour.setEnabled(true);
                    cbFive.setEnabled(true);
                    cbSix.setEnabled(true);
                    doneBtn.setEnabled(true);

                    // Shows the JSON parse message, such as a missing "type" key.
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, HTTP errors and bodies that are not a JSON object all arrive
                // here, because JsonObjectRequest reports a parse failure as an error.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                indicatorLayout.setVisibility(View.GONE);
                frameAnimation.stop();
                callBtn.setEnabled(true);
                rb.setEnabled(true);
                cbOne.setEnabled(true);
                cbTwo.setEnabled(true);
                cbThree.setEnabled(true);
                cbFour.setEnabled(true);
                cbFive.setEnabled(true);
                cbSix.setEnabled(true);
                doneBtn.setEnabled(true);
            }
        });
        // Keeps the response out of Volley's cache, so every submission actually reaches the
        // server.
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Scans every network the system reports and returns true if any connected network has type
     * name WIFI or MOBILE. Other types, such as Ethernet, do not count, and "connected" does not
     * prove the server is reachable.
     */
    private boolean haveNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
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

    private void showNoConnectionDialog(){
        // Settings opens the system settings screen. Cancel, back or a tap outside dismisses the
        // dialog. No retry happens automatically, so the user must press Done again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setMessage("Please connect to internet first.");
        builder.setTitle("No Internet Connection");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //go to settings page
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        // The cancel listener does nothing; because the dialog is cancelable, dismissing it simply
        // returns to the receipt with the inputs still enabled.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        builder.show();
    }
}
