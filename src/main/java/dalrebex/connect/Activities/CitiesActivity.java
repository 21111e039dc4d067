/*
 * Lets the user pick a city from the cities in the local DatabaseHandler, shown in a ListView
 * through CitiesListAdapter. A local "citySelected" broadcast triggers the receiver, which reads
 * the adapter's selected flags and picks one city. Where that choice goes depends on the
 * "Activity" intent extra: saved preferences plus ServicesActivity's static label, saved
 * preferences only, or ServiceSelectActivity's static map under the "order" extra. The screen then
 * finishes.
 */
package dalrebex.connect.Activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import dalrebex.connect.Adapters.CitiesListAdapter;
import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.Models.CityModel;
import dalrebex.connect.R;

import java.util.ArrayList;

public class CitiesActivity extends Activity {
    ImageButton backBtn;
    private ListView citiesListView;
    private CitiesListAdapter citiesListAdapter;
    private ArrayList<CityModel> citiesArr;
    private ArrayList<String> selectedArr;
    private ArrayList<String> tempArr;
    DatabaseHandler db;
    Button continueBtn;
    Typeface helvetica35Face, helvetica45Face, helvetica55Face, helvetica65Face, helvetica75Face;
    TextView actionBarName;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Same preferences file name that ChatMessageActivity uses.
     */
    String prefName = "IVY_Customer";

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // One flag per row, with indexes aligned to citiesArr.
            boolean[] isSelectedFlags = citiesListAdapter.getSelectedFlags();
            String selectedCity = "";
            String uid = "";
            Log.e("isSelected.length", isSelectedFlags.length + "");
            // With no rows at all, the screen closes without saving anything.
            if (isSelectedFlags.length == 0) {
                finish();
            } else {
                // The loop runs one step past the end, and the final step (i == length) acts on
                // the result after every flag has been scanned. When several flags are set the
                // last one wins: flags [false,true,true] choose citiesArr[2].
                for (int i = 0; i <= isSelectedFlags.length; i++) {
                    if (i == isSelectedFlags.length) {
                        // Nothing selected closes the screen without any change.
                        if (selectedCity.isEmpty()) {
                            finish();
                        } else {
                            // The "Activity" extra must be present, because a missing one makes
                            // equalsIgnoreCase throw.
                            if (getIntent().getStringExtra("Activity").equalsIgnoreCase("RegisterActivity")) {
                                editor = pref.edit();
                                editor.putString("reg_city", selectedCity);
                                editor.putString("cityName", selectedCity);
                                editor.putString("city_id", String.valueOf(uid));
                                editor.apply();
                                SpannableString content = new SpannableString(selectedCity);
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                // Writes straight into ServicesActivity's static text view,
                                // underlined over the whole name.
                                ServicesActivity.cityNameTxt.setText(content);
                            } else if (getIntent().getStringExtra("Activity").equalsIgnoreCase("ServicesActivity")) {
                                editor = pref.edit();
                                editor.putString("reg_city", selectedCity);
                                editor.putString("cityName", selectedCity);
                                editor.putString("city_id", String.valueOf(uid));
                                editor.apply();

                            } else {
                                // Any other caller gets only the city name, stored in the static
                                // map under the "order" extra; no preferences are written.
                                ServiceSelectActivity.cityListMap.put(getIntent().getStringExtra("order"), selectedCity);
                            }
                            finish();
                        }
                        break;
                    }
                    if (isSelectedFlags[i]) {
                        selectedCity = citiesArr.get(i).getName();
                        uid = citiesArr.get(i).getUid();
                    }
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The status bar colour is set only from Lollipop on, where setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.dark_blue_color));
        }
        setContentView(R.layout.activity_categories);
        pref = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        db = new DatabaseHandler(this);
        helvetica35Face = Typeface.createFromAsset(getAssets(), "fonts/helvetica-neue-lt-std-35-thin.otf");
        helvetica45Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
        helvetica55Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Roman.otf");
        helvetica65Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Md.otf");
        helvetica75Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Bd.otf");
        continueBtn = (Button) findViewById(R.id.continue_btn);
        continueBtn.setTypeface(helvetica75Face);
        continueBtn.setVisibility(View.GONE);
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        actionBarName = (TextView) findViewById(R.id.title);
        actionBarName.setText("Select City");

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        citiesListView = (ListView) findViewById(R.id.categories_listview);
        // Multiple choice is allowed in the list, but the receiver keeps only one city.
        citiesListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        citiesArr = db.getAllCityData();

        selectedArr = new ArrayList<>();
        tempArr = new ArrayList<>();
        citiesListAdapter = new CitiesListAdapter(this, citiesArr, getIntent().getStringExtra("selectedCity"));
        citiesListView.setAdapter(citiesListAdapter);
        // Registered here and unregistered in onDestroy, so it also receives broadcasts while the
        // screen is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("citySelected"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
