/*
 * Lets a user change their password. The screen collects the old password and the new one twice.
 * When the two new entries match and are not empty, it builds a request URL and hands it to a
 * background task. The Done action on the confirm field and the continue button run the same check
 * and URL build, sharing SetPasswordURL with the task. The task posts to the server and reads a
 * "type" field from the JSON reply. It closes the screen on "1"; otherwise it re-enables the
 * button and asks the user to retry, with a frame animation shown while the request runs.
 */
package dalrebex.connect.Activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import dalrebex.connect.R;
import dalrebex.connect.Services.ServiceHandler;
import dalrebex.connect.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends Activity
{

    ImageView animImg;
    AnimationDrawable frameAnimation;
    ImageButton backbtn;
    /**
     * Preferences file opened in private mode (0), read here only for the stored phone under key
     * "number".
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String prefName = "IVY_Customer";
    /**
     * Written on the UI thread just before SendUserPass is started and read by its background
     * thread; if encoding fails it keeps its last value.
     */
    String SetPasswordURL = "";
    EditText enter_old_pass, et_enter_pass, et_confirm_pass;
    Button continue_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.dark_blue_color));
        }
        setContentView(R.layout.change_password);

        animImg = (ImageView)findViewById(R.id.anim_img);
        animImg.setVisibility(View.GONE);
        animImg.setBackgroundResource(R.drawable.custom_progress_dialog_animation);
        // The cast works only because the background was just set to the animation resource;
        // SendUserPass starts and stops this animation.
        frameAnimation = (AnimationDrawable) animImg.getBackground();
        pref = getSharedPreferences(prefName, 0);

        enter_old_pass = (EditText)findViewById(R.id.enter_old_password);
        et_enter_pass = (EditText)findViewById(R.id.et_enter_pass);
        et_confirm_pass = (EditText)findViewById(R.id.et_confirm_pass);
        continue_btn = (Button)findViewById(R.id.continue_btn);

        backbtn = (ImageButton)findViewById(R.id.back_btn);
        backbtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        enter_old_pass.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Fires for both key-down and key-up of Enter; returning false leaves the event to
                // default handling, so the field still receives it.
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(enter_old_pass.getWindowToken(), 0);
                }
                return false;
            }
        });

        et_enter_pass.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_enter_pass.getWindowToken(), 0);
                }
                return false;
            }
        });
        et_confirm_pass.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the Done action submits; other actions skip to returning false so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                    String et_str_confirm_pass = et_confirm_pass.getText().toString();
                    String et_str_pass = et_enter_pass.getText().toString();
                    // The isEmpty check rejects the case where both new fields are blank, which
                    // equals alone would accept; the old-password field is only encoded, not
                    // compared.
                    if (!et_str_pass.isEmpty() && et_str_pass.equals(et_str_confirm_pass))
                    {
                        String userPhone = pref.getString("number","");
                        Log.d("creaet pass code number is",userPhone);
                            try
                            {
                                // Both passwords are URL-encoded as UTF-8. The phone has the
                                // characters - + . ^ : and , stripped, so "+1-555.0100" becomes
                                // "15550100". The current time in milliseconds makes each request
                                // URL distinct.
                                SetPasswordURL = Utils.baseURL+"updateCustomerData.php?password=" + URLEncoder.encode(et_confirm_pass.getText().toString(), "utf-8") + "&old_password=" + URLEncoder.encode(enter_old_pass.getText().toString(), "utf-8") + "&phone=" + userPhone.replaceAll("[-+.^:,]","") + "&timeinmillis=" + System.currentTimeMillis();
                            } catch (UnsupportedEncodingException e)
                            {
                                e.printStackTrace();
                            }
                        // A fresh task each time, since an AsyncTask instance can be executed only
                        // once.
                        new SendUserPass().execute();
                    } else
                    {
                        Toast.makeText(ChangePassword.this, "password did'nt match try again", Toast.LENGTH_LONG).show();
                    }
                }
                Log.d("dont hide keyboard", "");
                return false;
            }
        });

        // Same validation and URL as the Done action above, so any change to either must be made
        // in both places.
        continue_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String et_str_confirm_pass = et_confirm_pass.getText().toString();
                String et_str_pass = et_enter_pass.getText().toString();
                if (!et_str_pass.isEmpty() && et_str_pass.equals(et_str_confirm_pass))
                {
                    String userPhone = pref.getString("number","");
                    Log.d("creaet pass code number is",userPhone);
                    try
                    {
                        SetPasswordURL = Utils.baseURL+"updateCustomerData.php?password=" + URLEncoder.encode(et_confirm_pass.getText().toString(), "utf-8") + "&old_password=" + URLEncoder.encode(enter_old_pass.getText().toString(), "utf-8") + "&phone=" + userPhone.replaceAll("[-+.^:,]","") + "&timeinmillis=" + System.currentTimeMillis();
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                    new SendUserPass().execute();
                } else
                {
                    Toast.makeText(ChangePassword.this, "password did'nt match try again", Toast.LENGTH_LONG).show();
                }
            }
        });
    } // end of onCreate

    private class SendUserPass extends AsyncTask<Void,Void,Void>
    {
        /**
         * Stays empty unless the reply parses and carries a "type" string, so onPostExecute treats
         * no reply, invalid JSON or a missing field as failure.
         */
        String type = "";


        @Override
        protected void onPreExecute()
        {
            // the full URL carries the password, so only the endpoint is logged
            Log.d("userinfo url", Utils.baseURL + "updateCustomerData.php");
            animImg.setVisibility(View.VISIBLE);
            frameAnimation.start();
            // Keeps the button from starting a second request while this one runs; onPostExecute
            // re-enables it only on failure.
            continue_btn.setEnabled(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            ServiceHandler sh = new ServiceHandler();
            // Runs off the UI thread; a null reply is logged below and leaves type empty.
            String jsonStr = sh.makeServiceCall(SetPasswordURL, ServiceHandler.POST);
            if (jsonStr != null)
            {
                try
                {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // getString throws JSONException when the key is absent or null; it is caught
                    // and type stays empty.
                    type = jsonObj.getString("type");
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            } else
            {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // On success the screen closes without a message; the logged result is always null
            // because doInBackground returns null.
            if (type.equals("1"))
            {
                animImg.setVisibility(View.GONE);
                frameAnimation.stop();
                finish();
                Log.d("create pas result", String.valueOf(result));
            } else
            {
                animImg.setVisibility(View.GONE);
                frameAnimation.stop();
                continue_btn.setEnabled(true);
                Toast.makeText(ChangePassword.this, "Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Delegates to the default, which finishes the activity just as the on-screen back button
     * does.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
