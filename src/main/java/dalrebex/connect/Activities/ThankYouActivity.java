/*
 * Displays a full-screen confirmation with three text labels and a done button, each styled with a
 * bundled font. Pressing done opens ServicesActivity with the extras
 * fromActivity="ThankYouActivity" and Exit="no", using CLEAR_TOP, and then finishes this screen.
 * The back key is ignored, so the done button is the only way to leave.
 */
package dalrebex.connect.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalrebex.connect.R;

public class ThankYouActivity extends Activity {

	TextView tv1,tv2,tv3;
	
	Button doneBtn;

	RelativeLayout mainLayout;

	//Fonts
	Typeface  helvetica45Face, helvetica55Face,helvetica75Face;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	String prefName = "IVY_Customer";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Hide status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);



		// Status bar colour calls need Lollipop or later; older versions skip them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();

			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.dark_blue_color));
		}

		setContentView(R.layout.activity_thank_you);


		pref = getSharedPreferences(prefName, 0);
		

		//Load fonts
		helvetica45Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");

		helvetica55Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Roman.otf");

		helvetica75Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Bd.otf");

		//Link Controls

		mainLayout = (RelativeLayout)findViewById(R.id.main_layout);


		// Labels 2 and 3 share the light face, while label 1 uses the roman face and the button
		// uses the bold face.
		tv1 = (TextView)findViewById(R.id.textView1);
		tv1.setTypeface(helvetica55Face);

		tv2 = (TextView)findViewById(R.id.textView2);
		tv2.setTypeface(helvetica45Face);

		tv3 = (TextView)findViewById(R.id.textView3);
		tv3.setTypeface(helvetica45Face);

		doneBtn = (Button)findViewById(R.id.done_btn);
		doneBtn.setTypeface(helvetica75Face);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in=new Intent(ThankYouActivity.this,ServicesActivity.class);
				in.putExtra("fromActivity","ThankYouActivity");
				in.putExtra("Exit","no");
				// If ServicesActivity is already in this task, the activities above it are
				// cleared, so it returns to the top instead of stacking a new copy on this screen.
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);

				// Finishing here means this screen cannot be returned to from ServicesActivity.
				finish();
			}
		});
	}
	/**
	 * With back ignored, the done button is the only way off this screen.
	 */
	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}
}
