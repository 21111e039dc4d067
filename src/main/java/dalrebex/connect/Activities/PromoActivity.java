/*
 * Lists the promo codes kept in the local database, grouped under their subcategory names, and
 * lets the user add one. The floating button reveals an input row. The keyboard's done action
 * sends the encoded code and the stored customer id to verifypromo.php through the shared Volley
 * queue. On a valid reply the promo is stored through DatabaseHandler and setAdapterData rebuilds
 * the whole list from the database. An invalid code shows a red message under the input, and any
 * other failure shows the dismissible alert banner.
 */
package dalrebex.connect.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dalrebex.connect.Adapters.PromoListAdapter;
import dalrebex.connect.AppController;
import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.Models.PromoModel;
import dalrebex.connect.Models.SubCatModel;
import dalrebex.connect.R;
import dalrebex.connect.Utils;

import java.util.ArrayList;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import org.json.JSONObject;

public class PromoActivity extends Activity {

    TextView actionBarName, validationTxt;
    ImageButton backBtn, alertCloseBtn;
    RelativeLayout alertLayout, promoLayout;
    TextView alertTxt;
    EditText promoET;
    Typeface helvetica35Face, helvetica45Face, helvetica55Face, helvetica65Face, helvetica75Face;

    /**
     * A new dialog is created for each verification request.
     */
    ProgressDialog pd;

    ListView promoList;
    PromoListAdapter promoListAdapter;
    SharedPreferences pref;
    String prefName = "IVY_Customer";
    SharedPreferences.Editor editor;
    FloatingActionButton addPromoFAB;

    DatabaseHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView, since window features cannot be requested after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.dark_blue_color));
        }

        setContentView(R.layout.activity_promo);

        pref = getSharedPreferences(prefName, MODE_PRIVATE);
        db = new DatabaseHandler(PromoActivity.this);
        helvetica35Face = Typeface.createFromAsset(getAssets(), "fonts/helvetica-neue-lt-std-35-thin.otf");
        helvetica45Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
        helvetica55Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Roman.otf");
        helvetica65Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Md.otf");
        helvetica75Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Bd.otf");

        backBtn = (ImageButton) findViewById(R.id.back_btn);
        actionBarName = (TextView) findViewById(R.id.title);
        actionBarName.setTypeface(helvetica35Face);

        alertLayout = (RelativeLayout) findViewById(R.id.alert_layout);
        alertLayout.setVisibility(View.GONE);
        alertCloseBtn = (ImageButton) findViewById(R.id.alert_close);
        alertTxt = (TextView) findViewById(R.id.alert_txt);
        alertTxt.setTypeface(helvetica45Face);
        alertCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertLayout.setVisibility(View.GONE);
            }
        });

        promoList = (ListView) findViewById(R.id.promo_listview);
        // Replaced by setAdapterData whenever the list is built, so an empty database leaves the
        // list without an adapter.
        promoListAdapter = new PromoListAdapter(PromoActivity.this);
        ArrayList<PromoModel> promoModels = db.getAllPromos();
        // With no stored promos, the banner explains the empty screen instead of showing a list.
        if(promoModels.size()==0){
            alertLayout.setVisibility(View.VISIBLE);
            alertTxt.setText("You do not have any promo code yet.");
        }else{
            setAdapterData(promoModels);
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        promoLayout = (RelativeLayout) findViewById(R.id.promo_layout);
        promoLayout.setVisibility(View.GONE);
        promoET = (EditText) findViewById(R.id.promo_et);
        validationTxt = (TextView) findViewById(R.id.validation_txt);
        validationTxt.setVisibility(View.GONE);
        addPromoFAB = (FloatingActionButton) findViewById(R.id.call_fab);
        addPromoFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The input row replaces the button until a valid code is accepted, when the
                // response handler swaps them back.
                promoLayout.setVisibility(View.VISIBLE);
                addPromoFAB.setVisibility(View.GONE);
                promoET.requestFocus();
                // Gives the keyboard a done key, whose action is the only one the listener below
                // acts on.
                promoET.setImeOptions(EditorInfo.IME_ACTION_DONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(promoET, InputMethodManager.SHOW_IMPLICIT);


            }
        });

        promoET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    promoET.requestFocus();
                    // The code is URL-encoded, so spaces, ampersands or equals signs stay in it. The
                    // timestamp makes each URL unique.
                    try {
                        // customer_id falls back to an empty string when it has not been stored.
                        String verifyPromoUrl = Utils.baseURL + "verifypromo.php?promocode=" + URLEncoder.encode(promoET.getText().toString(), "utf-8") +
                                "&customerid=" + pref.getString("customer_id","") + "&timeinmillis=" + System.currentTimeMillis();
                        verifyPromo(verifyPromoUrl);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

                // Consuming every action stops the default done handling, so the keyboard stays
                // open while the request runs and is hidden only after a valid code.
                return true;
            }
        });

    }

    private void verifyPromo(String url) {

        Log.e("VerifyPromo URL",url);

        // Not cancelable, so the screen is blocked until the success or error callback dismisses
        // it.
        pd = new ProgressDialog(PromoActivity.this);
        pd.setMessage("Please wait");
        pd.setCancelable(false);
        pd.show();

        // Volley delivers both callbacks on the main thread, which lets them change views
        // directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("VerifyPromo response",response.toString());
                pd.dismiss();

                try {
                    // A handled request has "type" "1", and "data" 1 marks a valid code whose
                    // details are in the first "promodata" element. getString and getInt convert
                    // between number and string forms, so "1" and 1 both pass. A missing key
                    // throws JSONException and falls to the generic alert.
                    if(response.getString("type").equalsIgnoreCase("1")){
                        Log.e("data",""+response.getInt("data"));
                        if(response.getInt("data")==1){

                            promoET.setText("");
                            promoET.setHint("Add promo code");
                            JSONObject promoData = response.getJSONArray("promodata").getJSONObject(0);
                            InputMethodManager imm = (InputMethodManager) getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            // Uses a new View when nothing has focus, so the token lookup never
                            // dereferences null.
                            View view = getCurrentFocus();
                            if (view == null) {
                                view = new View(PromoActivity.this);
                            }
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            promoLayout.setVisibility(View.GONE);
                            addPromoFAB.setVisibility(View.VISIBLE);
                            // Neither "no promo code yet" nor an earlier "Invalid promo code"
                            // holds any more.
                            alertLayout.setVisibility(View.GONE);
                            validationTxt.setVisibility(View.GONE);

                            // deletePromo is called with the promo's subcategory id before the new
                            // promo is added, and the list is then reloaded from the database
                            // rather than patched in place.
                            db.deletePromo(promoData.getString("subcat_id"));

                            PromoModel promoModel = new PromoModel();
                            promoModel.setName(promoData.getString("promo_code"));
                            promoModel.setSubcatid(promoData.getString("subcat_id"));
                            promoModel.setStartdate(promoData.getString("start_date"));
                            promoModel.setEnddate(promoData.getString("end_date"));
                            promoModel.setDescription(promoData.getString("description"));
                            db.addPromo(promoModel);

                            ArrayList<PromoModel> promoModels = db.getAllPromos();
                            promoListAdapter.notifyDataSetChanged();
                            setAdapterData(promoModels);

                        }else{
                            validationTxt.setVisibility(View.VISIBLE);
                            validationTxt.setText("Invalid promo code");
                            validationTxt.setTextColor(Color.RED);
                        }
                    }else{
                        // A "type" other than "1" is treated like a network failure and gets the
                        // same retry message.
                        alertLayout.setVisibility(View.VISIBLE);
                        alertTxt.setText("Unable to process request. \nPlease try again.");
                    }
                } catch (JSONException e) {
                    alertLayout.setVisibility(View.VISIBLE);
                    alertTxt.setText("Unable to process request. \nPlease try again.");
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The dialog is dismissed on the error path too, since it cannot be cancelled by
                // the user.
                pd.dismiss();
                alertLayout.setVisibility(View.VISIBLE);
                alertTxt.setText("Unable to process request. \nPlease try again.");

            }
        });

        // Together with the timestamp in the URL, this keeps each verification from being answered
        // from the cache.
        jsonObjectRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Builds a fresh adapter and adds a section header whenever an item's subcategory differs from
     * the previous item's. The grouping therefore assumes the list arrives ordered by subcategory.
     * For ids 3, 3, 5 the result is header 3, item, item, header 5, item. Each item is the name
     * and description joined by a comma.
     */
    public void setAdapterData(ArrayList<PromoModel> promoModels) {
        promoListAdapter = new PromoListAdapter(PromoActivity.this);
        for (int x = 0; x < promoModels.size(); x++) {
            if(x==0) {
                // get(0) expects the subcategory to exist in the database; an empty result would
                // throw.
                SubCatModel subCatModel = db.getSubCatDataFromID(promoModels.get(x).getSubcatid()).get(0);
                promoListAdapter.addSectionHeaderItem(subCatModel.getSubcat_name());
                promoListAdapter.addItem(promoModels.get(x).getName()+","+promoModels.get(x).getDescription());
            }else {
                // The ids are compared as integers, so "03" and "3" count as the same subcategory;
                // a non-numeric id throws NumberFormatException.
                int currentSubCatID = Integer.parseInt(promoModels.get(x).getSubcatid());
                int lastSubCatID = Integer.parseInt(promoModels.get(x - 1).getSubcatid());
                if(currentSubCatID!=lastSubCatID) {
                    SubCatModel subCatModel = db.getSubCatDataFromID(promoModels.get(x).getSubcatid()).get(0);
                    promoListAdapter.addSectionHeaderItem(subCatModel.getSubcat_name());
                    promoListAdapter.addItem(promoModels.get(x).getName()+","+promoModels.get(x).getDescription());
                }else{
                    promoListAdapter.addItem(promoModels.get(x).getName()+","+promoModels.get(x).getDescription());
                }
            }
        }
        promoList.setAdapter(promoListAdapter);
    }

}
