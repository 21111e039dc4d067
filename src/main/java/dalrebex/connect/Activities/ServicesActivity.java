/*
 * Keeps a local copy of the service catalogue and lets the user browse it by city. On creation, a
 * background task pulls each catalogue feed's new rows into DatabaseHandler and then redraws the
 * categories. Each resume rereads the chosen city from the "IVY_Customer" preferences, redraws the
 * category list from the database and rechecks the chats for unseen messages. Tapping a category
 * fills the second list with its sub-categories, and tapping one of those opens
 * ServiceSelectActivity with that sub-category's id. List positions index the parallel catIds and
 * subCats fields, so each field must be replaced together with its adapter.
 */
package dalrebex.connect.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.Models.CatCityModel;
import dalrebex.connect.Models.CatModel;
import dalrebex.connect.Models.ChatMessage;
import dalrebex.connect.Models.CityModel;
import dalrebex.connect.Models.SubCatLabelDataModel;
import dalrebex.connect.Models.SubCatModel;
import dalrebex.connect.R;
import dalrebex.connect.Services.ServiceHandler;
import dalrebex.connect.Utils;

/**
 * The home screen. It brings the catalogue's new rows from the server into the database, lists the
 * categories of the chosen city and their sub-categories, and leads to the booking form, My jobs,
 * promo codes, the profile and the settings.
 */
public class ServicesActivity extends Activity {

    /**
     * Shows the chosen city's name. Tapping it opens CitiesActivity, and onResume refreshes the
     * text after a city is picked there.
     */
    public static TextView cityNameTxt;
    SharedPreferences pref;
    DatabaseHandler db;
    ListView categoriesListView, subCategoriesListView;
    /**
     * Category ids in list order: the item at position n of categoriesListView belongs to
     * catIds.get(n).
     */
    ArrayList<String> catIds = new ArrayList<>();
    /**
     * Sub-categories of the last tapped category, in the same order as the items of
     * subCategoriesListView.
     */
    ArrayList<SubCatModel> subCats = new ArrayList<>();
    /**
     * Maps a job id to true when that chat's last message is seen or was sent by this user.
     * findNewMessages fills it asynchronously, and it is handed to MyJobsActivity.
     */
    HashMap<String, Boolean> newMessages = new HashMap<>();
    final Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);
        // The same preferences file that UpdateEmailActivity writes; here it supplies the city
        // name, city id and uid.
        pref = getSharedPreferences("IVY_Customer", MODE_PRIVATE);
        db = new DatabaseHandler(this);
        cityNameTxt = (TextView) findViewById(R.id.city_name_txt);
        categoriesListView = (ListView) findViewById(R.id.categories_listview);
        subCategoriesListView = (ListView) findViewById(R.id.subcategories_listview);

        cityNameTxt.setOnClickListener(v -> {
            Intent intent = new Intent(this, CitiesActivity.class);
            intent.putExtra("Activity", "ServicesActivity");
            // Passes the current name so the city list can show it; it is empty when no city was
            // chosen.
            intent.putExtra("selectedCity", pref.getString("cityName", ""));
            startActivity(intent);
        });
        categoriesListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> showSubCategories(catIds.get(position)));
        subCategoriesListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            Intent intent = new Intent(this, ServiceSelectActivity.class);
            intent.putExtra("subcatId", subCats.get(position).getSubcat_uid());
            startActivity(intent);
        });
        ((Button) findViewById(R.id.my_jobs_btn)).setOnClickListener(v -> {
            Intent intent = new Intent(this, MyJobsActivity.class);
            // A HashMap is Serializable, so it can travel as an extra. It holds only the chats
            // whose answers had arrived by the time of the tap.
            intent.putExtra("map", newMessages);
            startActivity(intent);
        });
        ((Button) findViewById(R.id.promo_btn)).setOnClickListener(v -> startActivity(new Intent(this, PromoActivity.class)));
        ((Button) findViewById(R.id.profile_btn)).setOnClickListener(v -> startActivity(new Intent(this, ProfileActivity.class)));
        ((Button) findViewById(R.id.settings_btn)).setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));

        // Runs once per creation, not on resume. Until it finishes, the lists show what the
        // database already held.
        new SyncCatalogue().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read here rather than in onCreate, so a city picked in CitiesActivity shows on return.
        String city = pref.getString("cityName", "");
        cityNameTxt.setText(city.isEmpty() ? "Select city" : city);
        showCategories();
        findNewMessages();
    }

    void showCategories() {
        // With no city chosen, the id falls back to "0".
        catIds = db.getCityCategories(pref.getString("city_id", "0"));
        ArrayList<String> names = new ArrayList<>();
        for (String catId : catIds) {
            // One database lookup per id to get its display name, kept in catIds order.
            names.add(db.getCatData(catId).getCat_name());
        }
        categoriesListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // Empties the sub-category list, since its items belonged to a category of the previous
        // list.
        subCategoriesListView.setAdapter(null);
    }

    void showSubCategories(String catId) {
        // Replaced together with the adapter below, so a tapped position maps to the sub-category
        // shown there.
        subCats = db.getSubCatData(catId);
        ArrayList<String> names = new ArrayList<>();
        for (SubCatModel subCat : subCats) {
            names.add(subCat.getSubcat_name());
        }
        subCategoriesListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    /** For each recorded chat (key "user,friend,jobId"): is its last message seen, or our own? */
    void findNewMessages() {
        // Empty when no uid is stored, in which case no message counts as the user's own.
        final String user = pref.getString("uid", "");
        for (final String key : db.getMessageListKeys()) {
            // Asks for the single child with the greatest key under this chat. The listener fires
            // once, on the main thread, after onResume has already returned.
            FirebaseDatabase.getInstance().getReference().child("Chat").child(key).orderByKey().limitToLast(1)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                ChatMessage message = data.getValue(ChatMessage.class);
                                // The last comma-separated part of the key is the job id; for
                                // example, "u1,e7,42" gives "42".
                                String[] parts = key.split(",");
                                // If two chats end in the same job id, whichever answer arrives
                                // last wins.
                                newMessages.put(parts[parts.length - 1], message.isSeen || user.equals(message.getSender()));
                            }
                        }

                        // A failed read leaves that job out of the map.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
        }
    }

    /** Asks one catalogue feed for the rows newer than the table's newest, and returns them. */
    JSONArray fetch(String feed, String maxTimestamp) throws Exception {
        // A null maximum, as for an empty table, asks from "0". Appending the current time makes
        // each URL distinct.
        String jsonStr = new ServiceHandler().makeServiceCall(Utils.baseURL + feed + "?timestamp="
                + (maxTimestamp == null ? "0" : maxTimestamp) + "&timeinmillis=" + System.currentTimeMillis(), ServiceHandler.GET);
        JSONObject jsonObject = new JSONObject(jsonStr);
        // Any "type" other than "1" yields an empty array, so the caller writes nothing. An answer
        // that is not JSON throws to the caller.
        return jsonObject.getString("type").equals("1") ? jsonObject.getJSONArray("data") : new JSONArray();
    }

    <T> ArrayList<T> rows(JSONArray data, Type type) {
        // Gson fills each model by matching JSON keys to field names, and the type token fixes the
        // element class.
        return gson.fromJson(data.toString(), type);
    }

    /**
     * Writes the feeds in a fixed order: categories, sub-categories, category-city links, labels,
     * cities, then time slots. The first exception ends the task, leaving rows already written in
     * place and skipping the later feeds.
     */
    private class SyncCatalogue extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                ArrayList<CatModel> cats = rows(fetch("getcategorydata.php", db.getCatMaxTimeStamp()), new TypeToken<ArrayList<CatModel>>() {}.getType());
                for (CatModel model : cats) {
                    // Upsert by uid: an existing row is updated and a new one is added. A
                    // non-numeric uid throws and ends the sync.
                    if (db.CheckIsCatDataAlreadyInDBorNot(Integer.parseInt(model.getCat_uid()))) db.updateCatData(model);
                    else db.addCatData(model);
                }
                ArrayList<SubCatModel> subCats = rows(fetch("getsubcategorydata.php", db.getSubCatMaxTimeStamp()), new TypeToken<ArrayList<SubCatModel>>() {}.getType());
                for (SubCatModel model : subCats) {
                    if (db.CheckIsSubCatDataAlreadyInDBorNot(Integer.parseInt(model.getSubcat_uid()))) db.updateSubCatData(model);
                    else db.addSubCatData(model);
                }
                ArrayList<CatCityModel> catCities = rows(fetch("getcategorycitydata.php", db.getCatCityMaxTimeStamp()), new TypeToken<ArrayList<CatCityModel>>() {}.getType());
                for (CatCityModel model : catCities) {
                    if (db.CheckIsCatCityDataAlreadyInDBorNot(Integer.parseInt(model.getCatCity_uid()))) db.updateCatCityData(model);
                    else db.addCatCityData(model);
                }
                ArrayList<SubCatLabelDataModel> labels = rows(fetch("getsubcategorylabeldata.php", db.getSubCatLabelMaxTimeStamp()), new TypeToken<ArrayList<SubCatLabelDataModel>>() {}.getType());
                for (SubCatLabelDataModel model : labels) {
                    if (db.CheckIsSubCatLabelDataAlreadyInDBorNot(Integer.parseInt(model.getUid()))) db.updateSubCatLabelData(model);
                    else db.addSubCatLabelData(model);
                }
                ArrayList<CityModel> cities = rows(fetch("getcitydata.php", db.getCityMaxTimeStamp()), new TypeToken<ArrayList<CityModel>>() {}.getType());
                for (CityModel model : cities) {
                    if (db.CheckIsGetCityDataAlreadyInDBorNot(Integer.parseInt(model.getUid()))) db.updateGetCityData(model);
                    else db.addGetCityData(model);
                }
                // Time slots carry no timestamp: each answer holds every slot of the sub-categories it names.
                JSONArray slots = fetch("gettimeslotsdata.php", "0");
                // Holds the sub-categories whose old slots were deleted in this run. Each is
                // cleared only at its first row, so later rows add to it. For example, rows A:9,
                // A:10, B:9 clear A once and add two slots, then clear B and add one.
                // Sub-categories absent from the answer keep their old slots.
                ArrayList<String> cleared = new ArrayList<>();
                for (int i = 0; i < slots.length(); i++) {
                    String subcatId = slots.getJSONObject(i).getString("subcatid");
                    if (!cleared.contains(subcatId)) {
                        db.deleteAllSlotsForSubcat(subcatId);
                        cleared.add(subcatId);
                    }
                    db.addTimeSlots(slots.getJSONObject(i).getString("slot"), subcatId);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // The false result is not acted on; onPostExecute redraws either way.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean synced) {
            // Redraws from the database whether or not the sync succeeded, so rows from a partial
            // sync still show.
            showCategories();
        }
    }
}
