/*
 * Builds the booking form for the sub-category named by the "subcatId" extra. It reads the
 * sub-category's labels from the local database, sorts them by numeric order and inflates a row
 * for each. The public statics hold the answers that other screens write: list choices,
 * multi-choice ids, cities, the time slot and the fare label. onCreate resets all of them, and
 * they are keyed by label order. onResume copies those answers back into the rows. Continue
 * gathers every label's value into a story JSON array and a description, adds location, GPS, time
 * and price data to a Bundle, and shows ReceiptDetailFragment in fragment_container.
 */
package dalrebex.connect.Activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import dalrebex.connect.Adapters.PlacesAutoCompleteAdapter;
import dalrebex.connect.Adapters.TimeSlotListAdapter;
import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.Fragments.ReceiptDetailFragment;
import dalrebex.connect.GPSTracker;
import dalrebex.connect.Models.SubCatLabelDataModel;
import dalrebex.connect.Models.SubCatListingDataModel;
import dalrebex.connect.Models.SubCatModel;
import dalrebex.connect.R;

/**
 * The booking form of one sub-category: a row per published label, shown by the label's type.
 * The list screens, the city list and the time slots write their answers into the statics below.
 * Continue builds the story (one JSON object per label) and shows ReceiptDetailFragment here.
 */
public class ServiceSelectActivity extends AppCompatActivity {

    /**
     * Static answer stores are shared with the list, city and time-slot screens and outlive this
     * activity, which is why onCreate clears them.
     */
    public static String singleListSelectedIds = "";
    public static ArrayList<String> multiListSelectedIds = new ArrayList<>();
    /**
     * The list maps are keyed by label order and hold the chosen name, price and quantity for each
     * single-choice list label.
     */
    public static Map<String, String> singleListMap = new HashMap<>();
    public static Map<String, String> singleListMapPrice = new HashMap<>();
    public static Map<String, String> singleListMapQuantity = new HashMap<>();
    public static Map<String, String> cityListMap = new HashMap<>();
    public static TextView fareEstimateTxt;
    public static Button continueBtn;
    public static String selectedTime = "";
    public static String reservedSlotID = "";

    /**
     * Request code that matches the image picker result in onActivityResult.
     */
    static final int PICK_PHOTO = 1;
    SharedPreferences pref;
    DatabaseHandler db;
    SubCatModel subCat;
    ArrayList<SubCatLabelDataModel> labels = new ArrayList<>();
    /**
     * Input views keyed by label order, for every type except "label". Labels that share an order
     * overwrite each other here.
     */
    Map<String, TextView> valueViews = new HashMap<>();
    /**
     * empId stays "0" until a "SingleListSelection" broadcast sets it.
     */
    String selectedDate = "", empId = "0";
    /**
     * Counts the photos stored during this screen's lifetime. The photo table is cleared in
     * onCreate.
     */
    int photoCount = 0;

    private final BroadcastReceiver listSelection = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the broadcast has no "emp_id" extra this becomes null, and null is what goes into
            // the bundle.
            empId = intent.getStringExtra("emp_id");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_select);
        pref = getSharedPreferences("IVY_Customer", MODE_PRIVATE);
        db = new DatabaseHandler(this);
        String subcatId = getIntent().getStringExtra("subcatId");
        // get(0) assumes the id exists. An empty result throws IndexOutOfBoundsException.
        subCat = db.getSubCatDataFromID(subcatId).get(0);
        // Resets every static answer, because they keep the previous booking's values across
        // instances.
        singleListSelectedIds = "";
        multiListSelectedIds.clear();
        singleListMap.clear();
        singleListMapPrice.clear();
        singleListMapQuantity.clear();
        cityListMap.clear();
        selectedTime = "";
        reservedSlotID = "";
        // Photos and the recording from an earlier booking are dropped so they are not attached to
        // this one.
        db.clearPhotoTable();
        new File(Environment.getExternalStorageDirectory() + "/recorded_audio.wav").delete();

        ((TextView) findViewById(R.id.title)).setText(subCat.getSubcat_title());
        fareEstimateTxt = (TextView) findViewById(R.id.fare_estimate_txt);
        continueBtn = (Button) findViewById(R.id.continue_btn);
        ((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(v -> onBackPressed());
        // Receives the expert id chosen on a list screen. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(listSelection, new IntentFilter("SingleListSelection"));

        labels = db.getSubCatLabelData(subcatId);
        // Sorts by numeric order: "2" comes before "10", while a string sort would put "10" first.
        // An order that is not numeric makes parseInt throw.
        Collections.sort(labels, (a, b) -> Integer.parseInt(a.getOrder()) - Integer.parseInt(b.getOrder()));
        LinearLayout container = (LinearLayout) findViewById(R.id.labels_container);
        for (SubCatLabelDataModel label : labels) {
            container.addView(createRow(label));
            // ListActivity reads the maps under its label's order before anything is chosen.
            if (label.getType().equals("list")) {
                singleListMap.put(label.getOrder(), "");
                singleListMapPrice.put(label.getOrder(), "");
                singleListMapQuantity.put(label.getOrder(), "");
            }
        }
        continueBtn.setOnClickListener(v -> showReceipt());
    }

    /**
     * Picks the row's input by label type: "text" uses the EditText, "location" uses the place
     * autocomplete, "label" shows only the title, and any other type shows a tappable value text
     * that opens openLabel.
     */
    View createRow(final SubCatLabelDataModel label) {
        View row = getLayoutInflater().inflate(R.layout.service_select_row, null);
        ((TextView) row.findViewById(R.id.row_title_txt)).setText(label.getTitle());
        TextView valueTxt = (TextView) row.findViewById(R.id.row_value_txt);
        EditText valueEt = (EditText) row.findViewById(R.id.row_value_et);
        AutoCompleteTextView locationEt = (AutoCompleteTextView) row.findViewById(R.id.row_location_et);
        String type = label.getType();
        if (type.equals("text")) {
            valueEt.setVisibility(View.VISIBLE);
            valueViews.put(label.getOrder(), valueEt);
        } else if (type.equals("location")) {
            locationEt.setVisibility(View.VISIBLE);
            locationEt.setAdapter(new PlacesAutoCompleteAdapter(this, android.R.layout.simple_list_item_1));
            valueViews.put(label.getOrder(), locationEt);
        } else if (!type.equals("label")) {
            valueTxt.setVisibility(View.VISIBLE);
            valueViews.put(label.getOrder(), valueTxt);
            row.setOnClickListener(v -> openLabel(label));
        }
        return row;
    }

    void openLabel(SubCatLabelDataModel label) {
        String type = label.getType();
        if (type.equals("list") || type.equals("multiselect")) {
            Intent intent = new Intent(this, type.equals("list") ? ListActivity.class : MultiSelectListActivity.class);
            intent.putExtra("actionBarTxt", label.getTitle());
            // The list screen gets the order so that it writes its answer under the same key in
            // the static maps.
            intent.putExtra("orderArr", label.getOrder());
            intent.putExtra("subcatid", subCat.getSubcat_uid());
            // A list label's value is used as the id of the list to show.
            intent.putExtra("listID", label.getValue());
            startActivity(intent);
        } else if (type.equals("city")) {
            Intent intent = new Intent(this, CitiesActivity.class);
            intent.putExtra("Activity", "ServiceSelectActivity");
            intent.putExtra("order", label.getOrder());
            // Passes the city already chosen for this label, or null if none, so the city screen
            // can mark it.
            intent.putExtra("selectedCity", cityListMap.get(label.getOrder()));
            startActivity(intent);
        } else if (type.equals("time")) {
            chooseDate(label);
        } else if (type.equals("photo")) {
            // The picked image comes back in onActivityResult under PICK_PHOTO.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
        } else if (type.equals("audio")) {
            startActivity(new Intent(this, AudioRecording.class));
        }
    }

    /**
     * Opens a date picker set to today. The picked date is stored in selectedDate as weekday,
     * two-digit day, short month and year, and the slot dialog opens next.
     */
    void chooseDate(final SubCatLabelDataModel label) {
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(this, (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // month is zero-based as DatePickerDialog delivers it, which is what Calendar.set
            // expects.
            picked.set(year, month, day);
            selectedDate = new SimpleDateFormat("E dd MMM, yyyy", Locale.US).format(picked.getTime());
            chooseSlot(label);
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Lists the sub-category's stored time slots. selectedTime is read only when Done is pressed,
     * and this class itself writes it only on "Now".
     */
    void chooseSlot(final SubCatLabelDataModel label) {
        ListView slotsList = new ListView(this);
        slotsList.setAdapter(new TimeSlotListAdapter(this, db.getTimeSlotsForSubcat(subCat.getSubcat_uid())));
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Choose a time").setView(slotsList)
                .setPositiveButton("Done", (dialog, which) -> {
                    // A blank or "now" time leaves the row as it is. Otherwise the row shows the
                    // date and the slot joined by a space.
                    if (!selectedTime.trim().isEmpty() && !selectedTime.equals("now")) {
                        valueViews.get(label.getOrder()).setText(selectedDate + " " + selectedTime);
                    }
                });
        // Bids are asked for a date and a slot.
        if (!isBidding()) {
            builder.setNegativeButton("Now", (dialog, which) -> {
                selectedTime = "now";
                valueViews.get(label.getOrder()).setText("Now");
            });
        }
        builder.show();
    }

    boolean isBidding() {
        // A bidable flag of "1" marks bidding, which requires a date and a slot and hides the
        // "Now" choice.
        return subCat.getSubcat_isbidable().equals("1");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker, or returning no data, adds nothing.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Recompressed as JPEG at quality 70 and stored as Base64 text. An image that
                // cannot be decoded gives a null bitmap, whose exception is caught below.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                db.addPhoto(Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
                // Increased only after the photo has been stored, so a failed photo is not
                // counted.
                photoCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Copies the answers other screens wrote into the statics back onto the rows. Text,
        // location and time rows hold their own value, so they are skipped.
        for (SubCatLabelDataModel label : labels) {
            TextView view = valueViews.get(label.getOrder());
            String value = valueOf(label);
            // The view is null for "label" types, which have no value row.
            if (view != null && !label.getType().matches("text|location|time")) {
                view.setText(value);
            }
        }
    }

    /** The listings checked on the multi-choice list screen, in the order they were checked. */
    ArrayList<SubCatListingDataModel> selectedListings() {
        ArrayList<SubCatListingDataModel> listings = new ArrayList<>();
        for (String id : multiListSelectedIds) {
            // One database lookup per id, so the result follows the order of multiListSelectedIds.
            listings.add(db.getSubCatListingData(id));
        }
        return listings;
    }

    /** What the customer has answered for one label, as the story shows it. */
    String valueOf(SubCatLabelDataModel label) {
        String order = label.getOrder();
        switch (label.getType()) {
            case "list":
                // An order missing from the map gives "" rather than null.
                return singleListMap.containsKey(order) ? singleListMap.get(order) : "";
            case "multiselect":
                ArrayList<String> names = new ArrayList<>();
                for (SubCatListingDataModel listing : selectedListings()) {
                    names.add(listing.getSubCatListing_name());
                }
                // Joins the selected names with commas, for example "Basic,Deluxe", or gives ""
                // when nothing is chosen.
                return android.text.TextUtils.join(",", names);
            case "city":
                return cityListMap.containsKey(order) ? cityListMap.get(order) : "";
            case "time":
            case "text":
            case "location":
                // These types always have an entry in valueViews (see createRow), so the view's
                // text is the answer.
                return valueViews.get(order).getText().toString();
            case "photo":
                // For example, a count of 2 gives "2 photo(s) attached"; 0 gives "".
                return photoCount == 0 ? "" : photoCount + " photo(s) attached";
            case "audio":
                return new File(Environment.getExternalStorageDirectory() + "/recorded_audio.wav").exists() ? "Recorded" : "";
            default:
                return "";
        }
    }

    void showReceipt() {
        // A bidding booking needs both a date and a slot. The picker reopens on the first "time"
        // label, and without such a label Continue does nothing.
        if (isBidding() && (selectedDate.isEmpty() || selectedTime.trim().isEmpty())) {
            for (SubCatLabelDataModel label : labels) {
                if (label.getType().equals("time")) {
                    chooseDate(label);
                    break;
                }
            }
            return;
        }
        JSONArray story = new JSONArray();
        StringBuilder description = new StringBuilder();
        // The city defaults to the saved "cityName" preference. A non-empty city label overrides
        // it below.
        String location = "", city = pref.getString("cityName", "");
        try {
            for (SubCatLabelDataModel label : labels) {
                JSONObject object = new JSONObject();
                String value = valueOf(label);
                object.put("type", label.getType());
                object.put("title", label.getTitle());
                object.put("value", value);
                if (label.getType().equals("list")) {
                    // A list's price and quantity come from its maps, with "" when the label has
                    // no entry.
                    object.put("price", singleListMapPrice.containsKey(label.getOrder()) ? singleListMapPrice.get(label.getOrder()) : "");
                    object.put("quantity", singleListMapQuantity.containsKey(label.getOrder()) ? singleListMapQuantity.get(label.getOrder()) : "");
                } else if (label.getType().equals("multiselect")) {
                    // Each multi-choice listing counts once: two listings priced "500" and "250"
                    // give price "500,250" and quantity "1,1".
                    ArrayList<String> prices = new ArrayList<>(), quantities = new ArrayList<>();
                    for (SubCatListingDataModel listing : selectedListings()) {
                        prices.add(listing.getSubCatListing_price());
                        quantities.add("1");
                    }
                    object.put("price", android.text.TextUtils.join(",", prices));
                    object.put("quantity", android.text.TextUtils.join(",", quantities));
                } else if (label.getType().equals("location")) {
                    // With several location labels, the last one in order wins.
                    location = value;
                } else if (label.getType().equals("city") && !value.isEmpty()) {
                    city = value;
                }
                // Each value is appended with a leading comma: values "AC repair" and "Lahore"
                // give ",AC repair,Lahore".
                if (!value.isEmpty() && !label.getType().equals("label")) {
                    description.append(",").append(value);
                }
                story.put(object);
            }
        } catch (JSONException e) {
            // A JSON error stops the loop, and the story keeps the labels added before it.
            e.printStackTrace();
        }
        GPSTracker gpsTracker = new GPSTracker(this);
        // fareEstimateTxt is static and set by other code. An empty label is sent as "Rs.0".
        String charges = fareEstimateTxt.getText().toString();
        Bundle bundle = new Bundle();
        bundle.putString("message", "ServiceSelectActivity");
        bundle.putString("audioRecorded", String.valueOf(new File(Environment.getExternalStorageDirectory() + "/recorded_audio.wav").exists()));
        bundle.putString("storyJsonArr", story.toString());
        bundle.putString("selectedDate", selectedDate);
        bundle.putString("currentLat", String.valueOf(gpsTracker.getLatitude()));
        bundle.putString("currentLong", String.valueOf(gpsTracker.getLongitude()));
        // With no answered values, the description falls back to a comma followed by the
        // sub-category name.
        bundle.putString("description", description.length() == 0 ? "," + subCat.getSubcat_name() : description.toString());
        bundle.putString("subcatId", subCat.getSubcat_uid());
        bundle.putString("paymentMode", "Cash");
        bundle.putString("addPromoTxt", "Add Promo");
        bundle.putString("charges", charges.isEmpty() ? "Rs.0" : charges);
        bundle.putString("emp_id", empId);
        bundle.putString("slot_id", reservedSlotID);
        bundle.putString("isDoctor", subCat.getSubcat_isdoctor());
        // An unset time is sent as "now", matching the value the "Now" button stores.
        bundle.putString("selectedTime", selectedTime.isEmpty() ? "now" : selectedTime);
        bundle.putString("subcatDataArr", subCat.getSubcat_isbidable());
        // The same city and address are used for both the collection point and the delivery point.
        bundle.putString("collectionPointCity", city);
        bundle.putString("collectionPointAddress", location);
        bundle.putString("deliveryPointCity", city);
        bundle.putString("deliveryPointAddress", location);
        bundle.putString("preferredDate", selectedDate);
        bundle.putString("preferredDeliveryTime", "");
        bundle.putString("preferredDeliveryDate", "");
        bundle.putString("subcatname", subCat.getSubcat_name());
        bundle.putString("subCatTime", subCat.getSubcat_job_title());
        bundle.putString("subCatPrice", subCat.getSubcat_rate());
        ReceiptDetailFragment fragment = new ReceiptDetailFragment();
        fragment.setArguments(bundle);
        // Disabled while the receipt is shown, and nothing in this class enables it again.
        continueBtn.setEnabled(false);
        // Adding the transaction to the back stack lets Back remove the receipt fragment and
        // return to the form.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy(), matching the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listSelection);
        super.onDestroy();
    }
}
