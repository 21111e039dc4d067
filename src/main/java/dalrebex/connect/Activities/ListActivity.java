/*
 * Screen for choosing one entry from a subcategory listing. It has three tabs (tags, search and
 * selected), and each tab swaps the visibility of the tag chips, a filterable list and a single
 * selected-item row. On every resume it opens the tags tab and, when online, downloads the listing
 * with Volley into DatabaseHandler: the first download inserts rows, and later ones ask for rows
 * newer than the newest stored timestamp. When a local "ListingsDataDownloaded" broadcast arrives,
 * the listing is reloaded, the tags are rebuilt and the search box is enabled. The current choice
 * lives in static fields of ServiceSelectActivity: singleListSelectedIds names the chosen entry,
 * and singleListMap, singleListMapPrice and singleListMapQuantity hold its name, price and
 * quantity under the key from the "orderArr" extra. The back and continue buttons write those maps
 * before finishing, continue also broadcasts "SingleListSelection", and an "addItem" broadcast
 * redraws the selected row and the "Rs." total.
 */
package dalrebex.connect.Activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import dalrebex.connect.Adapters.SingleListAdapter;
import dalrebex.connect.AppController;
import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.Models.SubCatListingDataModel;
import dalrebex.connect.R;
import dalrebex.connect.Utils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.json.JSONException;
import org.json.JSONObject;

public class ListActivity extends Activity {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Name of the private SharedPreferences file opened in onCreate. Its "customer_panel" value,
     * or an empty string when absent, is passed to every full-listing query on the database.
     */
    String prefName = "IVY_Customer";
    /**
     * Static list that onCreate resets to empty. createSelectedView declares a local variable with
     * the same name, so that method reads and fills its own list, not this one.
     */
    public static ArrayList<String> quantityArr;
    /**
     * Taken from the "selectedIdsArr" intent extra only when a selection already exists when
     * onCreate runs; otherwise it stays null.
     */
    private ArrayList<String> selectedIdsArr;
    /**
     * Static so the row handlers in createSelectedView and the keyboard listener can reach it. Its
     * label is either "Done" or "Rs." followed by the formatted total, and it is hidden while the
     * soft keyboard is open.
     */
    public static Button continueBtn;
    private ListView categoriesListView;
    /**
     * Replaced by a new SingleListAdapter on each switch to the search or cart tab, on the Done
     * action and on each tag click. The search text watcher filters whichever adapter was set
     * last.
     */
    private SingleListAdapter listAdapter;
    /**
     * Full listing for subcatId, multiselectID and the customer panel. It is reloaded from the
     * database by the search tab, the tags tab and the download broadcast; the cart tab and the
     * Done action reuse whatever was loaded last.
     */
    private ArrayList<SubCatListingDataModel> categoriesArr;

    /**
     * Always holds exactly one model, the entry for ServiceSelectActivity.singleListSelectedIds,
     * because onCreate and createSelectedView each build a fresh list and add that single entry.
     * The increment and decrement loops use its size as the row count.
     */
    private ArrayList<SubCatListingDataModel> selectedArr;
    RelativeLayout searchBtn,optionBtn,cartBtn;
    AnimationDrawable frameAnimation;
    Typeface helvetica35Face,helvetica65Face,helvetica55Face,helvetica45Face,helvetica75Face;
    DatabaseHandler db;
    /**
     * subcatId and multiselectID come from the "subcatid" and "listID" extras and scope every
     * database query, the download URL and the row image URL. order is the key under which the
     * selection is stored in the static maps of ServiceSelectActivity.
     */
    String subcatListingURL = "",order = "",subcatId = "",multiselectID = "";

    LinearLayout selectedItemsLayout,tagsContainer,search_layout;
    ScrollView tagsScroll,selectedItemsScrollview;
    TextView searchTxt,searchText,optionTxt,cartTxt,actionBarName;
    ImageView animImg,searchIcon,optionIcon,cartIcon,etCross;
    ImageButton backBtn;
    EditText searchET;
    long startTime;
    /**
     * Most recent "data" array parsed from a download response before it is handed to the
     * database.
     */
    ArrayList<SubCatListingDataModel> subCatListingDataArr;
    /**
     * Parallel to selectedArr by index: entry j is the price view and the quantity view of row j.
     * createSelectedView replaces both lists, and the back and continue buttons read
     * quantityTxtArr.get(0) as the chosen quantity.
     */
    ArrayList<TextView> selectedItemPriceArr,quantityTxtArr;
    /**
     * Running total shown on the continue button. It is set to 0 at the start of
     * createSelectedView and rebuilt from the displayed row prices on every increment or
     * decrement.
     */
    double sum =  0.0;
    String empID  ="";
    int matcherCount = 1;
    /**
     * Handle returned by the keyboard listener registration; onDestroy uses it to remove the
     * listener.
     */
    Unregistrar mUnregistrar;
    BottomSheetBehavior bottomSheetBehavior;
    BottomSheetDialog bottomSheetDialog;
    View bottomSheetView;

    /**
     * When the user drags the contact sheet fully hidden, the owning dialog is dismissed as well,
     * so both close together. Slide progress is ignored.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheetDialog.dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };
    /**
     * Builds the whole screen: window styling, views, intent extras, search handlers, back and
     * continue buttons, broadcast receivers, the contact bottom sheet, and the three tab buttons.
     * No listing data is loaded here; the database reads and the download start from onResume and
     * the tab handlers.
     */
    @Override
    protected void onCreate (final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws, so the title bar
        // is removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor exists from API 21. The translucent flag must be cleared and the
        // system-bar-backgrounds flag added for the color to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.dark_blue_color));
        }
        setContentView(R.layout.activity_single_select_list);
        pref = getSharedPreferences(prefName, MODE_PRIVATE);
        db = new DatabaseHandler(this);
        helvetica35Face = Typeface.createFromAsset(getAssets() , "fonts/helvetica-neue-lt-std-35-thin.otf");
        helvetica45Face = Typeface.createFromAsset(getAssets() , "fonts/HelveticaNeueLTStd-Lt.otf");
        helvetica55Face = Typeface.createFromAsset(getAssets() , "fonts/HelveticaNeueLTStd-Roman.otf");
        helvetica65Face = Typeface.createFromAsset(getAssets() , "fonts/HelveticaNeueLTStd-Md.otf");
        helvetica75Face = Typeface.createFromAsset(getAssets() , "fonts/HelveticaNeueLTStd-Bd.otf");

        continueBtn = (Button) findViewById(R.id.continue_btn);
        continueBtn.setTypeface(helvetica75Face);
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        actionBarName = (TextView) findViewById(R.id.title);
        actionBarName.setText(getIntent().getStringExtra("actionBarTxt"));

        animImg = (ImageView) findViewById(R.id.anim_img);
        // The frames come from the drawable set as the background, so the AnimationDrawable is
        // read back from getBackground. It stays hidden until onResume starts a download.
        animImg.setBackgroundResource(R.drawable.custom_progress_dialog_animation);
        frameAnimation = (AnimationDrawable) animImg.getBackground();
        animImg.setVisibility(View.GONE);

        searchET =  (EditText)findViewById(R.id.multiselect_search_et);
        // The search box stays disabled and unclickable until the "ListingsDataDownloaded" branch
        // of the receiver enables it.
        searchET.setEnabled(false);
        searchET.setClickable(false);
        etCross = (ImageView) findViewById(R.id.et_cross);
        etCross.setVisibility(View.GONE);


        // With no selection, this only finishes. Otherwise it stores the chosen entry under key
        // order with its quantity in the name. For example, name "Item" with a quantity view
        // showing 2 gives "Item(2)", price as the unit price, and quantity "2". Before any row
        // exists it gives "Item (1)", with a space, and quantity "1".
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> spc_txt = new ArrayList<>();
                ArrayList<String> spc_price = new ArrayList<>();
                ArrayList<String> spc_quantity = new ArrayList<>();
                SubCatListingDataModel cat = new SubCatListingDataModel();
                // A non-empty singleListSelectedIds means an entry has been chosen.
                if(ServiceSelectActivity.singleListSelectedIds.isEmpty()){
                    finish();
                } else{
                    cat = db.getSubCatListingData(ServiceSelectActivity.singleListSelectedIds);
                    // quantityTxtArr is filled only by createSelectedView. If that has not run,
                    // the quantity defaults to 1.
                    if(quantityTxtArr.size() == 0){
                        spc_txt.add(cat.getSubCatListing_name() + " (" + 1 + ")");
                        spc_price.add(cat.getSubCatListing_price());
                        spc_quantity.add("1");
                    } else{
                        spc_txt.add(cat.getSubCatListing_name() + "(" + quantityTxtArr.get(0).getText().toString() + ")");
                        spc_price.add(cat.getSubCatListing_price());
                        spc_quantity.add(quantityTxtArr.get(0).getText().toString());
                    }
                    // Each list holds one string, so toString gives "[value]", and removing the
                    // brackets leaves the bare value, for example "[Item(2)]" becomes "Item(2)".
                    ServiceSelectActivity.singleListMap.put(order, spc_txt.toString().replaceAll("\\[", "").replaceAll("\\]", ""));
                    ServiceSelectActivity.singleListMapPrice.put(order, spc_price.toString().replaceAll("\\[", "").replaceAll("\\]", ""));
                    ServiceSelectActivity.singleListMapQuantity.put(order, spc_quantity.toString().replaceAll("\\[", "").replaceAll("\\]", ""));
                    finish();
                }
            }
        });

        tagsScroll = (ScrollView) findViewById(R.id.tags_scroll);
        tagsContainer  = (LinearLayout)  findViewById(R.id.tags_container);



        selectedItemsScrollview = (ScrollView)findViewById(R.id.selected_items_scrollview);
        selectedItemsLayout = (LinearLayout)findViewById(R.id.selected_items_layout);
        selectedItemsLayout.setVisibility(View.GONE);
        selectedItemsScrollview.setVisibility(View.GONE);


        searchTxt = (TextView)findViewById(R.id.search_txt);
        categoriesListView = (ListView)findViewById(R.id.categories_listview);
        // Single choice mode, so the list keeps at most one row checked.
        categoriesListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        order = getIntent().getStringExtra("orderArr");
        subcatId = getIntent().getStringExtra("subcatid");
        multiselectID = getIntent().getStringExtra("listID");
        categoriesArr = new ArrayList<SubCatListingDataModel>();

        selectedArr = new ArrayList<>();
        // Seeded with the current selection so adapters built before createSelectedView still
        // receive it.
        selectedArr.add(db.getSubCatListingData(ServiceSelectActivity.singleListSelectedIds));

        // Only read when a choice already exists on entry; otherwise selectedIdsArr stays null.
        if (!ServiceSelectActivity.singleListSelectedIds.isEmpty()){
            selectedIdsArr = getIntent().getStringArrayListExtra("selectedIdsArr");
        }

        quantityArr = new ArrayList<>();
        quantityTxtArr = new ArrayList<>();

        // Clearing the text fires onTextChanged with length 0. That hides the list and shows
        // either the search hint or, when a choice exists, the selected row again.
        etCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(ListActivity.this);
                etCross.setVisibility(View.GONE);
                searchET.getText().clear();
                searchET.setCursorVisible(false);
                continueBtn.setVisibility(View.VISIBLE);
            }
        });

        // An empty query hides the list and shows the hint, or the selected row when a choice
        // exists. A non-empty query hides tags and selection, shows the list and filters the
        // current adapter. Both non-empty branches behave the same whether or not a choice exists.
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.toString().length() == 0){
                    categoriesListView.setVisibility(View.GONE);
                    etCross.setVisibility(View.GONE);
                    if(ServiceSelectActivity.singleListSelectedIds.isEmpty()){
                        searchET.setCursorVisible(true);
                        searchTxt.setVisibility(View.VISIBLE);
                    }else{
                        // Redraws the selected row and also resets the continue label to the unit
                        // price of the choice.
                        createSelectedView(false);
                        selectedItemsScrollview.setVisibility(View.VISIBLE);
                        selectedItemsLayout.setVisibility(View.VISIBLE);
                        searchTxt.setVisibility(View.GONE);
                    }
                } else {
                    if(ServiceSelectActivity.singleListSelectedIds.isEmpty()){
                        etCross.setVisibility(View.VISIBLE);
                        categoriesListView.setVisibility(View.VISIBLE);
                        tagsScroll.setVisibility(View.GONE);
                        tagsContainer.setVisibility(View.GONE);
                        selectedItemsLayout.setVisibility(View.GONE);
                        selectedItemsScrollview.setVisibility(View.GONE);
                        searchTxt.setVisibility(View.GONE);
                        // Filters the adapter last set by a tab or tag click; listAdapter has no
                        // value until one of those has run.
                        listAdapter.getFilter().filter(charSequence.toString());
                    } else{
                        etCross.setVisibility(View.VISIBLE);
                        categoriesListView.setVisibility(View.VISIBLE);
                        tagsScroll.setVisibility(View.GONE);
                        tagsContainer.setVisibility(View.GONE);
                        selectedItemsLayout.setVisibility(View.GONE);
                        selectedItemsScrollview.setVisibility(View.GONE);
                        searchTxt.setVisibility(View.GONE);
                        listAdapter.getFilter().filter(charSequence.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
        // On the Done key, closes the keyboard. With no choice it returns to the tag chips; with a
        // choice it switches to the cart view, doing the same steps as the cart button.
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(ListActivity.this);
                    etCross.setVisibility(View.GONE);
                    searchET.setCursorVisible(false);
                    continueBtn.setVisibility(View.VISIBLE);
                    if(ServiceSelectActivity.singleListSelectedIds.isEmpty()){

                        searchET.setFocusable(true);
                        tagsScroll.setVisibility(View.VISIBLE);
                        tagsContainer.setVisibility(View.VISIBLE);
                        tagsContainer.setFocusable(true);
                        searchTxt.setVisibility(View.GONE);
                    } else{
                        hideKeyboard(ListActivity.this);
                        listAdapter = new SingleListAdapter(ListActivity.this, categoriesArr,selectedArr,sum,subcatId,multiselectID);
                        categoriesListView.setAdapter(listAdapter);
                        search_layout.setVisibility(View.GONE);
                        searchTxt.setVisibility(View.GONE);
                        searchET.setCursorVisible(false);
                        selectedItemsScrollview.setVisibility(View.VISIBLE);
                        selectedItemsLayout.setVisibility(View.VISIBLE);
                        tagsScroll.setVisibility(View.GONE);
                        tagsContainer.setVisibility(View.GONE);
                        tagsContainer.setFocusable(false);
                        createSelectedView(false);
                        disableSelectedBtn(searchText,searchIcon);
                        disableSelectedBtn(optionTxt,optionIcon);
                        enableSelectedBtn(cartTxt,cartIcon);
                        categoriesListView.setVisibility(View.GONE);
                    }
                    // Returning true consumes the Done action; any other action returns false so
                    // the default editor handling still runs.
                    return true;
                }
                return false;
            }
        });


        // With no choice, only finishes. Otherwise it stores the entry name without a quantity,
        // its unit price, and an empty quantity string under key order. It then broadcasts
        // "SingleListSelection" with the list id and the entry's emp_id, and finishes.
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("ServiceSelectActivity.singleListSelectedIds", "value: " + ServiceSelectActivity.singleListSelectedIds);
                matcherCount++;
                ArrayList<String> spc_txt = new ArrayList<>();
                ArrayList<String> spc_price = new ArrayList<>();
                ArrayList<String> spc_quantity = new ArrayList<>();
                SubCatListingDataModel cat = new SubCatListingDataModel();
                if(ServiceSelectActivity.singleListSelectedIds.isEmpty()){
                    Log.e("if (ServiceSelectActivity.singleListSelectedIds.isEmpty())","true");
                    finish();
                }  else{
                    cat = db.getSubCatListingData(ServiceSelectActivity.singleListSelectedIds);
                    if(quantityTxtArr.size() == 0){
                        spc_txt.add(cat.getSubCatListing_name());
                        spc_price.add(cat.getSubCatListing_price());
                        spc_quantity.add("1");
                    } else{
                        spc_txt.add(cat.getSubCatListing_name());
                        spc_price.add(cat.getSubCatListing_price());
                        spc_quantity.add(quantityTxtArr.get(0).getText().toString());
                    }
                    ServiceSelectActivity.singleListMap.put(order,spc_txt.toString().replaceAll("\\[", "").replaceAll("\\]", ""));
                    ServiceSelectActivity.singleListMapPrice.put(order,spc_price.toString().replaceAll("\\[", "").replaceAll("\\]", ""));
                    // An empty string is stored here; a later createSelectedView splits it into
                    // one empty element, which leaves the quantity text empty.
                    ServiceSelectActivity.singleListMapQuantity.put(order,"");
                    // Sent through LocalBroadcastManager, so only receivers registered in this app
                    // process for the "SingleListSelection" action get it.
                    Intent intent = new Intent("SingleListSelection");
                    intent.putExtra("message", "SingleListSelected");
                    intent.putExtra("listID", multiselectID);
                    intent.putExtra("emp_id",cat.getSubCatListing_emp_id());
                    LocalBroadcastManager.getInstance(ListActivity.this).sendBroadcast(intent);

                    finish();
                }


            }
        });

        // While the soft keyboard is open the continue button is hidden, and it comes back when
        // the keyboard closes.
        mUnregistrar = KeyboardVisibilityEvent.registerEventListener(ListActivity.this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if(isOpen){
                    continueBtn.setVisibility(View.GONE);
                }else{
                    continueBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        // One receiver handles both actions. onReceive tells them apart by the "message" extra,
        // not by the action, so every sender must include that extra.
        LocalBroadcastManager.getInstance(ListActivity.this).registerReceiver(mMessageReceiver, new IntentFilter("addItem"));
        LocalBroadcastManager.getInstance(ListActivity.this).registerReceiver(mMessageReceiver, new IntentFilter("ListingsDataDownloaded"));

        //bottom sheet code

        bottomSheetView = getLayoutInflater().inflate(R.layout.contact_us_bottomsheet_dialog, null);
        bottomSheetDialog = new BottomSheetDialog(ListActivity.this);
        bottomSheetDialog.setContentView(bottomSheetView);
        // getParent is only set after setContentView has placed the view inside the dialog's sheet
        // container, so the behavior lookup must come after it.
        bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

        LinearLayout whatsAppTextLayout = (LinearLayout) bottomSheetView.findViewById(R.id.layout_whatsapp_text);
        LinearLayout contactUsTextLayout = (LinearLayout) bottomSheetView.findViewById(R.id.layout_contact_us_text);
        Button cancelBtn = (Button) bottomSheetView.findViewById(R.id.cancel_btn);

        // ACTION_DIAL opens the dialer with Utils.company_contact_number filled in, without
        // placing the call.
        contactUsTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse(Utils.company_contact_number));
                startActivity(callIntent);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });

        //bottom sheet code

        searchBtn = (RelativeLayout)findViewById(R.id.search_btn);
        optionBtn = (RelativeLayout)findViewById(R.id.option_btn);
        cartBtn = (RelativeLayout)findViewById(R.id.cart_btn);
        search_layout = (LinearLayout)findViewById(R.id.search_layout);
        // The search box row stays hidden until the search tab is chosen.
        search_layout.setVisibility(View.GONE);
        searchText = (TextView)findViewById(R.id.search_text);
        optionTxt = (TextView)findViewById(R.id.option_txt);
        cartTxt = (TextView)findViewById(R.id.cart_txt);
        searchText.setTypeface(helvetica45Face);
        optionTxt.setTypeface(helvetica45Face);
        cartTxt.setTypeface(helvetica45Face);
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        optionIcon = (ImageView) findViewById(R.id.option_icon);
        cartIcon = (ImageView) findViewById(R.id.cart_icon);

        // Search tab: reloads the listing, binds a fresh adapter and shows the search row and
        // hint, but keeps the list hidden until text is typed.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoriesArr = db.getAllSubCatListingData(subcatId,multiselectID,pref.getString("customer_panel",""));
                // The list shows this adapter once typing in the search box makes it visible and
                // filters it.
                listAdapter = new SingleListAdapter(ListActivity.this, categoriesArr,selectedArr,sum,subcatId,multiselectID);
                categoriesListView.setAdapter(listAdapter);
                search_layout.setVisibility(View.VISIBLE);
                searchTxt.setVisibility(View.VISIBLE);
                tagsScroll.setVisibility(View.GONE);
                tagsContainer.setVisibility(View.GONE);
                tagsContainer.setFocusable(false);
                selectedItemsScrollview.setVisibility(View.GONE);
                selectedItemsLayout.setVisibility(View.GONE);
                disableSelectedBtn(optionTxt,optionIcon);
                disableSelectedBtn(cartTxt,cartIcon);
                enableSelectedBtn(searchText,searchIcon);
                categoriesListView.setVisibility(View.GONE);
            }
        });
        // Tags tab: reloads the listing and shows the tag chips, hiding search and selection.
        // onResume also calls it programmatically on every resume.
        optionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(ListActivity.this);
                categoriesArr = db.getAllSubCatListingData(subcatId,multiselectID,pref.getString("customer_panel",""));
                // Chips are built only while the container is empty; after that the existing chips
                // are shown as they are.
                if(tagsContainer.getChildCount() == 0){
                    createTagsView(categoriesArr);
                } else{
                    tagsScroll.setVisibility(View.VISIBLE);
                    tagsContainer.setVisibility(View.VISIBLE);
                    tagsContainer.setFocusable(true);
                }
                animImg.setVisibility(View.GONE);
                // The loading animation is stopped here. onResume calls this method before starting
                // it.
                frameAnimation.stop();
                search_layout.setVisibility(View.GONE);
                searchTxt.setVisibility(View.GONE);
                searchET.setCursorVisible(false);
                selectedItemsScrollview.setVisibility(View.GONE);
                selectedItemsLayout.setVisibility(View.GONE);
                disableSelectedBtn(searchText,searchIcon);
                disableSelectedBtn(cartTxt,cartIcon);
                enableSelectedBtn(optionTxt,optionIcon);
                categoriesListView.setVisibility(View.GONE);
            }
        });
        // Cart tab: binds an adapter over the last loaded listing and redraws the selected row,
        // which also updates the continue label and visibility.
        cartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(ListActivity.this);
                listAdapter = new SingleListAdapter(ListActivity.this, categoriesArr,selectedArr,sum,subcatId,multiselectID);
                categoriesListView.setAdapter(listAdapter);
                search_layout.setVisibility(View.GONE);
                searchTxt.setVisibility(View.GONE);
                searchET.setCursorVisible(false);
                selectedItemsScrollview.setVisibility(View.VISIBLE);
                selectedItemsLayout.setVisibility(View.VISIBLE);
                tagsScroll.setVisibility(View.GONE);
                tagsContainer.setVisibility(View.GONE);
                tagsContainer.setFocusable(false);
                createSelectedView(false);
                disableSelectedBtn(searchText,searchIcon);
                disableSelectedBtn(optionTxt,optionIcon);
                enableSelectedBtn(cartTxt,cartIcon);
                categoriesListView.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Highlights a tab: white label text, and the icon tinted with text_color_white.
     */
    public void enableSelectedBtn(TextView txt, ImageView img){
        txt.setTextColor(Color.parseColor("#ffffff"));
        int newColor = ContextCompat.getColor(ListActivity.this, R.color.text_color_white);
        img.setColorFilter(newColor);
    }
    /**
     * Dims a tab: fixed hint-colored label text, and the icon tinted with text_color_hint.
     */
    public void disableSelectedBtn(TextView txt , ImageView img){
        txt.setTextColor(Color.parseColor("#cfd0d1"));
        int newColor = ContextCompat.getColor(ListActivity.this, R.color.text_color_hint);
        img.setColorFilter(newColor);
    }
    /**
     * Splits each entry's tag string on commas and adds one chip per distinct tag, in first-seen
     * order. For example, entries tagged "a,b" and "b,c" give chips a, b and c. Entries with an
     * empty tag string are skipped. Pieces are not trimmed, so "a, b" yields "a" and " b" as
     * separate tags.
     */
    public void createTagsView(ArrayList<SubCatListingDataModel> categoriesArr){

        ArrayList<String> tagArr = new ArrayList<>();
        for(int i = 0 ; i < categoriesArr.size() ; i++){
            if(!categoriesArr.get(i).getSubCatListing_tag().isEmpty())
            {
                String[] tag = categoriesArr.get(i).getSubCatListing_tag().split(",");
                for(int j = 0 ; j < tag.length ; j++){
                    if(!tagArr.contains(tag[j])){
                        tagArr.add(tag[j]);
                        final View tagsView = getLayoutInflater().inflate(R.layout.tags_layout, tagsContainer, false);
                        final TextView tagTxt = (TextView)tagsView.findViewById(R.id.tag_txt);
                        tagTxt.setTypeface(helvetica45Face);

                        tagTxt.setText(tag[j]);
                        // The tag text is stored on the chip so the click handler can query by it
                        // later.
                        tagTxt.setTag(""+tag[j]);
                        tagsView.setTag(""+tag[j]);

                        // Tapping a chip hides the chips and lists only the entries carrying that
                        // tag, in a new adapter that shares selectedArr and sum.
                        tagsView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                tagsScroll.setVisibility(View.GONE);
                                tagsContainer.setVisibility(View.GONE);

                                ArrayList<SubCatListingDataModel> tags = db.getTagSubCatListingData(subcatId,multiselectID,tagsView.getTag().toString());
                                listAdapter = new SingleListAdapter(ListActivity.this, tags,selectedArr,sum,subcatId,multiselectID);
                                categoriesListView.setAdapter(listAdapter);
                                categoriesListView.setVisibility(View.VISIBLE);
                                selectedItemsScrollview.setVisibility(View.GONE);
                                selectedItemsLayout.setVisibility(View.GONE);
                                continueBtn.setVisibility(View.VISIBLE);
                            }
                        });
                        tagsContainer.addView(tagsView);
                    }
                }
            }

        }
        // After building, the chip area is shown, and the list and selection are hidden.
        tagsScroll.setVisibility(View.VISIBLE);
        tagsContainer.setVisibility(View.VISIBLE);
        searchET.setCursorVisible(true);
        selectedItemsScrollview.setVisibility(View.GONE);
        selectedItemsLayout.setVisibility(View.GONE);
        categoriesListView.setVisibility(View.GONE);

    }
    /**
     * Defers to the default behavior, so the system back key finishes without writing the
     * selection maps, unlike the on-screen back button.
     */
    @Override
    public void onBackPressed () {
        super.onBackPressed();
    }
    @Override
    protected void onResume() {
        // The tags tab is shown on every resume, with or without a network, so the screen always
        // reopens on tags. It hides the loading animation, so it comes before the download starts it.
        optionBtn.performClick();
        // When offline, no request is made, the animation is not started and the search box stays
        // disabled.
        if(haveNetworkConnection() == true)
        {
            animImg.setVisibility(View.VISIBLE);
            frameAnimation.start();
            startTime = System.currentTimeMillis();
            // A count of 0 means no rows exist yet for this subcategory and list, so the response
            // is inserted. Otherwise the update path is used.
            if(db.checkIfSubcatDataExists(subcatId,multiselectID) == 0){
                // start and end are fixed. timeinmillis is the current time, so every request URL
                // differs from the one before.
                subcatListingURL = Utils.baseURL+ "getsubcategorytestsdata.php?subcatid="+subcatId+"&multiselectid="+multiselectID+"&timestamp=2010&start="+0+"&end="+35000+"&timeinmillis="+System.currentTimeMillis();
                getFirstTimeSubCatListingData(subcatListingURL);
            } else{
                try {
                    // When no stored timestamp exists, the request uses the same fixed timestamp
                    // as the first download, but still goes through the update path.
                    if(db.getSubCatListingMaxTimeStamp() == null){
                        subcatListingURL = Utils.baseURL+ "getsubcategorytestsdata.php?subcatid="+subcatId+"&multiselectid="+multiselectID+"&timestamp=2010&start="+0+"&end="+35000+"&timeinmillis="+System.currentTimeMillis();
                        addUpdateSubCatListingData(subcatListingURL);
                    } else{
                        // The stored timestamp is URL-encoded as UTF-8 so any reserved characters
                        // in it are escaped in the query string.
                        subcatListingURL = Utils.baseURL+ "getsubcategorytestsdata.php?subcatid="+subcatId+"&multiselectid="+multiselectID+"&timestamp="+ URLEncoder.encode(db.getSubCatListingMaxTimeStamp(), "utf-8")+"&start="+0+"&end="+35000+"&timeinmillis="+System.currentTimeMillis();
                        addUpdateSubCatListingData(subcatListingURL);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

        }
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // LocalBroadcastManager removes every registration of this receiver, so one call covers
        // both actions.
        LocalBroadcastManager.getInstance(ListActivity.this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
        // Removes the keyboard listener registered in onCreate.
        mUnregistrar.unregister();
    }
    /**
     * Reacts to two local broadcasts, distinguished by their "message" extra. equalsIgnoreCase is
     * called on that extra, so it must be non-null.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive (Context context, Intent intent)
        {
            // Extract data included in the Intent
            String message = intent.getStringExtra("message");
            // After a download, stops the animation, reloads the listing, shows the tags tab and
            // enables the search box for the first time.
            if (message.equalsIgnoreCase("ListingsDataDownloaded"))
            {
                animImg.setVisibility(View.GONE);
                frameAnimation.stop();
                categoriesArr=db.getAllSubCatListingData(subcatId,multiselectID,pref.getString("customer_panel",""));

                if(tagsContainer.getChildCount() == 0){
                    createTagsView(categoriesArr);
                } else{
                    tagsScroll.setVisibility(View.VISIBLE);
                    tagsContainer.setVisibility(View.VISIBLE);
                    tagsContainer.setFocusable(true);
                }
                search_layout.setVisibility(View.GONE);
                searchTxt.setVisibility(View.GONE);
                searchET.setCursorVisible(false);
                searchET.setEnabled(true);
                searchET.setClickable(true);
                selectedItemsScrollview.setVisibility(View.GONE);
                selectedItemsLayout.setVisibility(View.GONE);
                disableSelectedBtn(searchText,searchIcon);
                disableSelectedBtn(cartTxt,cartIcon);
                enableSelectedBtn(optionTxt,optionIcon);
                categoriesListView.setVisibility(View.GONE);
            }
            // Redraws the selected row for the current choice and closes the keyboard.
            if(message.equalsIgnoreCase("addItem"))
            {
                hideKeyboard(ListActivity.this);
                createSelectedView(false);
            }
        }
    };
    /**
     * Does nothing when no choice exists. Otherwise it rebuilds the single row for the current
     * choice from the database and reads the stored quantity from the maps under key order. When
     * back is false, it sets sum to the unit price, updates the continue label and fare estimate,
     * and shows the selection area. When back is true, it leaves the label and visibility
     * unchanged.
     */
    public void createSelectedView(boolean back){
        selectedItemPriceArr = new ArrayList<>();
        quantityTxtArr = new ArrayList<>();

        sum = 0.0;
        ArrayList<String> selectedNamesArr = new ArrayList<>();
        ArrayList<String> priceArr = new ArrayList<>();
        ArrayList<String> quantityArr = new ArrayList<>();
        if(!ServiceSelectActivity.singleListSelectedIds.isEmpty() ){
            // The maps must already hold an entry for order whenever a choice exists; get on a
            // missing key returns null.
            if(!ServiceSelectActivity.singleListMap.get(order).isEmpty()){
                // Stored values are split on commas, so a name containing a comma becomes several
                // elements. Only element 0 of the quantity list is used below.
                selectedNamesArr = new ArrayList<>(Arrays.asList(ServiceSelectActivity.singleListMap.get(order).split(",")));
                priceArr = new ArrayList<>(Arrays.asList(ServiceSelectActivity.singleListMapPrice.get(order).split(",")));
                quantityArr = new ArrayList<>(Arrays.asList(ServiceSelectActivity.singleListMapQuantity.get(order).split(",")));
            }
            selectedItemsLayout.removeAllViews();
            selectedArr = new ArrayList<>();
            selectedArr.add(db.getSubCatListingData(ServiceSelectActivity.singleListSelectedIds));
            if(!back){
                // Only the unit price is added, ignoring the stored quantity. For example, a price
                // of "250" gives sum 250 and the label "Rs.250".
                sum += Double.parseDouble(selectedArr.get(0).getSubCatListing_price());
            }
            final View selectedListView = getLayoutInflater().inflate(R.layout.selected_list_row, selectedItemsLayout, false);
            final TextView checkedname = (TextView) selectedListView.findViewById(R.id.selected_list_checkedtextview);
            TextView description = (TextView) selectedListView.findViewById(R.id.selected_list_description);
            final TextView itemPrice = (TextView) selectedListView.findViewById(R.id.price_txt);
            TextView rsTxt = (TextView) selectedListView.findViewById(R.id.rs_txt);
            ImageView image = (ImageView) selectedListView.findViewById(R.id.row_list_img);

            checkedname.setText(selectedArr.get(0).getSubCatListing_name());
            description.setText(selectedArr.get(0).getSubCatListing_subcat_description());
            rsTxt.setText("Rs.");
            itemPrice.setText(selectedArr.get(0).getSubCatListing_price());
            // The uid must parse as an int. The price, decrement, quantity and increment views all
            // get it as their id, so the click handlers find the matching quantity row by
            // comparing view ids.
            itemPrice.setId(Integer.parseInt(selectedArr.get(0).getSubCatListing_uid()));
            selectedItemPriceArr.add(itemPrice);
            // The image path is built from subcatId, multiselectID and the entry uid with a .jpg
            // suffix. Picasso shows person_icon while the image loads.
            String url = "http://catalog.example/admin/categoryimages/"+subcatId+"/"+multiselectID+"/"+selectedArr.get(0).getSubCatListing_uid()+".jpg";
            Picasso.with(ListActivity.this).load(url).placeholder(R.drawable.person_icon).into(image);
            final ImageButton decrementBtn = (ImageButton) selectedListView.findViewById(R.id.decrement_btn);
            decrementBtn.setId(Integer.parseInt(selectedArr.get(0).getSubCatListing_uid()));
            // The quantity controls are hidden in this view, but their handlers are still attached
            // below.
            decrementBtn.setVisibility(View.GONE);

            TextView quantityTxt = (TextView) selectedListView.findViewById(R.id.quantity_txt);
            quantityTxt.setId(Integer.parseInt(selectedArr.get(0).getSubCatListing_uid()));
            quantityTxt.setVisibility(View.GONE);
            if(selectedNamesArr.size() == 0){
                quantityTxt.setText("1");
            } else{
                if(quantityArr.size() > 0){
                    // Keeps only the digits of the stored quantity, for example " 3" becomes "3".
                    // An empty stored quantity gives an empty text.
                    String num = quantityArr.get(0).toString().trim().replaceAll("[^0-9]", "");

                    quantityTxt.setText(num);
                } else{
                    quantityTxt.setText("1");
                }

            }
            quantityTxtArr.add(quantityTxt);
            final ImageButton incrementBtn = (ImageButton) selectedListView.findViewById(R.id.increment_btn);
            incrementBtn.setId(Integer.parseInt(selectedArr.get(0).getSubCatListing_uid()));
            incrementBtn.setVisibility(View.GONE);


            // Adds 1 to the quantity of the matching row and sets that row's price to unit price
            // times quantity. sum is then rebuilt from every row's displayed price. For example,
            // unit 120.5 with quantity 2 going to 3 shows 361.5.
            incrementBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sum = 0.0;
                    for (int j = 0; j < selectedArr.size(); j++)
                    {
                        if(quantityTxtArr.get(j).getId() == view.getId()){
                            quantityTxtArr.get(j).setText(String.valueOf(Integer.parseInt(quantityTxtArr.get(j).getText().toString()) + 1));
                            Log.e("quantity increment", String.valueOf(Integer.parseInt(quantityTxtArr.get(j).getText().toString())));
                            // The "###.##" pattern prints at most two decimals and drops trailing
                            // zeros, with no grouping, for example 250 × 2 gives "500".
                            selectedItemPriceArr.get(j).setText(String.valueOf(new DecimalFormat("###.##").format(Double.parseDouble(selectedArr.get(j).getSubCatListing_price())*Double.parseDouble(quantityTxtArr.get(j).getText().toString()))));
                        }
                        // sum parses each row's displayed price back, so the total covers every
                        // row, not only the one changed.
                        sum += Double.parseDouble(selectedItemPriceArr.get(j).getText().toString());
                    }
                    if(!back){
                        // A total of 0 shows "Done", clears the fare estimate and removes the
                        // icon. Any other total shows "Rs." with the total and puts the
                        // selected_multiselect drawable at the end of the button.
                        if(sum == 0){
                            continueBtn.setText("Done");
                            ServiceSelectActivity.fareEstimateTxt.setText("");
                            continueBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }else{
                            continueBtn.setText("Rs."+ new DecimalFormat("###.##").format(sum));
                            ServiceSelectActivity.fareEstimateTxt.setText("Rs."+ new DecimalFormat("###.##").format(sum));
                            continueBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_multiselect, 0);
                        }
                    }

                }
            });
            // On a long press, a Timer fires after 100 ms and then every 200 ms on its own thread.
            // Each tick repeats the increment while the button is still pressed. Returning true
            // consumes the press, so no extra click fires on release.
            incrementBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    Timer timer = new Timer();
                    TimerTask doAsynchronousTask = new TimerTask() {
                        @Override
                        public void run() {
                            if(incrementBtn.isPressed() == true)
                            {
                                // Timer ticks run off the UI thread, so the view updates are
                                // posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sum = 0.0;
                                        for (int j = 0; j < selectedArr.size(); j++)
                                        {
                                            if(quantityTxtArr.get(j).getId() == v.getId()){
                                                quantityTxtArr.get(j).setText(String.valueOf(Integer.parseInt(quantityTxtArr.get(j).getText().toString()) + 1));
                                                Log.e("quantity increment", String.valueOf(Integer.parseInt(quantityTxtArr.get(j).getText().toString())));
                                                selectedItemPriceArr.get(j).setText(String.valueOf(new DecimalFormat("###.##").format(Double.parseDouble(selectedArr.get(j).getSubCatListing_price())*Double.parseDouble(quantityTxtArr.get(j).getText().toString()))));
                                            }
                                            sum += Double.parseDouble(selectedItemPriceArr.get(j).getText().toString());
                                        }
                                        if(!back){
                                            if(sum == 0){
                                                continueBtn.setText("Done");
                                                ServiceSelectActivity.fareEstimateTxt.setText("");
                                                continueBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                            }else{
                                                continueBtn.setText("Rs."+ new DecimalFormat("###.##").format(sum));
                                                ServiceSelectActivity.fareEstimateTxt.setText("Rs."+ new DecimalFormat("###.##").format(sum));
                                                continueBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_multiselect, 0);
                                            }
                                        }

                                    }
                                });
                            } else
                            {
                                // The first tick after the button is released cancels the timer,
                                // which ends the repeating task.
                                timer.cancel();
                            }
                        }
                    };

                    timer.schedule(doAsynchronousTask, 100, 200);
                    return true;
                }
            });
            // Subtracts 1 from the matching row, but never below 0; a row at 0 shows price 0. When
            // every row reaches 0 the total is 0 and the button reads "Done".
            decrementBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sum = 0.0;
                    for (int j = 0; j < selectedArr.size(); j++)
                    {
                        if(quantityTxtArr.get(j).getId() == view.getId()){
                            // A quantity of 0 is left as is, so repeated presses keep it at 0.
                            if(Integer.parseInt(quantityTxtArr.get(j).getText().toString()) != 0)
                            {
                                quantityTxtArr.get(j).setText(String.valueOf(Integer.parseInt(quantityTxtArr.get(j).getText().toString()) - 1));
                                Log.e("quantity increment", String.valueOf(Integer.parseInt(quantityTxtArr.get(j).getText().toString())));
                                selectedItemPriceArr.get(j).setText(String.valueOf(new DecimalFormat("###.##").format(Double.parseDouble(selectedArr.get(j).getSubCatListing_price())*Double.parseDouble(quantityTxtArr.get(j).getText().toString()))));
                            }
                        }
                        sum += Double.parseDouble(selectedItemPriceArr.get(j).getText().toString());
                    }
                    if(!back){
                        if(sum == 0){
                            continueBtn.setText("Done");
                            ServiceSelectActivity.fareEstimateTxt.setText("");
                            continueBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }else{
                            continueBtn.setText("Rs."+ new DecimalFormat("###.##").format(sum));
                            ServiceSelectActivity.fareEstimateTxt.setText("Rs."+ new DecimalFormat("###.##").format(sum));
                            continueBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_multiselect, 0);
                        }
                    }


                }
            });
            // Repeats the decrement while held, with the same 100 ms delay and 200 ms period as
            // the increment, stopping once the button is released.
            decrementBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    Timer timer = new Timer();
                    TimerTask doAsynchronousTask = new TimerTask() {
                        @Override
                        public void run() {
                            if(decrementBtn.isPressed() == true)
                            {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sum = 0.0;
                                        for (int j = 0; j < selectedArr.size(); j++)
                                        {
                                            if(quantityTxtArr.get(j).getId() == v.getId()){
                                                if(Integer.parseInt(quantityTxtArr.get(j).getText().toString()) != 0)
                                                {
                                                    quantityTxtArr.get(j).setText(String.valueOf(Integer.parseInt(quantityTxtArr.get(j).getText().toString()) - 1));
                                                    Log.e("quantity increment", String.valueOf(Integer.parseInt(quantityTxtArr.get(j).getText().toString())));
                                                    selectedItemPriceArr.get(j).setText(String.valueOf(new DecimalFormat("###.##").format(Double.parseDouble(selectedArr.get(j).getSubCatListing_price())*Double.parseDouble(quantityTxtArr.get(j).getText().toString()))));
                                                }
                                            }
                                            sum += Double.parseDouble(selectedItemPriceArr.get(j).getText().toString());
                                        }
                                        if(!back){
                                            if(sum == 0){
                                                continueBtn.setText("Done");
                                                ServiceSelectActivity.fareEstimateTxt.setText("");
                                                continueBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                            }else{
                                                continueBtn.setText("Rs."+ new DecimalFormat("###.##").format(sum));
                                                ServiceSelectActivity.fareEstimateTxt.setText("Rs."+ new DecimalFormat("###.##").format(sum));
                                                continueBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_multiselect, 0);
                                            }
                                        }
                                    }
                                });
                            } else
                            {
                                timer.cancel();
                            }
                        }
                    };

                    timer.schedule(doAsynchronousTask, 100, 200);
                    return true;
                }
            });
            // The row is added before the label is set, and removeAllViews above keeps only this
            // one row in the layout.
            selectedItemsLayout.addView(selectedListView);
            if(!back){
                if(sum == 0){
                    continueBtn.setText("Done");
                    ServiceSelectActivity.fareEstimateTxt.setText("");
                    continueBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }else{
                    continueBtn.setText("Rs."+ new DecimalFormat("###.##").format(sum));
                    ServiceSelectActivity.fareEstimateTxt.setText("Rs."+ new DecimalFormat("###.##").format(sum));
                    continueBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_multiselect, 0);
                }
                tagsScroll.setVisibility(View.GONE);
                tagsContainer.setVisibility(View.GONE);
                selectedItemsScrollview.setVisibility(View.VISIBLE);
                selectedItemsLayout.setVisibility(View.VISIBLE);
                categoriesListView.setVisibility(View.GONE);
                searchTxt.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Hides the soft keyboard using the window token of the focused view, creating a bare View
     * when nothing has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Fetches the listing with a GET request, parses its "data" array into models with Gson, and
     * inserts them with addSubCatListingData. A response without "data" raises JSONException,
     * which is only printed, so nothing is stored. The error listener does nothing.
     */
    public void getFirstTimeSubCatListingData(final String URL){
        Log.e("getFirstTimeSubCatListingData url", URL);
        JsonObjectRequest jsonReq = new JsonObjectRequest(
                Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {

                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds SubCatListingDataModel objects rather than plain maps.
                        final Type type = new TypeToken<ArrayList<SubCatListingDataModel>>() {}.getType();
                        try {
                            subCatListingDataArr = new Gson().fromJson(obj.getJSONArray("data").toString(), type);
                            db.addSubCatListingData(subCatListingDataArr);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Turns off Volley's response cache, so each call reaches the server.
        jsonReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonReq, "json_obj_req");

    }

    /**
     * Same request and parsing as the first download, but the parsed models go to
     * updateSubCatListingData instead of being inserted.
     */
    public void addUpdateSubCatListingData(final String URL){
        Log.e("addUpdateSubCatListingData url", URL);
        JsonObjectRequest jsonReq = new JsonObjectRequest(
                Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        Log.e("response",obj.toString());

                        final Type type = new TypeToken<ArrayList<SubCatListingDataModel>>() {}.getType();
                        try {
                            subCatListingDataArr = new Gson().fromJson(obj.getJSONArray("data").toString(), type);
                            db.updateSubCatListingData(subCatListingDataArr);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        jsonReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonReq, "json_obj_req");
    }

    /**
     * Returns true when any network reported as type "WIFI" or "MOBILE" is connected. Networks of
     * any other type do not count.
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

        return haveConnectedWifi || haveConnectedMobile;

    }
}
