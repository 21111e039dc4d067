/*
 * Lets a customer ask to be notified later about a job. The notify button builds a GET URL from
 * the job id in the launching intent, the stored customer uid and the click time. An AsyncTask
 * then sends it through ServiceHandler while a frame animation plays and both buttons are
 * disabled. A reply whose type is "1" shows a confirmation and, after a short delay, restarts
 * ServicesActivity as a fresh task; any other result shows a failure toast. A connectivity check
 * runs before each request, and the back button does nothing on this screen.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dalrebex.connect.R;
import dalrebex.connect.Services.ServiceHandler;
import dalrebex.connect.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyLaterActivity extends Activity {
    RelativeLayout mainLayout;
    ImageButton alertCloseBtn;
    TextView alertTxt;
    RelativeLayout alertLayout;
    ImageView animImg;
    AnimationDrawable frameAnimation;
    RelativeLayout indicatorLayout;

    TelephonyManager tManager;
    String UID;

    /**
     * Built on the UI thread just before each NotifyLater task starts and read by doInBackground;
     * onPreExecute disables the notify button, so a later click cannot overwrite it while a
     * request is running.
     */
    String notifyURL="";
    // Typeface faces
    Typeface helvetica45Face, helvetica75Face, helvetica35Face;
    TextView textView1, textView2, textView3;
    Button notifyBtn, startOverBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android accepts window features only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // lollipop custom status bar Color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // Translucent status must be cleared and system bar backgrounds drawn for the colour
            // set below to show; setting a status bar colour needs Lollipop or later.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.dark_blue_color));
        }
        setContentView(R.layout.activity_notify_later);
        // The customer's uid, as registered, tells the service whom to notify.
        UID = getSharedPreferences("IVY_Customer", MODE_PRIVATE).getString("uid", "");

        //fonts
        helvetica35Face = Typeface.createFromAsset(getAssets(), "fonts/helvetica-neue-lt-std-35-thin.otf");
        helvetica45Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
        helvetica75Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Bd.otf");

        alertLayout = (RelativeLayout) findViewById(R.id.alert_layout);
        // Hidden at start; it appears only after a successful subscription and is hidden again by
        // its close button or by a new request.
        alertLayout.setVisibility(View.GONE);
        //alert
        alertTxt = (TextView) findViewById(R.id.alert_txt);
        alertTxt.setTypeface(helvetica45Face);


        //custom Alert layout
        alertCloseBtn = (ImageButton) findViewById(R.id.alert_close);

        //indicator layout
        indicatorLayout = (RelativeLayout) findViewById(R.id.indicator_layout);
        // Visible only between onPreExecute and onPostExecute of a NotifyLater task.
        indicatorLayout.setVisibility(View.GONE);

        //init anim img
        animImg = (ImageView) findViewById(R.id.anim_img);
        animImg.setBackgroundResource(R.drawable.custom_progress_dialog_animation);
        // The background set just above is an animation drawable, so this cast holds; NotifyLater
        // starts and stops it around each request.
        frameAnimation = (AnimationDrawable) animImg.getBackground();

        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);

        // fonts
        textView1.setTypeface(helvetica35Face);
        textView2.setTypeface(helvetica35Face);
        textView3.setTypeface(helvetica35Face);

        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);

        notifyBtn = (Button) findViewById(R.id.notify_btn);
        startOverBtn = (Button) findViewById(R.id.start_over_btn);

        notifyBtn.setTypeface(helvetica75Face);
        startOverBtn.setTypeface(helvetica75Face);

        alertCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertLayout.setVisibility(View.GONE);
            }
        });


        notifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check network connection
                if (haveNetworkConnection()) {
                    // Any earlier message is hidden until this request's answer.
                    alertLayout.setVisibility(View.GONE);

                    // For job id 42 and uid abc this gives baseURL followed by
                    // notifymelater.php?job_id=42&deviceid=abc&timeinmillis= and the click time in
                    // milliseconds; without a jobID extra, string concatenation inserts the text
                    // null.
                    notifyURL = Utils.baseURL + "notifymelater.php?job_id="+getIntent().getStringExtra("jobID")+"&deviceid=" + UID + "&timeinmillis=" + System.currentTimeMillis();

                    // A new instance on every click, because an AsyncTask can be executed only
                    // once.
                    new NotifyLater().execute();


                } else {
                    showNoConnectionDialog();

                }
            }
        });

        startOverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ServicesActivity.class);
                // Clearing the task removes this screen and everything under it, so
                // ServicesActivity starts with no back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Sends the notify request off the UI thread; its field type carries the server's answer from
     * doInBackground to onPostExecute.
     */
    private class NotifyLater extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null when the call returns nothing, the reply is not valid JSON, or the reply has
         * no type key, because getString throws in that case; onPostExecute treats null as
         * failure.
         */
        String type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            indicatorLayout.setVisibility(View.VISIBLE);
            frameAnimation.start();
            // Disabling both buttons stops a second request or a navigation from starting
            // mid-request; onPostExecute enables them again whatever the result.
            notifyBtn.setEnabled(false);
            startOverBtn.setEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(notifyURL, ServiceHandler.GET);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    type = jsonObject.getString("type");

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

            indicatorLayout.setVisibility(View.GONE);
            frameAnimation.stop();
            notifyBtn.setEnabled(true);
            startOverBtn.setEnabled(true);

            // Comparing from the constant side lets a null type fall into the failure branch
            // instead of throwing.
            if ("1".equals(type)) {
                alertLayout.setVisibility(View.VISIBLE);
                alertTxt.setText("We will notify you as soon as some agent becomes available. Thank you for choosing home services.");

                // delay before finish
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 300 ms after the confirmation is shown, so the message is briefly
                        // visible before this activity finishes and ServicesActivity replaces it
                        // as a new task.
                        Intent intent = new Intent(NotifyLaterActivity.this, ServicesActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }, 300);
            } else {
                Toast.makeText(NotifyLaterActivity.this, "Failed to subscribe for notifications later!!", Toast.LENGTH_LONG).show();
            }


        }

    }

    // back navigation is disabled on this screen
    @Override
    public void onBackPressed() {

    }

    /**
     * Returns true if any network from getAllNetworkInfo whose type name is WIFI or MOBILE,
     * ignoring case, is connected. Other network types are not counted, and an empty array gives
     * false.
     */
    private boolean haveNetworkConnection() {
        //take network info via connectivity manager
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //store all network information i.e.Wifi, Mobile data availability
        NetworkInfo[] netInfoArray = connMgr.getAllNetworkInfo();
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        //loop through all connectivity and find connected states
        for (NetworkInfo netInfo : netInfoArray) {
            //if wifi available and connected
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    haveConnectedWifi = true;
            //if network mobile data available and connected
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    haveConnectedMobile = true;
        }
        //if either wifi or mobile network connected then return true
        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * Builds a cancelable dialog whose Settings button opens the device settings screen. Cancel
     * and back-cancel only close it, so after connecting the user must tap the notify button
     * again.
     */
    private void showNoConnectionDialog() {
        //create a dialog builder to show the user no connection dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        //set dialog cancellable
        alertDialogBuilder.setCancelable(true);
        //set dialog message
        alertDialogBuilder.setMessage("Please connect to internet first.");
        //set dialog title
        alertDialogBuilder.setTitle("No Internet Connection");
        //"Settings" button once pressed, open the device settings
        alertDialogBuilder.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));

                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        //create the dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        //show the dialog
        alertDialog.show();
    }



}
