/*
 * Shows the customer's stored name, email and phone number from the "IVY_Customer" preferences on
 * an editable profile screen. On save, it sends the name, email and stored phone to the server as
 * GET query parameters through a background task. The save click builds the request URL into a
 * shared field, which SendUserInfo then reads on both the UI and worker threads. A reply whose
 * "type" is "1" writes the edited values back to preferences and moves on to RegisterActivity. Any
 * other outcome re-enables saving and shows a retry toast.
 */
package dalrebex.connect.Activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dalrebex.connect.R;
import dalrebex.connect.Services.ServiceHandler;
import dalrebex.connect.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends Activity {

	//Images
	ImageView animImg,useWalletBtn;

	AnimationDrawable frameAnimation;
	TextView nameTxt,emailTxt,numberTxt,rateTxt,useWalletTxt,creditCardInfoTxt,addCardTxt,personalInfoTxt,cardNumberTxt,actionBarName,nameValueTxt,emailValueTxt,numberValueTxt,
			 tv_skip,tv_change_pass;

	Button saveBtn;

	LinearLayout addCardBtn,rateAppBtn,name_layout,change_pass_layout;


	//Fonts
	Typeface  helvetica45Face, helvetica35Face, helvetica55Face;

	SharedPreferences pref;
	SharedPreferences.Editor editor;
	EditText useremail_ET,userName_ET;
	/**
	 * Request URL built by the save click and read by SendUserInfo, so it must be assigned before
	 * execute() is called.
	 */
	String UpdateUserInfoURL ="";
	public String UID = "";
	/**
	 * Preferences file name, the same one ThankYouActivity opens.
	 */
	String prefName = "IVY_Customer";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);




		// Status bar colouring APIs exist only from Lollipop, so older devices keep the default
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();

			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.dark_blue_color));
		}

		// Loaded before any view is filled, because the name, email and phone fields below all
		// read from it.
		pref = getSharedPreferences(prefName, 0);
		setContentView(R.layout.activity_settings);
		userName_ET=(EditText)findViewById(R.id.name_value_txt);
		useremail_ET=(EditText)findViewById(R.id.email_value_txt);
		saveBtn=(Button)findViewById(R.id.save_btn);
		tv_change_pass = (TextView) findViewById(R.id.tv_change_pass);

		//Load fonts
		helvetica35Face = Typeface.createFromAsset(getAssets(), "fonts/helvetica-neue-lt-std-35-thin.otf");
		helvetica45Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
		helvetica55Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Roman.otf");

		//Link Controls

		//Header

		actionBarName = (TextView)findViewById(R.id.title);
		actionBarName.setTypeface(helvetica35Face);

		animImg = (ImageView) findViewById(R.id.anim_img);
		animImg.setVisibility(View.GONE);
		animImg.setBackgroundResource(R.drawable.custom_progress_dialog_animation);
		// The cast holds because custom_progress_dialog_animation is set as the background just
		// above; SendUserInfo starts and stops this animation around the request.
		frameAnimation = (AnimationDrawable) animImg.getBackground();

		tv_skip = (TextView)findViewById(R.id.tv_skip);
		tv_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Goes to RegisterActivity with the same extra as a successful save, and finish()
				// removes this screen from the back stack.
				Intent in=new Intent(SettingsActivity.this,RegisterActivity.class);
				in.putExtra("fromActivity","code");
				startActivity(in);
				finish();

			}
		});
		//******* Personal Information Layout ********

		nameValueTxt = (TextView)findViewById(R.id.name_value_txt);
		nameValueTxt.setTypeface(helvetica45Face);
		// nameValueTxt and userName_ET resolve to the same name_value_txt view, so this pre-fills
		// the editable name field, with an empty string if nothing is stored.
		nameValueTxt.setText(pref.getString("name","")); //Name ip
		userName_ET.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// onKey fires for both key down and key up, so Enter hides the keyboard; returning
				// false still lets the EditText handle the key itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(userName_ET.getWindowToken(), 0);
				}
				return false;
			}
		});
		useremail_ET.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(useremail_ET.getWindowToken(), 0);
				}
				return false;
			}
		});
		emailValueTxt = (TextView)findViewById(R.id.email_value_txt);
		emailValueTxt.setTypeface(helvetica45Face);
		// The same view is useremail_ET, so the stored registration email becomes the editable
		// starting value.
		if(pref.contains("reg_email")) {
			emailValueTxt.setText(pref.getString("reg_email", "")); //Email id ip
		}else
		{
			emailValueTxt.setText("");
		}
		numberValueTxt = (TextView)findViewById(R.id.number_value_txt);
		numberValueTxt.setTypeface(helvetica45Face);
		// For example, correspondingCode "91" and number "5550100" display as "+915550100"; with
		// neither stored, only "+" shows.
		numberValueTxt.setText("+"+pref.getString("correspondingCode","")+pref.getString("number","")); //Phone Number Ip

		//****** Credit Card Info Layout ********

		creditCardInfoTxt = (TextView)findViewById(R.id.credit_card_info_txt);
		creditCardInfoTxt.setTypeface(helvetica55Face);

		addCardBtn = (LinearLayout)findViewById(R.id.add_card_btn);
		addCardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		addCardTxt = (TextView)findViewById(R.id.add_card_txt);
		addCardTxt.setTypeface(helvetica45Face);

		rateAppBtn = (LinearLayout)findViewById(R.id.rate_app_btn);
		change_pass_layout = (LinearLayout)findViewById(R.id.change_pass_layout);
		name_layout = (LinearLayout)findViewById(R.id.profile_name_layout);
		tv_change_pass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent in=new Intent(SettingsActivity.this,ChangePassword.class);
				startActivity(in);

			}
		});
		rateAppBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The market: scheme opens the store app; when no app handles it, the catch block
				// falls back to the web page for the same package.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				// NO_HISTORY keeps the store out of this app's back stack, and NEW_DOCUMENT with
				// MULTIPLE_TASK opens it as a separate task.
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				try {
					startActivity(goToMarket);
				}
				catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
				}
			}
		});

		rateTxt = (TextView)findViewById(R.id.rate_txt);
		rateTxt.setTypeface(helvetica45Face);

		//****** User Wallet Layout ******

		useWalletTxt = (TextView)findViewById(R.id.use_wallet_txt);
		useWalletTxt.setTypeface(helvetica45Face);

		useWalletBtn = (ImageView)findViewById(R.id.use_wallet_btn);
		useWalletBtn.setImageResource(R.drawable.settings_use_wallet_selected);
		change_pass_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The phone is taken from preferences, not from the displayed field, so the user
				// cannot change it here.
				String PhoneNumber=pref.getString("number", "");
				try {
					// Name and email are URL-encoded, so "Ann Lee" becomes "Ann+Lee". The regex
					// strips -, +, ., ^, : and commas from the phone, turning "+91-555.0100" into
					// "915550100". The timeinmillis value differs on every request.
					UpdateUserInfoURL= Utils.baseURL+"updateCustomerData.php?name="
							+ URLEncoder.encode(userName_ET.getText().toString(), "utf-8")+ "&email="
							+ URLEncoder.encode(useremail_ET.getText().toString(), "utf-8")+"&phone="+PhoneNumber.replaceAll("[-+.^:,]", "")+"&timeinmillis="+System.currentTimeMillis();
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// A new task instance is needed for each click, since an AsyncTask can run only
				// once.
				new SendUserInfo().execute();
			}
		});

	}
	/**
	 * Runs the save request off the UI thread and applies its result back on the UI thread.
	 */
	private class SendUserInfo extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Starts empty, so the equals check in onPostExecute takes the retry branch when there is
		 * no response or no parsable "type".
		 */
		String type= "";
		@Override
		protected void onPreExecute() {
			Log.d("userinfo url",UpdateUserInfoURL);
			animImg.setVisibility(View.VISIBLE);
			frameAnimation.start();
			// Disabling save blocks a second request while this one is running; only the failure
			// branch re-enables it.
			saveBtn.setEnabled(false);
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(UpdateUserInfoURL, ServiceHandler.GET);


			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);

					// getString throws JSONException when the key is absent, which leaves type
					// empty.
					type= jsonObj.getString("type");

					if(type.equals("1"))
					{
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
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(type.equals("1")) {
				animImg.setVisibility(View.GONE);
				frameAnimation.stop();
				// commit() writes synchronously, so the new name and email are stored before
				// RegisterActivity starts.
				editor= pref.edit();
				editor.putString("name", userName_ET.getText().toString());
				editor.putString("reg_email", useremail_ET.getText().toString());
				editor.commit();
				Intent in=new Intent(SettingsActivity.this,RegisterActivity.class);
				in.putExtra("fromActivity","code");
				startActivity(in);
				finish();
			}else {
				animImg.setVisibility(View.GONE);
				frameAnimation.stop();
				saveBtn.setEnabled(true);
				Toast.makeText(SettingsActivity.this,"Please try again",Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Only the skip button or a successful save finishes this screen.
	 */
	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}

}
