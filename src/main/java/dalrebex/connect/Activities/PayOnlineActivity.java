/*
 * Shows an online payment page for a job in a WebView and, when the user leaves it, asks the
 * server for the job's payment status before closing. The page URL is built from intent extras,
 * each but the job id URL-encoded as UTF-8. There are three ways out: the page navigating to a URL
 * containing the exit marker, the system back button, or the on-screen back button. All three call
 * getPaymentStatus, which writes the result into the static BookingReceivedActivity.paymentStatus
 * and finishes the activity on success, on error and on a bad reply alike.
 */
package dalrebex.connect.Activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dalrebex.connect.AppController;
import dalrebex.connect.R;
import dalrebex.connect.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOnlineActivity extends Activity {

    ImageView animImg;
    AnimationDrawable frameAnimation;

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String prefName = "IVY_Customer";

    ImageButton back_button;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Both the title and the progress feature are requested here because Android accepts
        // window features only before setContentView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        // lollipop custom status bar Color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.dark_blue_color));
        }
        setContentView(R.layout.activity_my_bids);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        pref = getSharedPreferences(prefName, 0);

        back_button = (ImageButton)findViewById(R.id.back_btn);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // animImg is assigned further down in onCreate, but a click can only arrive after
                // onCreate has returned, so it is set by then.
                animImg.setVisibility(View.VISIBLE);
                frameAnimation.start();
                String getPaymentStatus_url = Utils.baseURL + "getpaymentstatus.php?job_id=" + getIntent().getStringExtra("JobID");
                getPaymentStatus(getPaymentStatus_url);
            }
        });

        //init anim img
        animImg = (ImageView) findViewById(R.id.anim_img);
        animImg.setBackgroundResource(R.drawable.custom_progress_dialog_animation);
        frameAnimation = (AnimationDrawable) animImg.getBackground();


        String url = null;
        try {
            // Every extra except the job id goes through URLEncoder; a description such as Home
            // cleaning is sent as transactionDescription=Home+cleaning.
            url = "https://billing.example/appspayment/payuserbill.php?jobID=" + getIntent().getStringExtra("JobID") + "&mobileNumber=" + URLEncoder.encode(getIntent().getStringExtra("mobilenumber"), "utf-8") + "&transactionAmount=" + URLEncoder.encode(getIntent().getStringExtra("TransactionAmount"), "utf-8") + "&customerEmailAddress=" + URLEncoder.encode(getIntent().getStringExtra("CustomerEmailAddress"), "utf-8") + "&transactionDescription=" + URLEncoder.encode(getIntent().getStringExtra("TransactionDescription"), "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.e("webview url", url);

        WebView webView = (WebView)findViewById(R.id.malta_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        webView.loadUrl(url);

        // With this client set, each navigation passes through shouldOverrideUrlLoading instead of
        // leaving the app for a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * Does not call super, so back does not close the screen at once; the activity finishes only
     * once the status request answers or fails.
     */
    @Override
    public void onBackPressed() {
        animImg.setVisibility(View.VISIBLE);
        frameAnimation.start();
        String getPaymentStatus_url = Utils.baseURL + "getpaymentstatus.php?job_id=" + getIntent().getStringExtra("JobID");
        getPaymentStatus(getPaymentStatus_url);

    }

    /**
     * Fetches the status with caching off, so every check reaches the server. A reply with type
     * "1" stores its integer data as a string, so data 2 becomes "2". Any other type, a missing
     * field or a network error stores "0". Every path stops the animation and finishes, leaving
     * BookingReceivedActivity to read the static field.
     */
    private void getPaymentStatus(String url) {

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("type").equals("1")) {
                        BookingReceivedActivity.paymentStatus = String.valueOf(response.getInt("data"));
                        animImg.setVisibility(View.GONE);
                        frameAnimation.stop();
                        finish();

                    } else {
                        BookingReceivedActivity.paymentStatus = "0";
                        animImg.setVisibility(View.GONE);
                        frameAnimation.stop();
                        finish();
                    }
                } catch (JSONException e) {
                    BookingReceivedActivity.paymentStatus = "0";
                    animImg.setVisibility(View.GONE);
                    frameAnimation.stop();
                    finish();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                BookingReceivedActivity.paymentStatus = "0";
                animImg.setVisibility(View.GONE);
                frameAnimation.stop();
                finish();
            }
        });
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    public class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            animImg.setVisibility(View.VISIBLE);
            frameAnimation.start();
        }

        // the payment page signals completion by navigating to the exit marker url
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL keeps navigation inside this client: other URLs are
            // loaded into the same WebView, while the marker URL is never loaded and starts the
            // status check.
            if (url.contains("http://exitme")) {
                String getPaymentStatus_url = Utils.baseURL + "getpaymentstatus.php?job_id=" + getIntent().getStringExtra("JobID");
                getPaymentStatus(getPaymentStatus_url);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The indicator is shown on each page start and hidden on each finish, so redirects
            // inside the payment flow show it again.
            animImg.setVisibility(View.GONE);
        }
    }
}
