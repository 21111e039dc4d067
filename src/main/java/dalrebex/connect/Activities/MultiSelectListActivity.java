package dalrebex.connect.Activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

import java.text.DecimalFormat;
import java.util.ArrayList;

import dalrebex.connect.Adapters.MultiSelectListAdapter;
import dalrebex.connect.AppController;
import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.Models.SubCatListingDataModel;
import dalrebex.connect.R;
import dalrebex.connect.Utils;

/**
 * The multi-choice twin of ListActivity: the listings of one list of a sub-category, any number of
 * which can be checked. The choices go back in ServiceSelectActivity.multiListSelectedIds, and
 * continueBtn shows their running total.
 */
public class MultiSelectListActivity extends Activity {

    /**
     * Static, so code outside this activity can reach the button. It always points at the most
     * recently created instance.
     */
    public static Button continueBtn;
    DatabaseHandler db;
    ListView listView;
    String subcatId, multiselectID;

    /**
     * Redraws from the local database when a "ListingsDataDownloaded" broadcast arrives. It is
     * registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver downloaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showListings();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        db = new DatabaseHandler(this);
        subcatId = getIntent().getStringExtra("subcatid");
        multiselectID = getIntent().getStringExtra("listID");
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("actionBarTxt"));
        listView = (ListView) findViewById(R.id.categories_listview);
        continueBtn = (Button) findViewById(R.id.continue_btn);
        continueBtn.setText("Done");
        continueBtn.setOnClickListener(v -> finish());
        ((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(v -> finish());
        // Registered before download() starts, so a broadcast sent after the data is stored is not
        // missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(downloaded, new IntentFilter("ListingsDataDownloaded"));
        // Shows whatever is already cached, possibly an empty list, before any download runs.
        showListings();
        // A count of 0 means nothing is stored for this sub-category and list, so it is fetched.
        if (db.checkIfSubcatDataExists(subcatId, multiselectID) == 0) {
            download();
        }
    }

    /**
     * Rebuilds the adapter from the database. The checked state comes from
     * ServiceSelectActivity.multiListSelectedIds, so choices survive leaving and reopening this
     * screen.
     */
    void showListings() {
        ArrayList<SubCatListingDataModel> listings = db.getAllSubCatListingData(subcatId, multiselectID, "");
        ArrayList<SubCatListingDataModel> selected = new ArrayList<>();
        double sum = 0;
        for (SubCatListingDataModel listing : listings) {
            if (ServiceSelectActivity.multiListSelectedIds.contains(listing.getSubCatListing_uid())) {
                selected.add(listing);
                // Prices are parsed as doubles. A price that is not numeric throws here.
                sum += Double.parseDouble(listing.getSubCatListing_price());
            }
        }
        // With nothing selected the button keeps "Done". Example: prices "500" and "250.5" give
        // "Rs.750.5"; "###.##" keeps at most two decimals, so 99.999 shows as "Rs.100".
        if (sum > 0) {
            continueBtn.setText("Rs." + new DecimalFormat("###.##").format(sum));
        }
        listView.setAdapter(new MultiSelectListAdapter(this, listings, selected, sum, subcatId, multiselectID));
    }

    void download() {
        String url = Utils.baseURL + "getsubcategorytestsdata.php?subcatid=" + subcatId + "&multiselectid=" + multiselectID
                + "&timestamp=2010&start=0&end=35000&timeinmillis=" + System.currentTimeMillis();
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                ArrayList<SubCatListingDataModel> listings = new Gson().fromJson(response.getJSONArray("data").toString(),
                        new TypeToken<ArrayList<SubCatListingDataModel>>() {}.getType());
                // Only stores the listings. The list is redrawn when a "ListingsDataDownloaded"
                // broadcast reaches the receiver, not here.
                db.addSubCatListingData(listings);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> { });
        // Volley caching is off, so the request always goes to the network.
        jsonReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonReq, "json_obj_req");
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy(), matching the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloaded);
        super.onDestroy();
    }
}
