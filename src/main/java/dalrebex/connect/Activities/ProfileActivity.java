/*
 * Shows the user's profile, read from the "IVY_Customer" preferences, and lets the user change it.
 * Tapping the name or email row opens UpdateEmailActivity with an "updated" extra that names the
 * field. Gender is picked in a bottom sheet and saved as "u_gender". The birth date comes from a
 * date picker and goes through the static updateDisplay and saveDob, which write the static dobET
 * and the "dateofbirth" key. initViews must run before getDataFromSharedPref, because it sets pref
 * and the views that method fills, and onResume rereads the preferences each time the screen
 * returns to the front.
 */
package dalrebex.connect.Activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalrebex.connect.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Tap targets for each profile field, found in initViews; the listeners are attached in
     * onCreate.
     */
    RelativeLayout linearName, linearEmail, linearNumber, linearGender, linearDOB;
    TextView nameET, emailEt, numberET, genderET;
    /**
     * Static so the static updateDisplay can write to it. It holds the view of the most recently
     * created instance, and it is replaced each time initViews runs and let go at its onDestroy.
     */
    static TextView dobET;
    ImageView backBtn;
    TextView titleTxt;
    /**
     * Loaded from asset fonts in initViews; the 45 face is set on the five field views, and the 55
     * and 75 faces on the gender choices.
     */
    Typeface helvetica35Face, helvetica45Face, helvetica25Face, helvetica55Face,helvetica75Face;
    /**
     * Preference file shared with saveDob, which repeats the same literal because it is static, so
     * the two names must stay equal.
     */
    String prefName = "IVY_Customer";
    SharedPreferences pref;
    /**
     * Created fresh in saveGender on each save.
     */
    SharedPreferences.Editor editor;
    ImageView profileImage;

    /**
     * The gender picker is built in initViews and reused for every tap on the gender row.
     */
    BottomSheetDialog bottomSheetDialog;
    View bottomSheetView;
    BottomSheetBehavior bottomSheetBehavior;

    /**
     * Dismisses the dialog once the sheet has been dragged to the hidden state, so the dialog
     * closes together with its sheet.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheetDialog.dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must come before setContentView, since Android rejects window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor exists only from API 21; clearing the translucent flag and asking to
        // draw system bar backgrounds lets the colour apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.dark_blue_color));
        }
        setContentView(R.layout.activity_profile);
        // Must run before the listeners below, which use the rows, the bottom sheet and its
        // behaviour that it creates.
        initViews();

        linearName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same screen edits both name and email; the "updated" extra tells it which
                // field to edit.
                Intent i = new Intent(ProfileActivity.this, UpdateEmailActivity.class);
                i.putExtra("updated","name");
                startActivity(i);
            }
        });

        linearEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProfileActivity.this, UpdateEmailActivity.class);
                i.putExtra("updated","email");
                startActivity(i);
            }
        });

        linearGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expanding before showing opens the sheet at full height rather than partly
                // peeked.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheetDialog.show();
            }
        });

        // The picker first opens on today's date.
        final Calendar c = Calendar.getInstance();
        // Built once and shown again on each tap of the date row.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // monthOfYear is zero-based, as Calendar expects, so it is passed through
                        // unchanged. The date is shown and stored as "dateofbirth" in the
                        // "MMM dd, yyyy" form.
                        updateDisplay(year, monthOfYear, dayOfMonth, ProfileActivity.this);

                    }
                }, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        linearDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.show();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        // Reloading here rather than only in onCreate shows values written while this screen was
        // in the background.
        getDataFromSharedPref();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the static view only if it belongs to this instance; a newer instance may already
        // have replaced it. Left set, it would keep this destroyed activity reachable through the
        // view's context.
        if (dobET != null && dobET.getContext() == this) {
            dobET = null;
        }
        super.onDestroy();
    }

    public void initViews() {

        // Must be set first, because the image lookup below and getDataFromSharedPref both read
        // it.
        pref = getSharedPreferences(prefName, Context.MODE_PRIVATE);

        helvetica25Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-UltLt.otf");
        helvetica35Face = Typeface.createFromAsset(getAssets(), "fonts/helvetica-neue-lt-std-35-thin.otf");
        helvetica45Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
        helvetica55Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Roman.otf");
        helvetica75Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Bd.otf");

        backBtn = (ImageView) findViewById(R.id.back_btn);
        titleTxt = (TextView) findViewById(R.id.title);

        nameET = (TextView) findViewById(R.id.name_et);
        emailEt = (TextView) findViewById(R.id.email_et);
        numberET = (TextView) findViewById(R.id.number_et);
        genderET = (TextView) findViewById(R.id.gender_et);
        dobET = (TextView) findViewById(R.id.dob_et);

        nameET.setTypeface(helvetica45Face);
        emailEt.setTypeface(helvetica45Face);
        numberET.setTypeface(helvetica45Face);
        genderET.setTypeface(helvetica45Face);
        dobET.setTypeface(helvetica45Face);

        linearName = (RelativeLayout) findViewById(R.id.linear_name);
        linearEmail = (RelativeLayout) findViewById(R.id.linear_email);
        linearNumber = (RelativeLayout) findViewById(R.id.linear_number);
        linearGender = (RelativeLayout) findViewById(R.id.linear_gender);
        linearDOB = (RelativeLayout) findViewById(R.id.linear_dob);

        profileImage = (ImageView) findViewById(R.id.profile_image);
        File imgFile = null;

        // The string "null" is the default meaning no stored path, and a file is loaded only when
        // img_type is "phone".
        String loc = pref.getString("imagePath", "null");
        String imgType = pref.getString("img_type", "");

        if (!loc.equals("null") && imgType.equals("phone")) {
            imgFile = new File(loc);

            if (imgFile.exists()) {

                Bitmap myBitmap = null;
                // Decodes at a power-of-two sampling that keeps the width near the screen's, as a
                // full-size camera photo could exhaust memory. An unreadable file leaves the
                // bitmap null.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                options.inSampleSize = 1;
                // Doubles the sample size while a further halving would still be at least the
                // screen width. For a 4000-pixel-wide photo on a 1080-pixel screen: 4000/2 = 2000
                // ≥ 1080 gives 2, then 4000/4 = 1000 < 1080 stops, so the decoded width is 2000.
                while (options.outWidth / (options.inSampleSize * 2) >= getResources().getDisplayMetrics().widthPixels) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

                // Crops to fill the view, whatever the photo's aspect ratio.
                profileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                profileImage.setImageBitmap(myBitmap);

            }

        }

        // The three text rows of this layout are relabelled below as the gender choices.
        bottomSheetView = getLayoutInflater().inflate(R.layout.filter_jobs_bottomsheet_dialog, null);
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(bottomSheetView);
        // The parent exists only after setContentView has placed the view in the dialog's
        // container, so this line must follow it.
        bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

        final TextView defaultTxt = (TextView) bottomSheetView.findViewById(R.id.sortJobNewestFirst_text);
        final TextView maleTxt = (TextView) bottomSheetView.findViewById(R.id.sortJobOldest_text);
        final TextView femaleTxt = (TextView) bottomSheetView.findViewById(R.id.sortJobtitle_text);
        Button cancel = (Button) bottomSheetView.findViewById(R.id.cancel_btn);

        defaultTxt.setText("Please Select");
        maleTxt.setText("Male");
        femaleTxt.setText("Female");

        defaultTxt.setTypeface(helvetica75Face);
        maleTxt.setTypeface(helvetica55Face);
        femaleTxt.setTypeface(helvetica55Face);

        // With the cancel button gone, tapping "Please Select" is the way to close the sheet
        // without saving.
        cancel.setVisibility(View.GONE);

        defaultTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();

            }
        });

        maleTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shown at once and saved, so the next onResume reads back the same value.
                genderET.setText(maleTxt.getText().toString().trim());
                saveGender(maleTxt.getText().toString().trim());
                bottomSheetDialog.dismiss();

            }
        });

        femaleTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                genderET.setText(femaleTxt.getText().toString().trim());
                saveGender(femaleTxt.getText().toString().trim());
                bottomSheetDialog.dismiss();

            }
        });

    }

    /**
     * Each field is written only when its key exists; otherwise the view keeps its current text.
     * The number joins "+", the dial code and the number, so code "44" and number "123456" show as
     * "+44123456".
     */
    public void getDataFromSharedPref() {

        if (pref.contains("number"))
            numberET.setText("+"+pref.getString("correspondingCode", "") + pref.getString("number", ""));

        if (pref.contains("name"))
            nameET.setText(""+ pref.getString("name", ""));

        if (pref.contains("reg_email"))
            emailEt.setText("" + pref.getString("reg_email", ""));
        else {
            // With no stored email, device accounts are scanned. Each account name that matches
            // the email pattern overwrites the text and the stored value, so the last match wins.
            // If nothing matches, the view is left unchanged.
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            AccountManager accountManager = AccountManager.get(ProfileActivity.this);
            Account[] accounts = accountManager.getAccounts();
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    String possibleEmail = account.name;
                    if (possibleEmail.isEmpty()) {
                        emailEt.setText("Add email address.");
                    } else {
                        emailEt.setText(possibleEmail);
                        // Stored so that later loads take the first branch and skip the account
                        // scan.
                        pref.edit().putString("reg_email", possibleEmail).apply();
                    }
                }
            }
        }

        // Shows a prompt until a gender has been saved.
        if (pref.contains("u_gender"))
            genderET.setText("" + pref.getString("u_gender", ""));
        else
            genderET.setText("Please Select Gender");

        if (pref.contains("dateofbirth"))
            dobET.setText("" + pref.getString("dateofbirth", ""));

    }

    /**
     * commit writes synchronously; its boolean result is not checked.
     */
    public void saveGender(String gender) {
        editor = pref.edit();
        editor.putString("u_gender", gender);
        editor.commit();
    }

    /**
     * Static so that the nested DatePickerDialogClass can call it as well. It needs dobET to have
     * been set by a live instance's initViews. Only year, month and day are set on the current
     * time, so year 1990, month 0, day 5 becomes "Jan 05, 1990"; Locale.US keeps the month
     * abbreviation in English on any device.
     */
    static void updateDisplay(int year, int month, int day, Context context) {

        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DATE, day);
        dobET.setText(sdf.format(c.getTime()));

        saveDob(sdf.format(c.getTime()), context);

    }

    /**
     * Being static, it opens the preference file by name from the given context instead of using
     * an instance's pref.
     */
    static void saveDob(String dob, Context context) {
        SharedPreferences pref = context.getSharedPreferences("IVY_Customer", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit;
        edit = pref.edit();
        edit.putString("dateofbirth", dob);
        edit.commit();
    }

    /**
     * A date picker that shows and stores the chosen date of birth.
     */
    public static class DatePickerDialogClass extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        /**
         * Opens on today's date with the holo light theme.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            //get the current date
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            //create a new DatePickerDialog instance and return it
            return new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT,
                    this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Uses the hosting activity as the context for saving the date.
            updateDisplay(year, month, day, getActivity());
        }

    }

}
