/*
 * Verifies the customer's phone number on one screen and then confirms it with the app's server
 * before opening ServicesActivity. The number is read from SharedPreferences, and onStart asks
 * Firebase to send an SMS code. The Firebase callbacks store the verification id and resend token,
 * and submitting a code sends it either to Firebase or straight to the server check when it
 * matches a passcode derived from the number. After a successful Firebase sign-in or Account Kit
 * login, GetPasscode runs and its completion runs VerifyPasscode. Each URL field is written just
 * before its task executes and is read on that task's background thread; resendCount, a 60-second
 * timer and mVerificationInProgress decide when resends and restarts may happen.
 */
package dalrebex.connect.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.GPSTracker;
import dalrebex.connect.R;
import dalrebex.connect.Services.ServiceHandler;
import dalrebex.connect.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the verification state for one phone number across lifecycle callbacks, Firebase callbacks
 * and three AsyncTasks, all of which update the same view fields on the main thread.
 */
public class PhoneAuthActivity extends Activity {
    /**
     * Passed to startActivityForResult in phoneLogin and matched again in onActivityResult. It is
     * public, static and not final, so changing it changes both sides.
     */
    public static int APP_REQUEST_CODE = 99;
    private static final String TAG = "PhoneAuthActivity";
    /**
     * Bundle key under which mVerificationInProgress survives activity recreation; it is written
     * in onSaveInstanceState and read in onRestoreInstanceState.
     */
    private static final String KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress";
    GPSTracker gpsTracker;
    DatabaseHandler db;
    ImageView animImg, anim_resend;
    AnimationDrawable frameAnimation, frameAnimationResend;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /* Login Work */
    TextView tv_forgotpassword;
    /**
     * The country code followed by the national number, without "+". For example, code "12" and
     * number "3456789012" give "123456789012". registerNewPhoneNumber later replaces it with the
     * number from Account Kit.
     */
    String number;
    String state;
    RelativeLayout alertLayout, mainLayout;
    TextView alertTxt, msg_verification, msg_login, tv_number, title_login, title_verification;
    ImageButton btn_back, alertCloseBtn;
    Button btn_submit;
    TextView callUsTxt, callTxt, whatsAppText;
    LinearLayout callBtn;
    AppEventsLogger logger;
    EditText et_password;

    /**
     * True from the moment verifyPhoneNumber is requested until Firebase reports completion or
     * failure; while it is true, onStart does not start another request.
     */
    private boolean mVerificationInProgress = false;

    private FirebaseAuth mAuth;
    /**
     * Set only by onCodeSent and null until then; verifyPhoneNumberWithCode checks it before
     * building a credential.
     */
    private String mVerificationId;
    /**
     * Token from onCodeSent, handed to resendVerificationCode so another SMS can be requested for
     * the same number.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Shared with the AsyncTasks: each URL is assigned just before its task is executed and is
     * read in doInBackground, so a task reads whichever URL was stored last.
     */
    public String  verifyPassUrl = "", forgotPassUrl = "";
    String prefName = "IVY_Customer";
    Typeface helvetica35Face, helvetica45Face, helvetica75Face;

    /**
     * Set when the call button is tapped; onResume then asks for the passcode given by the support
     * representative.
     */
    boolean localCode = false;
    /**
     * Counts taps on the resend link, refused ones included. At 1 or more, later failures hide and
     * disable the link instead of offering another resend.
     */
    int resendCount = 0;
    /**
     * defaultCode holds the six-digit fallback passcode computed in onCreate and stays 0 when the
     * number is too short; codeFactor is the amount added to each digit.
     */
    int defaultCode = 0, codeFactor = 2;

    /**
     * Evaluated when the activity object is constructed, before onCreate runs.
     */
    AccessToken accessToken = AccountKit.getCurrentAccessToken();
    /**
     * URL for SendCode, built in registerNewPhoneNumber.
     */
    String authenticationURL = "";
    /**
     * UID and message are filled by SendCode on its background thread from a type "1" response and
     * read in its onPostExecute.
     */
    public String UID = "";
    public String message = "";
    /**
     * The 60-second countdown shown on the resend link. It is created near the end of onCreate,
     * which is early enough because the link can only be tapped after onCreate returns.
     */
    CountDownTimer resendTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = AppEventsLogger.newLogger(this);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // setStatusBarColor and the system-bar flag exist only from Lollipop on, so older devices
        // keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.dark_blue_color));
        }


        //this upper code is to remove the title bar.

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // checkSelfPermission and requestPermissions are Activity methods from API 23 on,
            // hence the version guard.
            requestLocationPermission();

        }
        setContentView(R.layout.activity_code);

        if (savedInstanceState != null) {
            // The framework calls onRestoreInstanceState only after onStart. Restoring here sets
            // mVerificationInProgress early enough for onStart to skip a second verification
            // request.
            onRestoreInstanceState(savedInstanceState);
        }

        helvetica35Face = Typeface.createFromAsset(getAssets(), "fonts/helvetica-neue-lt-std-35-thin.otf");
        helvetica45Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
        helvetica75Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Bd.otf");

        alertLayout = (RelativeLayout) findViewById(R.id.alert_layout);
        alertLayout.setVisibility(View.GONE);

        alertTxt = (TextView) findViewById(R.id.alert_txt);
        alertTxt.setTypeface(helvetica45Face);

        alertCloseBtn = (ImageButton) findViewById(R.id.alert_close);

        whatsAppText = (TextView) findViewById(R.id.whatsapp_txt);
        // Starts the Account Kit phone login; its result arrives in onActivityResult.
        whatsAppText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneLogin(view);

            }
        });

        alertCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertLayout.setVisibility(View.GONE);
            }
        });

        // The callbacks built next use callBtn, anim_resend, frameAnimationResend and
        // tv_forgotpassword, which are assigned further down. They only fire after onStart calls
        // verifyPhoneNumber, and by then onCreate has set all of them.
        mAuth = FirebaseAuth.getInstance();

        // Initialize phone auth callbacks

        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // This callback will be invoked in two situations:
                // 1 - Instant verification. In some cases the phone number can be instantly
                //     verified without needing to send or enter a verification code.
                // 2 - Auto-retrieval. On some devices Google Play services can automatically
                //     detect the incoming verification SMS and perform verification without
                //     user action.
                Log.e(TAG, "onVerificationCompleted:" + credential);
                // Clearing the flag means a later onStart will begin a fresh verification.
                mVerificationInProgress = false;
                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // This callback is invoked in an invalid request for verification is made,
                // for instance if the the phone number format is not valid.
                Log.e(TAG, "onVerificationFailed", e);
                mVerificationInProgress = false;
                // Every failure type shows a message, reveals the call button and stops the resend
                // spinner. Only an invalid number also records "invalidNumber" in prefs and closes
                // the screen after 500 ms.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    alertLayout.setVisibility(View.VISIBLE);
                    alertTxt.setText("Oops! looks like your number is invalid, Please check your number and try again.");
                    callBtn.setVisibility(View.VISIBLE);
                    anim_resend.setVisibility(View.INVISIBLE);
                    frameAnimationResend.stop();
                    pref.edit().putString("invalidNumber", "true").apply();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },500);

                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                    alertLayout.setVisibility(View.VISIBLE);
                    alertTxt.setText("Hey! Seems like you are having trouble in verifying, give us a call to complete your verification.");
                    callBtn.setVisibility(View.VISIBLE);
                    anim_resend.setVisibility(View.INVISIBLE);
                    frameAnimationResend.stop();
                } else if (e instanceof FirebaseNetworkException) {
                    alertLayout.setVisibility(View.VISIBLE);
                    alertTxt.setText("Sorry we are unable to verify your number at the moment, please give us a call to complete the verification.");
                    callBtn.setVisibility(View.VISIBLE);
                    anim_resend.setVisibility(View.INVISIBLE);
                    frameAnimationResend.stop();
                } else if (e instanceof FirebaseAuthInvalidUserException) {
                    alertLayout.setVisibility(View.VISIBLE);
                    alertTxt.setText("Hey! we’re unable to proceed here, Please give us a call for further assistance.");
                    callBtn.setVisibility(View.VISIBLE);
                    anim_resend.setVisibility(View.INVISIBLE);
                    frameAnimationResend.stop();
                } else {
                    alertLayout.setVisibility(View.VISIBLE);
                    alertTxt.setText("Hey! we’re unable to proceed here, Please give us a call for further assistance.");
                    callBtn.setVisibility(View.VISIBLE);
                    anim_resend.setVisibility(View.INVISIBLE);
                    frameAnimationResend.stop();
                    // For failures not matched above, the resend link is offered again only if no
                    // resend has been tapped yet.
                    if (resendCount >= 1) {
                        tv_forgotpassword.setVisibility(View.INVISIBLE);
                        tv_forgotpassword.setEnabled(false);
                    } else {
                        tv_forgotpassword.setVisibility(View.VISIBLE);
                        tv_forgotpassword.setEnabled(true);
                    }
                }
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                // The SMS verification code has been sent to the provided phone number, we
                // now need to ask the user to enter the code and then construct a credential
                // by combining the code with a verification ID.
                if (verificationId != null && !verificationId.isEmpty()) {
                    Log.e(TAG, "onCodeSent:" + verificationId);
                    // Save verification ID and resending token so we can use them later
                    mVerificationId = verificationId;
                    mResendToken = token;
                } else {
                    alertLayout.setVisibility(View.VISIBLE);
                    alertTxt.setText("Hey! Seems like you are having trouble in verification, please give us a call to complete your verification.");
                    callBtn.setVisibility(View.VISIBLE);
                    anim_resend.setVisibility(View.INVISIBLE);
                    frameAnimationResend.stop();
                }
            }
        };

        btn_back = (ImageButton) findViewById(R.id.back_btn);

        title_verification = (TextView) findViewById(R.id.title_verification);
        title_login = (TextView) findViewById(R.id.title_login);
        title_verification.setTypeface(helvetica35Face);
        title_login.setTypeface(helvetica35Face);

        tv_number = (TextView) findViewById(R.id.number_txt);
        tv_number.setTypeface(helvetica75Face);

        msg_verification = (TextView) findViewById(R.id.msg_verification);
        msg_login = (TextView) findViewById(R.id.msg_login);
        msg_verification.setTypeface(helvetica45Face);
        msg_login.setTypeface(helvetica45Face);

        et_password = (EditText) findViewById(R.id.et_password);
        et_password.setTypeface(helvetica45Face);

        et_password.setCursorVisible(true);

        tv_forgotpassword = (TextView) findViewById(R.id.tv_forgotpassword);
        tv_forgotpassword.setTypeface(helvetica45Face);

        callBtn = (LinearLayout) findViewById(R.id.call_btn);

        callUsTxt = (TextView) findViewById(R.id.call_us_txt);
        callUsTxt.setTypeface(helvetica45Face);

        // ACTION_DIAL opens the dialer with the number filled in without placing the call, so no
        // call permission is needed. Setting localCode changes the instruction text once the user
        // comes back and onResume runs.
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(Utils.company_contact_number));
                startActivity(intent);
                localCode = true;
            }
        });

        callTxt = (TextView) findViewById(R.id.call_txt);
        callTxt.setTypeface(helvetica45Face);
        callTxt.setText(Html.fromHtml("If you haven't received the passcode within 60 seconds, please tap on resend button below or call us."));

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setTypeface(helvetica75Face);

        gpsTracker = new GPSTracker(this);

        db = new DatabaseHandler(this);
        pref = getSharedPreferences(prefName, 0);
        // Builds the same value the number field describes; tv_number shows it with a leading "+",
        // and gettingWhatsAppLoginInformation compares the Account Kit number against that shown
        // text.
        number = pref.getString("correspondingCode", "") + pref.getString("number", "");
        state = pref.getString("user_exists", "false");

        title_verification.setVisibility(View.VISIBLE);
        msg_verification.setVisibility(View.VISIBLE);
        tv_number.setText("+" + number);

        animImg = (ImageView) findViewById(R.id.anim_img);
        anim_resend = (ImageView) findViewById(R.id.anim_resend);
        anim_resend.setVisibility(View.GONE);
        animImg.setVisibility(View.GONE);
        animImg.setBackgroundResource(R.drawable.custom_progress_dialog_animation);
        anim_resend.setBackgroundResource(R.drawable.custom_progress_dialog_animation);

        frameAnimation = (AnimationDrawable) animImg.getBackground();
        frameAnimationResend = (AnimationDrawable) anim_resend.getBackground();


        // The length test runs on the raw string before stripping. A shorter number shows the
        // invalid-number alert, records "invalidNumber" and finishes after 500 ms, leaving
        // defaultCode at 0.
        if (number.length()>=10) {

            // Local fallback passcode derived from the number's digits, each shifted by codeFactor
            String modifiedNumber = number.replaceAll("[-+.^:,]","");
            // Keeps the six digits from the seventh-last to the second-last. For example,
            // "123456789012" gives "678901".
            modifiedNumber = modifiedNumber.substring(modifiedNumber.length() - 7,modifiedNumber.length() -1);

            char phoneNumber[] = modifiedNumber.toCharArray();

            String modifiedCode = "";

            // Each digit gets codeFactor added and only the first digit of the sum is kept, so 8
            // and 9 both become 1. For example, "678901" becomes 8, 9, 1, 1, 2, 3, giving
            // "891123". Because every sum is at least 2, the code never starts with 0, which keeps
            // String.valueOf(defaultCode) six characters long.
            for (char temp: phoneNumber ){
                // Any character that survives the stripping but is not a digit, such as a space,
                // makes parseInt throw here.
                int digit = Integer.parseInt(String.valueOf(temp));
                digit = digit + codeFactor;
                int extractedDigit = Integer.parseInt(String.valueOf(String.valueOf(digit).charAt(0)));
                modifiedCode += extractedDigit;
            }

            defaultCode = Integer.parseInt(modifiedCode);

        } else {
            alertLayout.setVisibility(View.VISIBLE);
            alertTxt.setText("Oops! looks like your number is invalid, Please check your number and try again.");

            pref.edit().putString("invalidNumber", "true").apply();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },500);

        }

        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action submits. Returning false leaves the event
                // unconsumed, so the IME's own handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if(haveNetworkConnection())
                    {
                        // Requires at least six characters, and longer input also passes. A code
                        // equal to defaultCode goes straight to the server's verifyPasscode,
                        // skipping Firebase; any other code is checked as the SMS code.
                        if(!et_password.getText().toString().isEmpty() && et_password.getText().toString().length()>=6)
                        {
                            if (et_password.getText().toString().equals(String.valueOf(defaultCode))) {

                                // The phone parameter is the number with punctuation stripped, the
                                // passcode is URL-encoded, and timeinmillis carries the current
                                // time.
                                try {
                                    // The service checks the code against the passcode it holds; the app sets none itself.
                                    verifyPassUrl = Utils.baseURL + "verifyPasscode.php?phone=" +
                                            number.replaceAll("[-+.^:,]","") + "&passcode=" + URLEncoder.encode(et_password.getText().toString(), "utf-8") +
                                            "&timeinmillis=" + System.currentTimeMillis();
                                    new VerifyPasscode().execute();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                            } else {

                                String code = et_password.getText().toString();
                                verifyPhoneNumberWithCode(mVerificationId, code);

                            }

                        }else
                        {
                            et_password.setError("Please enter 6 digits passcode.");
                        }
                    }else
                    {
                        showNoConnectionDialog();
                    }
                }
                return false;
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent authenticationIntent = new Intent(PhoneAuthActivity.this, AuthenticationActivity.class);
                // The launcher waits beneath this screen: back returns to it rather than stacking another.
                authenticationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(authenticationIntent);
                finish();
            }
        });

        // Uses the same checks and routing as the keyboard Done action above.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(haveNetworkConnection())
                {
                    if(!et_password.getText().toString().isEmpty() && et_password.getText().toString().length()>=6)
                    {
                        if (et_password.getText().toString().equals(String.valueOf(defaultCode))) {

                            try {
                                // The service checks the code against the passcode it holds; the app sets none itself.
                                verifyPassUrl = Utils.baseURL + "verifyPasscode.php?phone=" +
                                        number.replaceAll("[-+.^:,]","") + "&passcode=" + URLEncoder.encode(et_password.getText().toString(), "utf-8") +
                                        "&timeinmillis=" + System.currentTimeMillis();
                                new VerifyPasscode().execute();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                        } else {

                            String code = et_password.getText().toString();
                            verifyPhoneNumberWithCode(mVerificationId, code);

                        }

                    }else
                    {
                        et_password.setError("Please enter 6 digits passcode.");
                    }
                }else
                {
                    showNoConnectionDialog();
                }
            }
        });


        tv_forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A second or later tap is refused with a message pointing to the call option, and
                // the counter still increases.
                if (resendCount >= 1) {
                    tv_forgotpassword.setVisibility(View.INVISIBLE);
                    tv_forgotpassword.setEnabled(false);
                    alertLayout.setVisibility(View.VISIBLE);
                    alertTxt.setText("Sorry, resending multiple times is not allowed. Please call us to get your passcode.");

                } else {
                    anim_resend.setVisibility(View.VISIBLE);
                    frameAnimationResend.start();
                    tv_forgotpassword.setEnabled(false);
                    // Cancelling first restarts the countdown from a full 60 seconds.
                    resendTimer.cancel();
                    resendTimer.start();
                    // Sends the stored resend token with the "+"-prefixed number; the outcome
                    // arrives through the same mCallbacks.
                    resendVerificationCode("+" + number, mResendToken);
                }
                resendCount++;
            }
        });

        resendTimer = new CountDownTimer(60000, 1000) {

            int sec = 60;

            public void onTick(long millisUntilFinished) {
                Log.e("millisUntilFinished", "" + millisUntilFinished);
                // Subtracting 1 before dividing keeps whole-second values from rounding up. For
                // example, 59990 ms gives 59 and shows "0:59", and 5000 ms gives 4 and shows
                // "0:04".
                sec = (int) ((millisUntilFinished - 1) / 1000);

                if (String.valueOf(sec).length() == 1) {

                    tv_forgotpassword.setText("0:0" + sec);

                } else {

                    tv_forgotpassword.setText("0:" + sec);
                }

            }

            // After the full minute, the resend link becomes a tappable "Resend now", and the call
            // button replaces the spinner.
            public void onFinish() {

                tv_forgotpassword.setText(Html.fromHtml("<u>Resend now</u>"));
                tv_forgotpassword.setEnabled(true);
                callBtn.setVisibility(View.VISIBLE);
                anim_resend.setVisibility(View.INVISIBLE);
                frameAnimationResend.stop();
            }

        };

        // Starting state: the spinner runs, the call button is hidden, and the resend link is
        // visible but disabled until the timer finishes.
        anim_resend.setVisibility(View.VISIBLE);
        frameAnimationResend.start();
        callBtn.setVisibility(View.INVISIBLE);
        tv_forgotpassword.setVisibility(View.VISIBLE);
        tv_forgotpassword.setEnabled(false);
        resendTimer.start();

        if (resendCount >= 1) {
            tv_forgotpassword.setVisibility(View.INVISIBLE);
            tv_forgotpassword.setEnabled(false);
        } else {
            tv_forgotpassword.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Dialog that offers WhatsApp through openWhatsApp or the phone dialer through opencallusnow.
     */
    private void displayWhatsappAndCallusDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Do you want to Contact with us ?");
        builder.setMessage("Choose desire Option");
        builder.setCancelable(true);
        builder.setPositiveButton("WhatsApp", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openWhatsApp();
            }
        });
        builder.setNegativeButton("Call us Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               opencallusnow();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void opencallusnow() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(Utils.company_contact_number));
        startActivity(intent);
    }



    /**
     * Builds a WhatsApp send URL for the fixed number with empty text and limits the intent to the
     * WhatsApp package. If nothing can handle it, nothing happens; the toast appears only when an
     * exception is thrown.
     */
    private void openWhatsApp() {
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            Intent i = new Intent(Intent.ACTION_VIEW);
            String url = "https://api.whatsapp.com/send?phone="+ "+920000000000" +"&text=" + URLEncoder.encode("", "UTF-8");
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            if (i.resolveActivity(packageManager) != null) {
                startActivity(i);
            }
        } catch(Exception e)
        {
            Log.e("ERROR WHATSAPP",e.toString());
            Toast.makeText(getApplicationContext(),"Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on first display and on every return to the foreground. A new verification starts
        // unless one is already in progress.
        if (haveNetworkConnection()) {
            mAuth.getCurrentUser();
            // A return from the dialer or settings keeps the verification already under way.
            if (!mVerificationInProgress) {
                startPhoneNumberVerification("+" + number);
            }
        } else {
            // Without Wi-Fi or mobile data, no SMS is requested, and the user is pointed to the
            // call button instead.
            alertLayout.setVisibility(View.VISIBLE);
            alertTxt.setText("It looks like the internet is slow at the moment, please try again or give us a call to complete your verification.");
            callBtn.setVisibility(View.VISIBLE);
            anim_resend.setVisibility(View.INVISIBLE);
            frameAnimationResend.stop();

        }
    }

    // SmsListener hands on the code of the verification SMS while this screen is open.
    private final BroadcastReceiver smsCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fills the field with the code from the broadcast's "code" extra; the user still has
            // to submit it.
            et_password.setText(intent.getStringExtra("code"));
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so a code broadcast while the screen is in
        // the background is not received.
        LocalBroadcastManager.getInstance(this).registerReceiver(smsCodeReceiver, new IntentFilter("custom-event-name"));

        if (localCode) {
            msg_verification.setText("Please enter passcode provided by our customer support representative to proceed.");
        }

    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsCodeReceiver);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_VERIFY_IN_PROGRESS, mVerificationInProgress);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mVerificationInProgress = savedInstanceState.getBoolean(KEY_VERIFY_IN_PROGRESS);
    }

    /**
     * Asks Firebase to send a code to the number with a 60-second timeout and binds the callbacks
     * to this activity. The flag is raised right after the request so onStart will not repeat it.
     */
    private void startPhoneNumberVerification(String phoneNumber) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                mCallbacks);        // OnVerificationStateChangedCallbacks

        mVerificationInProgress = true;
    }

    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        if (verificationId == null) {
            // No code has been sent for this number, so there is nothing to check it against.
            alertLayout.setVisibility(View.VISIBLE);
            alertTxt.setText("Hey! Seems like you are having trouble in verification, please give us a call to complete your verification.");
            callBtn.setVisibility(View.VISIBLE);
            return;
        }
        // The credential pairs the stored verification id with the typed code; Firebase checks the
        // pair during sign-in.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);

        et_password.setText(code);
        signInWithPhoneAuthCredential(credential);
    }

    private void resendVerificationCode(String phoneNumber,
                                        PhoneAuthProvider.ForceResendingToken token) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                mCallbacks,         // OnVerificationStateChangedCallbacks
                token);             // ForceResendingToken from callbacks
    }

    /**
     * On success, records the authenticated flags and runs GetPasscode, whose completion runs
     * VerifyPasscode. On failure, only an invalid-credential error changes the screen; other
     * errors are only logged.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.e(TAG, "signInWithCredential:success");

                            task.getResult().getUser();

                            // apply writes the flags asynchronously, and the passcode request
                            // starts without waiting for it.
                            editor = pref.edit();
                            editor.putString("authentication", "true");
                            editor.putString("authenticated", "true");

                            editor.apply();

                            try {
                                // Here the whole number is URL-encoded as it stands, while the
                                // verifyPasscode URLs send it with punctuation stripped.
                                forgotPassUrl = Utils.baseURL + "getPasscode.php?phone=" +
                                        URLEncoder.encode(number, "utf-8") + "&passcode=" + URLEncoder.encode(et_password.getText().toString(), "utf-8") +
                                        "&timeinmillis=" + System.currentTimeMillis();
                                new GetPasscode().execute();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Sign in failed, display a message and update the UI
                            Log.e(TAG, "signInWithCredential:failure", task.getException());
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {

                                btn_submit.setEnabled(true);

                                alertLayout.setVisibility(View.VISIBLE);

                                // After a resend, a wrong code leads to the call prompt and hides
                                // the resend link; before any resend, the user may retry or
                                // resend.
                                if (resendCount >= 1) {

                                    alertTxt.setText("Hey! Seems like you are having trouble in verification, please give us a call to complete your verification.");
                                    tv_forgotpassword.setVisibility(View.INVISIBLE);
                                    tv_forgotpassword.setEnabled(false);
                                } else {

                                    alertTxt.setText("Oops! you’ve entered an invalid passcode, please check your passcode and try again.");
                                    tv_forgotpassword.setVisibility(View.VISIBLE);
                                    tv_forgotpassword.setEnabled(true);
                                }

                                callBtn.setVisibility(View.VISIBLE);
                                anim_resend.setVisibility(View.INVISIBLE);
                                frameAnimationResend.stop();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the countdown so onTick and onFinish no longer update views after the activity is
        // gone.
        resendTimer.cancel();
    }




    /**
     * Asks only for fine location, and only when it has not been granted yet.
     */
    private void requestLocationPermission() {
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionsNeeded.add("GPS");
        }
        if (permissionsList.size() > 0) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * An instance field initialised at construction, so it already holds 124 when onCreate calls
     * requestLocationPermission.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {


        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // Both permissions start out as granted and are then overwritten with the actual
                // results. Because only fine location is requested, GET_ACCOUNTS keeps its
                // default. For example, denying location leaves it DENIED in the map and shows the
                // toast.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initialize the map with both permissions

                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for both permissions
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED
                        ) {
                    Toast.makeText(PhoneAuthActivity.this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



    /**
     * Adds the permission to the list when it is not granted. It returns false only when it is not
     * granted and Android says no rationale should be shown; otherwise it returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;

        }
        return true;
    }

    /**
     * Returns true if any network reported as WIFI or MOBILE is connected; other network types are
     * not counted.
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

        if (haveConnectedWifi || haveConnectedMobile) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Settings opens the system settings screen; Cancel and dismissing the dialog only close it.
     */
    private void showNoConnectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setMessage("Please connect to internet first.");
        builder.setTitle("No Internet Connection");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        builder.show();
    }

    /**
     * Asks the server's verifyPasscode endpoint to confirm the number and passcode. A "type" of
     * "1" completes the registration and opens ServicesActivity; anything else shows the
     * wrong-passcode state.
     */
    private class VerifyPasscode extends AsyncTask<Void,Void,Void> {

        String type = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ServiceHandler sh = new ServiceHandler();
            // Runs on the background thread and reads the verifyPassUrl that was set just before
            // execute.
            String jsonStr = sh.makeServiceCall(verifyPassUrl, ServiceHandler.GET);
            Log.e("SendPassword response", String.valueOf(jsonStr));
            if(jsonStr != null)
            {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    type = jsonObject.getString("type");

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
            else
            {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("type",type);
            // type stays "" when the response is null or is not JSON with a "type" field, so those
            // cases are also handled as a wrong passcode.
            if(type.equals("1"))
            {

                logCompleteRegistrationEvent("register event");

                Intent intent = new Intent(PhoneAuthActivity.this, ServicesActivity.class);
                intent.putExtra("fromActivity", "enterPassword");
                // Clearing the task means back from ServicesActivity does not return to this
                // screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }else
            {
                alertLayout.setVisibility(View.VISIBLE);

                if(resendCount>=1) {

                    alertTxt.setText("Hey! Seems like you are having trouble in verification, please give us a call to complete your verification.");
                    tv_forgotpassword.setVisibility(View.INVISIBLE);
                    tv_forgotpassword.setEnabled(false);
                }else {

                    alertTxt.setText("Oops! you’ve entered an invalid passcode, please check your passcode and try again.");
                    tv_forgotpassword.setVisibility(View.VISIBLE);
                    tv_forgotpassword.setEnabled(true);
                }
                animImg.setVisibility(View.GONE);
                frameAnimation.stop();
                btn_submit.setEnabled(true);
            }
        }


    }

    /**
     * Calls the server's getPasscode endpoint for the current number and field text, then starts
     * VerifyPasscode with the same values.
     */
    private class GetPasscode extends AsyncTask<Void, Void, Void> {

        String type = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            ServiceHandler serviceHandler = new ServiceHandler();
            String jsonString = serviceHandler.makeServiceCall(forgotPassUrl, ServiceHandler.GET);

            if (jsonString != null) {

                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    type = jsonObject.getString("type");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * Builds verifyPassUrl and runs VerifyPasscode whatever the getPasscode response was.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                verifyPassUrl = Utils.baseURL + "verifyPasscode.php?phone=" +
                        number.replaceAll("[-+.^:,]","") + "&passcode=" + URLEncoder.encode(et_password.getText().toString(), "utf-8") +
                        "&timeinmillis=" + System.currentTimeMillis();
                new VerifyPasscode().execute();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Opens the Account Kit phone login and asks for an access token rather than an authorization
     * code; the result comes back under APP_REQUEST_CODE.
     */
    public void phoneLogin(final View view) {
        final Intent intent = new Intent(getApplicationContext(), AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        LoginType.PHONE,
                        AccountKitActivity.ResponseType.TOKEN);
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                configurationBuilder.build());
        startActivityForResult(intent, APP_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles, in order, an error, a cancelled login, a returned access token, and otherwise
        // the first ten characters of the authorization code; each case ends in a toast.
        if (requestCode == APP_REQUEST_CODE) { // confirm that this response matches your request
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            String toastMessage;
            if (loginResult.getError() != null) {
                toastMessage = loginResult.getError().getErrorType().getMessage();
                showErrorActivity();
            } else if (loginResult.wasCancelled()) {
                toastMessage = "Login Cancelled";
            } else {
                if (loginResult.getAccessToken() != null) {
                    toastMessage = "Success:" + loginResult.getAccessToken().getAccountId();
                    gettingWhatsAppLoginInformation();

                } else {
                    toastMessage = String.format(
                            "Not Success:%s...",
                            loginResult.getAuthorizationCode().substring(0, 10));
                }
            }

            // Surface the result to your user in an appropriate way.
            Toast.makeText(
                    this,
                    toastMessage,
                    Toast.LENGTH_LONG)
                    .show();
        }
    }


    /**
     * Fetches the Account Kit account. A number equal to the one on screen goes straight to the
     * passcode chain; a different number is registered first.
     */
    private void gettingWhatsAppLoginInformation() {
        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
            @Override
            public void onSuccess(final Account account) {

                String userPhoneNumber = account.getPhoneNumber().toString();
                String registeredNumber = tv_number.getText().toString();
                // Compares the account's phone number string with the displayed "+" plus number
                // text, so the two must match character for character.
                if(registeredNumber.equals(userPhoneNumber))
                {
                    // Puts this fixed six-character value into the field, and
                    // goToMyLoggedInActivity sends it as the passcode parameter.
                    et_password.setText("123456");
                    goToMyLoggedInActivity();
                }else {
                    Toast.makeText(getApplicationContext(),"Register New Number"+userPhoneNumber, Toast.LENGTH_LONG).show();
                    registerNewPhoneNumber(userPhoneNumber);
                }
            }

            @Override
            public void onError(final AccountKitError error) {
                String toastMessage = error.toString();
                Log.e("errorgettingphonenum",error.toString());
                Toast.makeText(getApplicationContext(),"Account Kit "+toastMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The parameter shadows the field, so the assignment below makes every later request use the
     * Account Kit number.
     */
    public void registerNewPhoneNumber(String number) {

        try {
            this.number = number;
            // Sends the stored name and device token with the number, dashes removed, all
            // URL-encoded.
            authenticationURL = Utils.baseURL + "regdata.php?name=" + URLEncoder.encode(pref.getString("name", ""), "utf-8") +
                    "&devicetoken=" + URLEncoder.encode(pref.getString("GCMToken", ""), "utf-8") + "&deviceType=ANDROID&phone=" +
                    URLEncoder.encode(number.replaceAll("-",""), "utf-8") + "&timeinmillis=" + System.currentTimeMillis();
            new SendCode().execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the getPasscode URL from the current number and field text and runs GetPasscode,
     * which then runs VerifyPasscode.
     */
    public void goToMyLoggedInActivity() {

        try {
            forgotPassUrl = Utils.baseURL + "getPasscode.php?phone=" +
                    URLEncoder.encode(number, "utf-8") + "&passcode=" + URLEncoder.encode(et_password.getText().toString(), "utf-8") +
                    "&timeinmillis=" + System.currentTimeMillis();
            new GetPasscode().execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public void showErrorActivity() {
        Toast.makeText(getApplicationContext(), "Error login via WhatsApp", Toast.LENGTH_LONG).show();
    }


    /**
     * Logs the standard completed-registration event with the given method name as its parameter.
     */
    public void logCompleteRegistrationEvent(String registrationMethod) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method", registrationMethod);
        logger.logEvent("fb_mobile_complete_registration", parameters);
    }

    /**
     * Registers the number with the server's regdata endpoint. On a type "1" response it stores
     * the returned id and the number in prefs and continues with the passcode chain.
     */
    private class SendCode extends AsyncTask<Void, Void, Void> {
        String type = "";

        @Override
        protected void onPreExecute() {
            Log.e("authentication url ", authenticationURL);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ServiceHandler sh = new ServiceHandler();
            String jsonStr = sh.makeServiceCall(authenticationURL, ServiceHandler.GET);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    type = jsonObject.getString("type");
                    // message and data are read only for a type "1" response; otherwise UID and
                    // message keep their earlier values.
                    if (type.equals("1")) {
                        message = jsonObject.getString("message");
                        UID = jsonObject.getString("data");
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("result",String.valueOf(aVoid));
            // With correspondingCode "12" and number "+12345678901", digits is "12345678901" and
            // "345678901" is stored. With code "99", the code is cleared and all eleven digits are
            // stored.
            if (type.equals("1")) {
                editor = pref.edit();
                // The Account Kit number is "+<country code><number>": every reader adds the code
                // and "+" again, so only the national part is stored under "number".
                String digits = number.replaceAll("[-+]", "");
                String code = pref.getString("correspondingCode", "");
                if (!digits.startsWith(code)) {
                    code = "";
                    editor.putString("correspondingCode", code);
                }
                editor.putString("number", digits.substring(code.length()));
                editor.putString("uid", UID);
                editor.putString("customer_id",UID);
                // The server message "Logged In" marks an existing user; any other message marks a
                // new one.
                if (message.equals("Logged In")) {
                    editor.putString("user_exists", "true");
                } else {
                    editor.putString("user_exists", "false");

                }
                // commit writes synchronously, so these values are saved before the passcode chain
                // starts.
                editor.putString("authenticated", "false");
                editor.commit();
                et_password.setText("123456");
                goToMyLoggedInActivity();

            }
        }
    }

}
