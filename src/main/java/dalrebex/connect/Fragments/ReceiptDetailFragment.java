/*
 * Runs the booking review step: it rebuilds order rows from the JSON story array in the fragment
 * arguments, asks the server for the wallet balance to work out the payable amount, and lets the
 * user apply a promo code, change the payment mode and book for a family member. Continue first
 * checks the account status; status 1 then sends a bidding job or a future job, or opens
 * RequestingActivity for an immediate one. An accepted future job is followed by uploads of the
 * story, photos and recorded audio. Network callbacks share state through fields filled by
 * getIntentData, and payableValueTxt's text doubles as the stored payable amount.
 */
package dalrebex.connect.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import dalrebex.connect.Activities.AddFamilyActivity;
import dalrebex.connect.Activities.BookingReceivedActivity;
import dalrebex.connect.Activities.PaymentActivity;
import dalrebex.connect.Activities.RequestingActivity;
import dalrebex.connect.Activities.ServiceSelectActivity;
import dalrebex.connect.Adapters.BottomSheetFamilyListAdapter;
import dalrebex.connect.AppController;
import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.KeyboardHeightProvider;
import dalrebex.connect.Models.FamilyModel;
import dalrebex.connect.Models.LockableBottomSheetBehavior;
import dalrebex.connect.Models.PromoModel;
import dalrebex.connect.R;
import dalrebex.connect.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreateView reads db and jsonArray, and onCreate sets both only when an arguments Bundle is
 * present. The fragment therefore has to be given its arguments before it is shown. Every request
 * callback below updates views of this instance.
 */
public class ReceiptDetailFragment extends Fragment {

    View view;
    TextView titleTxt, discountTxt, discountValueTxt, amountChargedTxt, serviceChargesTxt, serviceChargesValueTxt, walletTxt, walletValueTxt, payableTxt, payableValueTxt,
            totalValueTxt, alertTxt, addPromoTxt, paymentModeTxt;
    /**
     * Static, so it holds the view of whichever instance ran onCreateView last. It first shows the
     * raw charges string, and the wallet response later replaces that with the same "Rs." amount
     * written to payableValueTxt.
     */
    public static TextView fareEstimateTxt;
    RelativeLayout alertLayout, addPromoBtn, paymentBtn, promoLayout;
    EditText promoET;
    /**
     * Overwritten from the arguments. toTimestampFormat joins it with the time and parses it with
     * the pattern "E dd MMM, yyyy", so the date string has to match that shape.
     */
    String selectedDate = "";
    ImageButton backBtn;
    FrameLayout continueLayout;
    ImageView animImg;
    ImageView topAnimImg;
    AnimationDrawable frameAnimation;
    AnimationDrawable topFrameAnimation;
    LinearLayout receiptDetailContainer, bottomLayout;
    RelativeLayout mainLayout, chargesLayout;
    TextView validationTxt;
    /**
     * Sent with its first character dropped through substring(1) in every booking URL and in the
     * RequestingActivity extras, so it needs at least one character. openBookingReceived passes it
     * whole.
     */
    String description = "";
    ImageView paymentModeImg;
    /**
     * Parsed from storyJsonArr in getIntentData. parseJsonData renders it into rows and
     * uploadStoryJSONArr posts it. After that post succeeds it is replaced by an empty array.
     */
    JSONArray jsonArray;
    /**
     * Boolean.parseBoolean returns true only for the text "true", in any letter case. A missing or
     * different argument therefore means no audio upload after a future job.
     */
    boolean audioRecorded;
    String storyJsonArr;
    private KeyboardHeightProvider keyboardHeightProvider;
    SharedPreferences pref;
    /**
     * A new dialog is created on each verifyPromo call. That call's response or error listener
     * dismisses it, so this field only ever refers to the latest one.
     */
    ProgressDialog pd;
    /**
     * Created in onCreate, which runs before onCreateView calls parseJsonData, so
     * logAddedToCartEvent always finds it set.
     */
    AppEventsLogger logger;

    /**
     * Request URLs are assembled just before each call. The two job URLs come from verifyCustomer
     * or processCardPayment, and the two upload URLs are set in requestFutureJob.
     */
    String biddingJobURL = "";
    String futureJobURL = "";
    String uploadImageURL = "";
    String uploadStoryURL = "";
    String subcatId = "";
    /**
     * The raw charges string is shown as-is in the amount, total and fare views. The wallet
     * calculation uses only the part after its first dot, so "Rs.500" counts as 500.
     */
    String charges = "";
    /**
     * The "0" default is replaced by the "emp_id" argument in getIntentData. Bundle.getString
     * yields null when that key is absent.
     */
    String empId = "0";
    /**
     * Sent as slot_id, always with slot_status=2, in both the bidding and future-job URLs.
     */
    String reservedSlotId = "";
    /**
     * Static and overwritten from the arguments. The value "now", compared without case, sends the
     * booking to RequestingActivity. Any other value must be a clock time such as "9:30 pm" that
     * toTimestampFormat can read.
     */
    public static String selectedTime = "";
    /**
     * Static, so a value set here or by other classes outlives this instance. It is compared
     * without case against "cash", "Credit Card" and "Online". getIntentData replaces the "Cash"
     * default with the argument value.
     */
    public static String paymentMode = "Cash";
    /**
     * The value "1" makes setPaymentMode force online payment and lock the payment button whenever
     * the payable amount is not zero.
     */
    String isDoctor = "";
    String intentValue;
    /**
     * Compared with "1" to choose the bidding-job request over the immediate or future-job paths.
     * This holds both after account verification and after processCardPayment.
     */
    String subcatDataArr;
    /**
     * These three are passed to RequestingActivity for immediate jobs. subCatPrice is also shown
     * as service charges and added to the charges in the wallet calculation.
     */
    String subcatName = "";
    String time = "";
    String subCatPrice = "";
    /**
     * Loaded from asset files on every onCreateView and applied to the row and dialog texts.
     */
    Typeface helvetica35Face;
    Typeface helvetica45Face;
    Typeface helvetica55Face;
    Typeface helvetica65Face;
    Typeface helvetica75Face;

    /********************************************Bottom Sheet Dialog Code Start*********************************************************/
    BottomSheetDialog bottomSheetDialog;
    /**
     * Inflated once in onCreateView. It holds the cancel, add, myself and family-list views of the
     * book-for sheet.
     */
    View bottomSheetView;
    BottomSheetBehavior bottomSheetBehavior;
    TextView dialogCancelbtn, fmAddBtn, myselfTxt;
    /**
     * getAllFamily replaces this list on each onResume. Item positions in the sheet's ListView
     * index into it, so the adapter has to be built from this same list.
     */
    ArrayList<FamilyModel> familyArr = new ArrayList<>();
    ListView familyList;
    BottomSheetFamilyListAdapter familyListAdapter;
    /**
     * Starts as the stored customer_id and switches to a family member's uid when one is picked;
     * the myself row switches it back. It is sent as customer_id in the job and promo URLs, but
     * the immediate-job extras and the account check read the stored id instead.
     */
    String customerID = "";
    /**
     * The literal "Add Promo" means no promo applied. A job URL carries promocode only when this
     * differs from that text, compared without case.
     */
    String promo;
    /**
     * Fallback coordinates from the arguments, used only when the preferences lack "loc_one".
     */
    String currentLat = "";
    String currentLon = "";
    /**
     * Name of the SharedPreferences file read here for the customer id, phone parts, city, saved
     * locations and card details.
     */
    String prefName = "IVY_Customer";
    /**
     * Set together when a family member row is tapped. Only the uid is copied into customerID.
     */
    String familyMemberUid;
    String familyMemberName;
    /********************************************Bottom Sheet Dialog Code End******************************************************************/

    /******************************************* Booking Request Parameters Start****************************************************************/
    String collectionPointCity = "";
    /**
     * These booking parameters are copied from the arguments and sent unchanged in the bidding URL
     * and the RequestingActivity extras. The future-job URL sends only locations, built from the
     * saved "loc_one" and "loc_two" values.
     */
    String collectionPointAddress = "";
    String deliveryPointCity = "";
    String deliveryPointAddress = "";
    String preferredDate = "";
    String preferredDeliveryTime = "";
    String preferredDeliveryDate = "";

    /**
     * Created in onCreate only when arguments exist. It supplies the stored promo, family list and
     * photos, and it records or deletes promos.
     */
    DatabaseHandler db;
    /******************************************* Booking Request Parameters End****************************************************************/


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the screen in a fixed order: fonts and preferences, views, the wallet request,
        // the bottom sheet, the stored promo, texts, story rows and then click handlers. The
        // wallet and promo responses arrive later and update views looked up before those calls,
        // so the lookups must stay ahead of them.
        helvetica35Face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/helvetica-neue-lt-std-35-thin.otf");
        helvetica45Face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
        helvetica55Face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTStd-Roman.otf");
        helvetica65Face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTStd-Md.otf");
        helvetica75Face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTStd-Bd.otf");
        // customerID is read here and is empty when nothing is stored. The phone, city and
        // location keys are read later from the same preferences.
        pref = getActivity().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        customerID = pref.getString("customer_id", "");
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.receipt_detail_fragment, container, false);
        keyboardHeightProvider = new KeyboardHeightProvider(getActivity());
        // Starting is posted to main_layout's message queue, so it runs once that view is attached
        // to a window rather than during inflation.
        view.findViewById(R.id.main_layout).post(new Runnable() {
            public void run() {
                keyboardHeightProvider.start();
            }
        });
        mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
        bottomLayout = (LinearLayout) view.findViewById(R.id.payment_and_promo_layout);
        chargesLayout = (RelativeLayout) view.findViewById(R.id.charges_layout);
        titleTxt = (TextView) view.findViewById(R.id.title_txt);
        backBtn = (ImageButton) view.findViewById(R.id.back_btn);
        discountTxt = (TextView) view.findViewById(R.id.discount_txt);
        discountValueTxt = (TextView) view.findViewById(R.id.discount_value_txt);
        amountChargedTxt = (TextView) view.findViewById(R.id.amount_charged_value_txt);
        serviceChargesTxt = (TextView) view.findViewById(R.id.service_charges_txt);
        serviceChargesValueTxt = (TextView) view.findViewById(R.id.service_charges_value_txt);
        walletTxt = (TextView) view.findViewById(R.id.wallet_amount_txt);
        walletValueTxt = (TextView) view.findViewById(R.id.wallet_amount_value_txt);
        payableTxt = (TextView) view.findViewById(R.id.payable_amount_txt);
        payableValueTxt = (TextView) view.findViewById(R.id.payable_amount_value_txt);
        discountTxt.setTypeface(helvetica45Face);
        discountValueTxt.setTypeface(helvetica45Face);
        serviceChargesTxt.setTypeface(helvetica45Face);
        serviceChargesValueTxt.setTypeface(helvetica45Face);
        walletTxt.setTypeface(helvetica45Face);
        walletValueTxt.setTypeface(helvetica45Face);
        payableTxt.setTypeface(helvetica45Face);
        payableValueTxt.setTypeface(helvetica45Face);
        animImg = (ImageView) view.findViewById(R.id.indicator_img);
        // The AnimationDrawable is taken from the background set just above, so the cast depends
        // on that order. The indicator stays hidden until continue is pressed.
        animImg.setBackgroundResource(R.drawable.custom_progress_dialog_animation);
        animImg.setVisibility(View.GONE);
        frameAnimation = (AnimationDrawable) animImg.getBackground();
        topAnimImg = (ImageView) view.findViewById(R.id.anim_img);
        // A second copy of the same animation sits at the top of the screen. getWalletInfo shows
        // it while the wallet request is pending.
        topAnimImg.setBackgroundResource(R.drawable.custom_progress_dialog_animation);
        topAnimImg.setVisibility(View.GONE);
        topFrameAnimation = (AnimationDrawable) topAnimImg.getBackground();
        totalValueTxt = (TextView) view.findViewById(R.id.total_value_txt);
        fareEstimateTxt = (TextView) view.findViewById(R.id.fare_estimate_txt);
        continueLayout = (FrameLayout) view.findViewById(R.id.continue_btn);
        receiptDetailContainer = (LinearLayout) view.findViewById(R.id.receipt_detail_container);
        alertLayout = (RelativeLayout) view.findViewById(R.id.alert_layout);
        alertTxt = (TextView) view.findViewById(R.id.alert_txt);
        addPromoBtn = (RelativeLayout) view.findViewById(R.id.add_promo_btn);
        addPromoTxt = (TextView) view.findViewById(R.id.add_promo_txt);
        addPromoTxt.setTypeface(helvetica45Face);
        paymentBtn = (RelativeLayout) view.findViewById(R.id.payment_mode_btn);
        paymentModeTxt = (TextView) view.findViewById(R.id.payment_mode_txt);
        paymentModeTxt.setTypeface(helvetica65Face);
        // The label ends up as "Pay by cash" whatever paymentMode holds. setPaymentMode corrects
        // it after the wallet response fills payableValueTxt.
        paymentModeTxt.setText(paymentMode);
        paymentModeTxt.setText("Pay by cash");
        paymentModeImg = (ImageView) view.findViewById(R.id.payment_img);

        paymentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the payment screen. When the user returns, onResume calls setPaymentMode,
                // provided the payable amount is already filled.
                Intent paymentIntent = new Intent(getActivity(), PaymentActivity.class);
                startActivity(paymentIntent);
            }
        });
        // The wallet request starts before the charges views are written below, but its response
        // computes from the charges and subCatPrice fields, not from those views. The timestamp
        // parameter gives each URL a distinct value.
        getWalletInfo(Utils.baseURL + "getwalletinfo.php?customerId=" + customerID + "&timeinmillis=" + System.currentTimeMillis());

        /********************************************************************Bottom Sheet Dialog Code*********************************************************************************/
        bottomSheetView = getActivity().getLayoutInflater().inflate(R.layout.family_member_bottomsheet_dialog, null);
        // BottomSheetDialog wraps the content inside its own sheet container.
        // BottomSheetBehavior.from must therefore be given the content's parent, and only after
        // setContentView has placed it there.
        bottomSheetDialog = new BottomSheetDialog(getActivity());
        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());
        // The callback locks the sheet in the expanded state and dismisses the dialog when the
        // sheet is hidden.
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

        dialogCancelbtn = (TextView) bottomSheetView.findViewById(R.id.fm_cancel_btn);
        fmAddBtn = (TextView) bottomSheetView.findViewById(R.id.fm_add_btn);
        myselfTxt = (TextView) bottomSheetView.findViewById(R.id.myself_txt);
        familyList = (ListView) bottomSheetView.findViewById(R.id.family_member_lv);

        dialogCancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the sheet without touching customerID, so any earlier choice stays in
                // effect.
                bottomSheetDialog.dismiss();
            }
        });

        fmAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user comes back from adding a member, onResume reloads the family list
                // from the database.
                Intent addFamilyIntent = new Intent(getActivity(), AddFamilyActivity.class);
                startActivity(addFamilyIntent);
            }
        });

        myselfTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches back to booking for the account holder by re-reading the stored id.
                customerID = pref.getString("customer_id", "");
                bottomSheetDialog.dismiss();
            }
        });

        familyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes familyArr directly, which matches because the adapter was built
                // from that list in onResume.
                familyMemberName = familyArr.get(position).getName();
                familyMemberUid = familyArr.get(position).getUid();
                customerID = familyMemberUid;
                Log.e("customerID", customerID);
                bottomSheetDialog.dismiss();
            }
        });
        // The sheet opens from the review screen, to book for a family member or for oneself.
        view.findViewById(R.id.book_for_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet shows whatever list onResume last loaded. If no members exist, only
                // the myself and add options do anything.
                bottomSheetDialog.show();
            }
        });
        /********************************************************************Bottom Sheet Dialog Code End*********************************************************************************/

        promo = db.getSubcatPromo(subcatId);

        // promo now holds the code stored for this subcategory, replacing the argument value from
        // getIntentData. A stored code shows "-----" until verifyExistingPromo keeps or clears it;
        // an empty one falls back to the "Add Promo" marker.
        if(!promo.isEmpty()){
            addPromoTxt.setText("-----");
            String promocode = Utils.baseURL + "verifypromo.php?promocode=" + promo + "&customerid=" + customerID + "&timeinmillis=" + System.currentTimeMillis();
            Log.e("promocodeurl", promocode);
            // The stored code is passed in separately because the listener sets it as the label
            // only after the server confirms it.
            verifyExistingPromo(promocode,promo);
        }
        else{
            promo = "Add Promo";
            addPromoTxt.setText("Add Promo");
        }

        promoLayout = (RelativeLayout) view.findViewById(R.id.promo_layout);
        // The promo entry stays hidden until add promo is tapped, and hideSoftKeyboard or a
        // successful verifyPromo hides it again.
        promoLayout.setVisibility(View.GONE);

        promoET = (EditText) view.findViewById(R.id.promo_et);
        promoET.setTextColor(Color.parseColor("#000000"));

        validationTxt = (TextView) view.findViewById(R.id.validation_txt);
        // Shown only by verifyPromo when the server rejects the code.
        validationTxt.setVisibility(View.GONE);

        titleTxt.setText("Review Your Booking");

        titleTxt.setTypeface(helvetica35Face);
        fareEstimateTxt.setTypeface(helvetica35Face);
        amountChargedTxt.setTypeface(helvetica45Face);
        // The amount, total and fare views start with the raw charges string. The wallet response
        // later overwrites fareEstimateTxt and fills payableValueTxt with the computed payable
        // amount.
        amountChargedTxt.setText(charges);
        // Example: a subCatPrice of "100" shows "Rs.100". A null value shows "Rs.null".
        serviceChargesValueTxt.setText("Rs." + subCatPrice);
        totalValueTxt.setTypeface(helvetica45Face);
        totalValueTxt.setText(charges);
        fareEstimateTxt.setTypeface(helvetica45Face);
        fareEstimateTxt.setText(charges);

        // The array is turned back into text and parsed again inside parseJsonData. jsonArray must
        // be non-null here, so storyJsonArr has to be valid JSON array text.
        parseJsonData(jsonArray.toString());

        addPromoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Promo entry mode: the promo layout replaces the continue, payment and charges
                // layouts, and the keyboard is asked to appear with a Done action.
                promoLayout.setVisibility(View.VISIBLE);
                continueLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                chargesLayout.setVisibility(View.GONE);
                promoET.requestFocus();
                promoET.setImeOptions(EditorInfo.IME_ACTION_DONE);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.showSoftInput(promoET, InputMethodManager.SHOW_IMPLICIT);
                // Adds the hide-keyboard touch listener to every non-EditText view under
                // main_layout. A tap anywhere outside the field then closes promo entry and
                // restores the hidden layouts.
                setupUI(mainLayout);
            }
        });
        promoET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action triggers a check, but returning true consumes every editor
                // action, so the keyboard's default handling does not run.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        promoET.requestFocus();
                        // This local promo shadows the field. The typed code is sent without URL
                        // encoding, and only verifyPromo's success path writes the field.
                        String promo = Utils.baseURL + "verifypromo.php?promocode=" + promoET.getText().toString() + "&customerid=" + customerID + "&timeinmillis=" + System.currentTimeMillis();
                        verifyPromo(promo);
                        break;
                }
                return true;
            }
        });

        getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // When the navigation bar is hidden, which usually follows the keyboard
                        // closing in immersive mode, the layouts hidden for promo entry are shown
                        // again.
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
                            continueLayout.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
                            chargesLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue is disabled and the spinner started before the request, so it cannot be
                // sent twice. Only the error listener turns it back on.
                continueLayout.setEnabled(false);
                continueLayout.setClickable(false);
                animImg.setVisibility(View.VISIBLE);
                frameAnimation.start();

                if (alertLayout.getVisibility() == View.VISIBLE)
                    alertLayout.setVisibility(View.GONE);

                // The phone parameter is the stored country code followed directly by the stored
                // number. customerid comes from the preferences, not from customerID, so picking a
                // family member does not change which account is checked.
                String url = Utils.baseURL + "verifyCustomer.php?phone=" + pref.getString("correspondingCode", "") + pref.getString("number", "") + "&customerid=" + pref.getString("customer_id", "") + "&timeinmillis=" + System.currentTimeMillis();
                verifyCustomer(url);
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the review screen. onDetach then turns the service screen's continue
                // button back on.
                destroyFragment();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        // Reloads family members on every return to the screen, so members added in
        // AddFamilyActivity appear in the sheet.
        super.onResume();

        // The old list is emptied before being replaced. If the database returns no members, the
        // existing adapter, still bound to the cleared list, shows nothing.
        familyArr.clear();
        familyArr = db.getAllFamily();
        // Only a non-empty family list hides alertLayout and builds a new adapter.
        if (familyArr.size() != 0) {
            alertLayout.setVisibility(View.GONE);
            familyListAdapter = new BottomSheetFamilyListAdapter(getActivity(), familyArr);
            familyList.setAdapter(familyListAdapter);
            familyListAdapter.notifyDataSetChanged();
        }

        // payableValueTxt is empty until the wallet response arrives. Skipping setPaymentMode
        // before then avoids splitting an empty label.
        if(!payableValueTxt.getText().toString().isEmpty()){
            setPaymentMode();
        }
    }

    /**
     * Chooses and displays the payment mode from the payable text and isDoctor. A zero amount
     * forces cash, and a doctor booking with a non-zero amount forces online; both lock the
     * button. The label is then drawn from paymentMode: cash, a masked credit card when one is
     * stored, or "Pay Online".
     */
    public void setPaymentMode() {
        // The amount is read as the part between the first and second dot. "Rs.0" and "Rs.0.0"
        // both give "0", while "Rs.450.0" gives "450". A label without a dot would throw here.
        if (payableValueTxt.getText().toString().split("\\.")[1].equalsIgnoreCase("0")) {
            paymentMode = "cash";
            paymentModeTxt.setText("Pay by cash");
            paymentBtn.setClickable(false);
            paymentBtn.setEnabled(false);
        }
        // This test runs after the zero check, so a doctor booking is forced online only when the
        // amount is not zero.
        if(isDoctor.equalsIgnoreCase("1") && !payableValueTxt.getText().toString().split("\\.")[1].equalsIgnoreCase("0")){
            paymentMode = "Online";
            paymentModeTxt.setText("Pay Online");
            paymentBtn.setClickable(false);
            paymentBtn.setEnabled(false);
        }
        // paymentMode may have been set by other classes through the static field. The checks here
        // only choose the label and icon for it.
        if (paymentMode.equalsIgnoreCase("cash"))
            paymentModeTxt.setText("Pay by cash");
        else if (paymentMode.equalsIgnoreCase("Credit Card") && pref.contains("card_number")) {
            String lastFourDigits = "";         //substring containing last 4 characters

            String cardNumber = pref.getString("card_number", "");
            // The stored card number needs at least four characters. "4111222233334444" gives
            // "4444", shown as "**** **** **** 4444".
            lastFourDigits = cardNumber.substring(cardNumber.length() - 4);
            Log.e("cardNumber", lastFourDigits);

            paymentModeTxt.setText("**** **** **** " + lastFourDigits);
            if (pref.getString("card_type", "").equalsIgnoreCase("visa")) { // Visa
                paymentModeImg.setImageResource(R.drawable.visa_icon);
                // An alpha of 0 makes the SRC_ATOP filter leave the icon's pixels unchanged, so
                // each card icon shows in its own colours.
                int colorCode = Color.argb(0, 185, 185, 185);
                paymentModeImg.setColorFilter(colorCode, PorterDuff.Mode.SRC_ATOP);
            }
            if (pref.getString("card_type", "").equalsIgnoreCase("mastercard")) {
                paymentModeImg.setImageResource(R.drawable.mastercard_icon);
                int colorCode = Color.argb(0, 185, 185, 185);
                paymentModeImg.setColorFilter(colorCode, PorterDuff.Mode.SRC_ATOP);
            }
            if (pref.getString("card_type", "").equalsIgnoreCase("other")) {
                paymentModeImg.setImageResource(R.drawable.credit_card_icon);
                int colorCode = Color.argb(0, 185, 185, 185);
                paymentModeImg.setColorFilter(colorCode, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            paymentModeTxt.setText("Pay Online");
        }
    }

    public void verifyCustomer(String url) {
        // Reads the account status from "data": "0" and "2" show blocked dialogs, "3" shows a
        // deleted dialog, and "1" builds and sends the booking. Other values do nothing.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject temp;
                        try {
                            String status = response.getString("data");
                            // Reading "dataversion" throws when that array is missing or empty.
                            // Any JSONException ends the handler after printing the stack trace,
                            // leaving continue disabled and the spinner running.
                            JSONArray array = response.getJSONArray("dataversion");
                            temp = array.getJSONObject(0);

                            // Blocked account. The contact dialog offers a call to the company
                            // number and an email to support. Its partner link is hidden.
                            if (status.equals("0")) {
                                final Dialog displayDialog = new Dialog(getContext());
                                displayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                displayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                displayDialog.setContentView(R.layout.contact_dialog);
                                TextView title = (TextView) displayDialog.findViewById(R.id.dialog_contact_us_txt);
                                title.setTypeface(helvetica55Face);
                                TextView message = (TextView) displayDialog.findViewById(R.id.dialog_contact_thanks_txt);
                                message.setText("Your account is temporarily blocked. \nPlease contact connect customer support.");
                                message.setTypeface(helvetica45Face);
                                FrameLayout callBtn = (FrameLayout) displayDialog.findViewById(R.id.dialog_call_btn);
                                TextView callTxt = (TextView) displayDialog.findViewById(R.id.dialog_call_txt);
                                callTxt.setTypeface(helvetica55Face);
                                callBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        // ACTION_DIAL only fills in the dialer, so no call
                                        // permission is needed.
                                        intent.setData(Uri.parse(Utils.company_contact_number));
                                        startActivity(intent);
                                        displayDialog.dismiss();
                                    }
                                });
                                FrameLayout emailBtn = (FrameLayout) displayDialog.findViewById(R.id.dialog_email_btn);
                                TextView emailTxt = (TextView) displayDialog.findViewById(R.id.dialog_email_txt);
                                emailTxt.setTypeface(helvetica55Face);
                                emailBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                        emailIntent.setType("message/rfc822");
                                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"complaint@support-one.example"});
                                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                                        try {
                                            // A missing mail app raises ActivityNotFoundException.
                                            // It is caught and ignored so the dialog still closes.
                                            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                                        } catch (android.content.ActivityNotFoundException ex) {

                                        }
                                        displayDialog.dismiss();
                                    }
                                });
                                TextView becomePartner = (TextView) displayDialog.findViewById(R.id.become_partner_txt);
                                becomePartner.setVisibility(View.GONE);
                                displayDialog.show();
                            } else if (status.equals("1")) {
                                ArrayList<String> base64Images = db.getPhoto();
                                String[] latLong = new String[2];
                                if (pref.contains("loc_one")) {
                                    // The first part takes the place of currentLat and the second
                                    // of currentLon. Every URL and extra sends them as
                                    // second,first, so a stored "a,b" goes out as "b,a".
                                    latLong = pref.getString("loc_one", "").split(",");
                                } else {
                                    latLong[0] = currentLat;
                                    latLong[1] = currentLon;
                                }
                                // Bidding job: both URL variants carry the collection and delivery
                                // cities and addresses, the preferred dates and times, and an
                                // empty malta_description.
                                if (subcatDataArr.equals("1")) {

                                    try {
                                        if (promo.equalsIgnoreCase("Add Promo")) {
                                            // The job date comes from toTimestampFormat.
                                            // payment_value is the number after "Rs." in the
                                            // payable label, so "Rs.450.0" sends 450.
                                            biddingJobURL = Utils.baseURL + "customerrequstdata.php?" +
                                                    "jobdate=" + URLEncoder.encode(toTimestampFormat(selectedDate, selectedTime), "utf-8") +
                                                    "&customer_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                    "&description=" + URLEncoder.encode(description.substring(1), "utf-8") +
                                                    "&subcatid=" + URLEncoder.encode(subcatId, "utf-8") +
                                                    "&emp_id=" + URLEncoder.encode(empId, "utf-8") +
                                                    "&slot_id=" + URLEncoder.encode(reservedSlotId, "utf-8") +
                                                    "&slot_status=2" +
                                                    "&payment_value=" + payableValueTxt.getText().toString().split("\\.")[1] +
                                                    "&customer_id=" + URLEncoder.encode(customerID, "utf-8") +
                                                    "&city=" + URLEncoder.encode(pref.getString("cityName", ""), "utf-8") +
                                                    "&paymentmode=" + URLEncoder.encode(paymentMode, "utf-8") +
                                                    "&malta_description=" +
                                                    "&collection_point_city=" + URLEncoder.encode(collectionPointCity, "utf-8") +
                                                    "&collection_point_address=" + URLEncoder.encode(collectionPointAddress, "utf-8") +
                                                    "&delivery_point_city=" + URLEncoder.encode(deliveryPointCity, "utf-8") +
                                                    "&delivery_point_address=" + URLEncoder.encode(deliveryPointAddress, "utf-8") +
                                                    "&preferred_time=" + URLEncoder.encode("", "utf-8") +
                                                    "&preferreddate=" + URLEncoder.encode(preferredDate, "utf-8") +
                                                    "&preferreddelivery_time=" + URLEncoder.encode(preferredDeliveryTime, "utf-8") +
                                                    "&preferreddeliverydate=" + URLEncoder.encode(preferredDeliveryDate, "utf-8") +
                                                    "&timeinmillis=" + System.currentTimeMillis();
                                        } else {
                                            // Same as the URL above, with the applied promo code
                                            // added before the timestamp.
                                            biddingJobURL = Utils.baseURL + "customerrequstdata.php?" +
                                                    "jobdate=" + URLEncoder.encode(toTimestampFormat(selectedDate, selectedTime), "utf-8") +
                                                    "&customer_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                    "&description=" + URLEncoder.encode(description.substring(1), "utf-8") +
                                                    "&subcatid=" + URLEncoder.encode(subcatId, "utf-8") +
                                                    "&emp_id=" + URLEncoder.encode(empId, "utf-8") +
                                                    "&slot_id=" + URLEncoder.encode(reservedSlotId, "utf-8") +
                                                    "&slot_status=2" +
                                                    "&payment_value=" + payableValueTxt.getText().toString().split("\\.")[1] +
                                                    "&customer_id=" + URLEncoder.encode(customerID, "utf-8") +
                                                    "&city=" + URLEncoder.encode(pref.getString("cityName", ""), "utf-8") +
                                                    "&paymentmode=" + URLEncoder.encode(paymentMode, "utf-8") +
                                                    "&malta_description=" +
                                                    "&collection_point_city=" + URLEncoder.encode(collectionPointCity, "utf-8") +
                                                    "&collection_point_address=" + URLEncoder.encode(collectionPointAddress, "utf-8") +
                                                    "&delivery_point_city=" + URLEncoder.encode(deliveryPointCity, "utf-8") +
                                                    "&delivery_point_address=" + URLEncoder.encode(deliveryPointAddress, "utf-8") +
                                                    "&preferred_time=" + URLEncoder.encode("", "utf-8") +
                                                    "&preferreddate=" + URLEncoder.encode(preferredDate, "utf-8") +
                                                    "&preferreddelivery_time=" + URLEncoder.encode(preferredDeliveryTime, "utf-8") +
                                                    "&preferreddeliverydate=" + URLEncoder.encode(preferredDeliveryDate, "utf-8") +
                                                    "&promocode=" + URLEncoder.encode(promo, "utf-8") +
                                                    "&timeinmillis=" + System.currentTimeMillis();
                                        }

                                        // UTF-8 is a charset every Java runtime must support, so
                                        // the catch below is not expected to run.
                                        Log.e("job booking url", biddingJobURL);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    requestBiddingJob(biddingJobURL);
                                } else {
                                    Log.e("selectedDate", selectedDate);
                                    // An immediate job skips the server request here and hands the
                                    // booking data to RequestingActivity as extras.
                                    if (selectedTime.equalsIgnoreCase("now")) {
                                        Intent intent = new Intent(getActivity(), RequestingActivity.class);
                                        // The stored account id is passed, not customerID, so a
                                        // family member chosen in the sheet is not used on this
                                        // path.
                                        intent.putExtra("customer_ID", pref.getString("customer_id", ""));
                                        intent.putExtra("description", description.substring(1));
                                        intent.putExtra("subcatname", subcatName);
                                        intent.putExtra("subcatID", subcatId);
                                        intent.putExtra("subcatTime", time);
                                        intent.putExtra("subCatPrice", subCatPrice);
                                        intent.putExtra("long", latLong[1]);
                                        intent.putExtra("lat", latLong[0]);
                                        intent.putExtra("cityName", pref.getString("cityName", ""));
                                        intent.putExtra("paymentMode", paymentMode);
                                        /********************Booking Request Parameters******************************************/
                                        intent.putExtra("collection_point_city", collectionPointCity);
                                        intent.putExtra("collection_point_address", collectionPointAddress);
                                        intent.putExtra("collection_point_location", latLong[1] + "," + latLong[0]);
                                        intent.putExtra("delivery_point_city", deliveryPointCity);
                                        intent.putExtra("delivery_point_address", deliveryPointAddress);
                                        if (pref.contains("loc_two")) {
                                            // "loc_two" is the saved delivery point, swapped to
                                            // second,first like the collection point. Without it,
                                            // the collection location is reused as the delivery
                                            // location.
                                            String[] deliveryLocation = pref.getString("loc_two", "0,0").split(",");
                                            intent.putExtra("delivery_point_location", deliveryLocation[1] + "," + deliveryLocation[0]);
                                        } else
                                            intent.putExtra("delivery_point_location", latLong[1] + "," + latLong[0]);

                                        intent.putExtra("preferred_time", "");
                                        intent.putExtra("preferreddate", preferredDate);
                                        intent.putExtra("preferreddelivery_time", preferredDeliveryTime);
                                        intent.putExtra("preferreddeliverydate", preferredDeliveryDate);
                                        /********************Booking Request Parameters******************************************/
                                        intent.putExtra("storyJsonArr", storyJsonArr);
                                        getActivity().startActivity(intent);
                                    } else {
                                        try {
                                            Log.e("description", description.substring(1));
                                            // Future job: four URL variants cover promo or no
                                            // promo, and a saved delivery point or none. They send
                                            // collection and delivery locations in place of the
                                            // city, address and preferred-time fields of the
                                            // bidding URL.
                                            if (promo.equalsIgnoreCase("Add Promo")) {
                                                if (pref.contains("loc_two")) {
                                                    String[] deliveryLocation = pref.getString("loc_two", "0,0").split(",");
                                                    // With a saved delivery point, its swapped
                                                    // coordinates go in delivery_point_location.
                                                    futureJobURL = Utils.baseURL + "customerjobrequst.php?" +
                                                            "jobdate=" + URLEncoder.encode(toTimestampFormat(selectedDate, selectedTime), "utf-8") +
                                                            "&customer_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                            "&description=" + URLEncoder.encode(description.substring(1), "utf-8") +
                                                            "&subcatid=" + URLEncoder.encode(subcatId, "utf-8") +
                                                            "&emp_id=" + URLEncoder.encode(empId, "utf-8") +
                                                            "&slot_id=" + URLEncoder.encode(reservedSlotId, "utf-8") +
                                                            "&slot_status=2" +
                                                            "&payment_value=" + payableValueTxt.getText().toString().split("\\.")[1] +
                                                            "&customer_id=" + URLEncoder.encode(customerID, "utf-8") +
                                                            "&city=" + URLEncoder.encode(pref.getString("cityName", ""), "utf-8") +
                                                            "&paymentmode=" + URLEncoder.encode(paymentMode, "utf-8") +
                                                            "&collection_point_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                            "&delivery_point_location=" + URLEncoder.encode(deliveryLocation[1] + "," + deliveryLocation[0], "utf-8") +
                                                            "&timeinmillis=" + System.currentTimeMillis();
                                                } else {
                                                    // Without a saved delivery point, the collection
                                                    // coordinates fill both location parameters.
                                                    futureJobURL = Utils.baseURL + "customerjobrequst.php?" +
                                                            "jobdate=" + URLEncoder.encode(toTimestampFormat(selectedDate, selectedTime), "utf-8") +
                                                            "&customer_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                            "&description=" + URLEncoder.encode(description.substring(1), "utf-8") +
                                                            "&subcatid=" + URLEncoder.encode(subcatId, "utf-8") +
                                                            "&emp_id=" + URLEncoder.encode(empId, "utf-8") +
                                                            "&slot_id=" + URLEncoder.encode(reservedSlotId, "utf-8") +
                                                            "&slot_status=2" +
                                                            "&payment_value=" + payableValueTxt.getText().toString().split("\\.")[1] +
                                                            "&customer_id=" + URLEncoder.encode(customerID, "utf-8") +
                                                            "&city=" + URLEncoder.encode(pref.getString("cityName", ""), "utf-8") +
                                                            "&paymentmode=" + URLEncoder.encode(paymentMode, "utf-8") +
                                                            "&collection_point_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                            "&delivery_point_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                            "&timeinmillis=" + System.currentTimeMillis();
                                                }
                                            } else {
                                                if (pref.contains("loc_two")) {
                                                    String[] deliveryLocation = pref.getString("loc_two", "0,0").split(",");
                                                    // The promo variants add promocode before the
                                                    // location parameters.
                                                    futureJobURL = Utils.baseURL + "customerjobrequst.php?" +
                                                            "jobdate=" + URLEncoder.encode(toTimestampFormat(selectedDate, selectedTime), "utf-8") +
                                                            "&customer_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                            "&description=" + URLEncoder.encode(description.substring(1), "utf-8") +
                                                            "&subcatid=" + URLEncoder.encode(subcatId, "utf-8") +
                                                            "&emp_id=" + URLEncoder.encode(empId, "utf-8") +
                                                            "&slot_id=" + URLEncoder.encode(reservedSlotId, "utf-8") +
                                                            "&slot_status=2" +
                                                            "&payment_value=" + payableValueTxt.getText().toString().split("\\.")[1] +
                                                            "&customer_id=" + URLEncoder.encode(customerID, "utf-8") +
                                                            "&city=" + URLEncoder.encode(pref.getString("cityName", ""), "utf-8") +
                                                            "&paymentmode=" + URLEncoder.encode(paymentMode, "utf-8") +
                                                            "&promocode=" + URLEncoder.encode(promo, "utf-8") +
                                                            "&collection_point_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                            "&delivery_point_location=" + URLEncoder.encode(deliveryLocation[1] + "," + deliveryLocation[0], "utf-8") +
                                                            "&timeinmillis=" + System.currentTimeMillis();
                                                } else {
                                                    futureJobURL = Utils.baseURL + "customerjobrequst.php?" +
                                                            "jobdate=" + URLEncoder.encode(toTimestampFormat(selectedDate, selectedTime), "utf-8") +
                                                            "&customer_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                            "&description=" + URLEncoder.encode(description.substring(1), "utf-8") +
                                                            "&subcatid=" + URLEncoder.encode(subcatId, "utf-8") +
                                                            "&emp_id=" + URLEncoder.encode(empId, "utf-8") +
                                                            "&slot_id=" + URLEncoder.encode(reservedSlotId, "utf-8") +
                                                            "&slot_status=2" +
                                                            "&payment_value=" + payableValueTxt.getText().toString().split("\\.")[1] +
                                                            "&customer_id=" + URLEncoder.encode(customerID, "utf-8") +
                                                            "&city=" + URLEncoder.encode(pref.getString("cityName", ""), "utf-8") +
                                                            "&paymentmode=" + URLEncoder.encode(paymentMode, "utf-8") +
                                                            "&promocode=" + URLEncoder.encode(promo, "utf-8") +
                                                            "&collection_point_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                            "&delivery_point_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                            "&timeinmillis=" + System.currentTimeMillis();
                                                }
                                            }
                                            // customerID, possibly a family member's uid, is the
                                            // customer_id sent in the future-job URL built above.
                                            Log.e("customerID", customerID);
                                            requestFutureJob(futureJobURL);
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else if (status.equals("2")) {
                                // Status "2" shows the same blocked dialog as "0" with slightly
                                // different wording and a different support address.
                                final Dialog displayDialog = new Dialog(getContext());
                                displayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                displayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                displayDialog.setContentView(R.layout.contact_dialog);
                                TextView title = (TextView) displayDialog.findViewById(R.id.dialog_contact_us_txt);
                                title.setTypeface(helvetica55Face);
                                TextView message = (TextView) displayDialog.findViewById(R.id.dialog_contact_thanks_txt);
                                message.setText("Your account is temporarily blocked. \nPlease contact Connect App customer support.");
                                message.setTypeface(helvetica45Face);
                                FrameLayout callBtn = (FrameLayout) displayDialog.findViewById(R.id.dialog_call_btn);
                                TextView callTxt = (TextView) displayDialog.findViewById(R.id.dialog_call_txt);
                                callTxt.setTypeface(helvetica55Face);
                                callBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse(Utils.company_contact_number));
                                        startActivity(intent);
                                        displayDialog.dismiss();
                                    }
                                });
                                FrameLayout emailBtn = (FrameLayout) displayDialog.findViewById(R.id.dialog_email_btn);
                                TextView emailTxt = (TextView) displayDialog.findViewById(R.id.dialog_email_txt);
                                emailTxt.setTypeface(helvetica55Face);
                                emailBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                        emailIntent.setType("message/rfc822");
                                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"complaint@support-two.example"});
                                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                                        try {
                                            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                                        } catch (android.content.ActivityNotFoundException ex) {

                                        }
                                        displayDialog.dismiss();
                                    }
                                });
                                TextView becomePartner = (TextView) displayDialog.findViewById(R.id.become_partner_txt);
                                becomePartner.setVisibility(View.GONE);
                                displayDialog.show();
                            } else if (status.equals("3")) {
                                // Status "3" reuses the contact dialog with a deleted-account
                                // message.
                                final Dialog displayDialog = new Dialog(getContext());
                                displayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                displayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                displayDialog.setContentView(R.layout.contact_dialog);
                                TextView title = (TextView) displayDialog.findViewById(R.id.dialog_contact_us_txt);
                                title.setTypeface(helvetica55Face);
                                TextView message = (TextView) displayDialog.findViewById(R.id.dialog_contact_thanks_txt);
                                message.setText("Your account is deleted. \nPlease contact Connect App  customer support.");
                                message.setTypeface(helvetica45Face);
                                FrameLayout callBtn = (FrameLayout) displayDialog.findViewById(R.id.dialog_call_btn);
                                TextView callTxt = (TextView) displayDialog.findViewById(R.id.dialog_call_txt);
                                callTxt.setTypeface(helvetica55Face);
                                callBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse(Utils.company_contact_number));
                                        startActivity(intent);
                                        displayDialog.dismiss();
                                    }
                                });
                                FrameLayout emailBtn = (FrameLayout) displayDialog.findViewById(R.id.dialog_email_btn);
                                TextView emailTxt = (TextView) displayDialog.findViewById(R.id.dialog_email_txt);
                                emailTxt.setTypeface(helvetica55Face);
                                emailBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                        emailIntent.setType("message/rfc822");
                                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"complaint@support-three.example"});
                                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                                        try {
                                            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                                        } catch (android.content.ActivityNotFoundException ex) {

                                        }
                                        displayDialog.dismiss();
                                    }
                                });
                                TextView becomePartner = (TextView) displayDialog.findViewById(R.id.become_partner_txt);
                                becomePartner.setVisibility(View.GONE);
                                displayDialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Continue is offered again, with the reason.
                continueLayout.setEnabled(true);
                continueLayout.setClickable(true);
                animImg.setVisibility(View.GONE);
                frameAnimation.stop();
                alertLayout.setVisibility(View.VISIBLE);
                alertTxt.setText("Unable to verify your account. Please try again");
            }
        });

        // Caching is off so a stale account status is never reused. The request goes to the
        // app-wide queue under the "json_obj_req" tag.
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The logger is created even without arguments. db and the argument fields are set only
        // when arguments exist.
        logger = AppEventsLogger.newLogger(getActivity());
        if (getArguments() != null) {
            getIntentData();
            db =new DatabaseHandler(getActivity());
        }
    }

    @Override
    public void onAttach(Context context) {
        // Only the superclass work is done here; nothing needs the context before onCreate.
        super.onAttach(context);

    }

    /**
     * Converts the screen's date and 12-hour time into the server's "yyyy-MM-dd HH:mm:ss" text.
     * Example: "9:30 pm" is padded to "09:30 pm" and split into "09:30" and "PM". It is then
     * joined with the date and parsed, giving hour 21 and seconds "00". The time must contain a
     * space before the marker, because index 1 of the split is read. A parse failure returns an
     * empty string.
     */
    public String toTimestampFormat(String selectedDate, String selectedTime) {
        String time = "";

        // pad a single-digit hour with a leading zero
        if (selectedTime.split(":")[0].length() == 1) {
            selectedTime = "0" + selectedTime;
        }

        // This local time, the clock part before the first space, shadows the field of the same
        // name.
        time = selectedTime.split(" ")[0];

        // The ":00" seconds are added so the string matches the parse pattern, which includes
        // seconds.
        String selectedDateTime = selectedDate + " " + time + ":00" + " " + selectedTime.split(" ")[1].toUpperCase();
        String finalDateString = "";

        try {
            // SimpleDateFormat without a locale uses the device default, so day names, month names
            // and the AM/PM marker must be in that locale to parse.
            DateFormat dateFormat = new SimpleDateFormat("E dd MMM, yyyy hh:mm:ss aa"); //set format of date which you will give input
            Date sourceDate = dateFormat.parse(selectedDateTime);  //set your input date
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //set format in which you want output
            finalDateString = dateFormat.format(sourceDate);  //format date using given output date format
        } catch (ParseException e) {
        }

        return finalDateString;
    }

    private void moveToActivity() {
        // Opens the service selection screen with its transition animations turned off.
        Intent i = new Intent(getActivity(), ServiceSelectActivity.class);
        startActivity(i);
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // ServiceSelectActivity.continueBtn is a static button of the previous screen. It is
        // turned back on here however this fragment is removed.
        ServiceSelectActivity.continueBtn.setEnabled(true);
        ServiceSelectActivity.continueBtn.setClickable(true);
    }

    public void getIntentData() {
        // Bundle.getString returns null for absent keys, so any missing argument sets its field to
        // null and replaces the field's initial value.
        Bundle bundle = getArguments();
        intentValue = bundle.getString("message");
        // The flag arrives as a string and is converted here.
        audioRecorded = Boolean.parseBoolean(bundle.getString("audioRecorded"));
        storyJsonArr = bundle.getString("storyJsonArr");
        selectedDate = bundle.getString("selectedDate");
        currentLat = bundle.getString("currentLat");
        currentLon = bundle.getString("currentLong");
        description = bundle.getString("description");
        subcatId = bundle.getString("subcatId");
        paymentMode = bundle.getString("paymentMode");
        // The promo read here is replaced in onCreateView by the code stored for this subcategory.
        promo = bundle.getString("addPromoTxt");
        charges = bundle.getString("charges");
        empId = bundle.getString("emp_id");
        reservedSlotId = bundle.getString("slot_id");
        isDoctor = bundle.getString("isDoctor");
        selectedTime = bundle.getString("selectedTime");
        subcatDataArr = bundle.getString("subcatDataArr");

        /********************Booking Request Parameters******************************************/
        collectionPointCity = bundle.getString("collectionPointCity");
        collectionPointAddress = bundle.getString("collectionPointAddress");
        deliveryPointCity = bundle.getString("deliveryPointCity");
        deliveryPointAddress = bundle.getString("deliveryPointAddress");
        preferredDate = bundle.getString("preferredDate");
        preferredDeliveryTime = bundle.getString("preferredDeliveryTime");
        preferredDeliveryDate = bundle.getString("preferredDeliveryDate");
        subcatName = bundle.getString("subcatname");
        time = bundle.getString("subCatTime");
        subCatPrice = bundle.getString("subCatPrice");
        /********************Booking Request Parameters******************************************/

        try {
            // A parse failure only prints the stack trace and leaves jsonArray null, which
            // onCreateView then depends on.
            jsonArray = new JSONArray(storyJsonArr);
            Log.e("fragmentstoryJsonArr", storyJsonArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void destroyFragment() {
        // Pops the top back-stack entry when there is one. The transaction begun here is committed
        // empty.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fm.getBackStackEntryCount() > 0)
            fm.popBackStack();
        ft.commit();
    }

    /**
     * Adds a row to receiptDetailContainer for each non-label entry with a non-empty value. A
     * multiselect entry gets a "Charges" row with one sub-row per item; any other entry gets a
     * title and value row. An empty array shows the alert instead. A JSONException, such as a
     * missing title, price or quantity, stops at that entry and keeps the rows already added.
     */
    public void parseJsonData(String storyArr) {
        Log.e("parseJsonData", storyArr);
        try {
            JSONArray array = new JSONArray(storyArr);

            if (array.length() != 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String type = object.getString("type");
                    Log.e("type", type);

                    // Label entries are skipped, as are entries whose value is empty.
                    if (!type.equals("label")) {
                        if (type.equalsIgnoreCase("multiselect")) {
                            if (!object.getString("value").isEmpty()) {
                                String title = object.getString("title");
                                // value, price and quantity are parallel comma-separated lists.
                                // Index j of each belongs to the same item, so price and quantity
                                // need at least as many parts as value.
                                String[] multiSelectArr = object.getString("value").split(",");
                                String[] multiSelectArrPrice = object.getString("price").split(",");
                                String[] multiSelectArrQuantity = object.getString("quantity").split(",");

                                final LayoutInflater inflater = getActivity().getLayoutInflater();
                                View infiViewOne = inflater.inflate(R.layout.receipt_detail_row, receiptDetailContainer, false);
                                TextView textViewOne = (TextView) infiViewOne.findViewById(R.id.detail_title_txt);
                                textViewOne.setText("Charges");
                                textViewOne.setTypeface(helvetica65Face);

                                ImageView arrowIconImageView = (ImageView) infiViewOne.findViewById(R.id.arrow_icon);
                                arrowIconImageView.setImageResource(R.drawable.charges_icon);

                                TextView textViewTwo = (TextView) infiViewOne.findViewById(R.id.detail_value_txt);
                                textViewTwo.setVisibility(View.GONE);
                                LinearLayout multiSelectContainerLayout = (LinearLayout) infiViewOne.findViewById(R.id.multi_select_container);
                                multiSelectContainerLayout.setVisibility(View.VISIBLE);
                                // The loop runs one step past the last item. That final step adds
                                // the parent row after all its sub-rows are in place.
                                for (int j = 0; j <= multiSelectArr.length; j++) {
                                    if (j == multiSelectArr.length)
                                        receiptDetailContainer.addView(infiViewOne);
                                    else {
                                        final LayoutInflater multiLayoutInflater = getActivity().getLayoutInflater();
                                        View multiSelectInfiView = multiLayoutInflater.inflate(R.layout.receipt_detail_row_multiselect, multiSelectContainerLayout, false);
                                        TextView multiSelectTxtTitle = (TextView) multiSelectInfiView.findViewById(R.id.detail_title_txt);
                                        TextView multiSelectTxtPrice = (TextView) multiSelectInfiView.findViewById(R.id.detail_price_txt);
                                        // Splitting the raw text leaves brackets on the first and
                                        // last parts. "[Wash, Iron]" splits to "[Wash" and "
                                        // Iron]", which become "Wash" and "Iron" here.
                                        multiSelectArr[j] = multiSelectArr[j].replaceAll("[\\[\\]{}]", "").trim();
                                        Log.e("value", multiSelectArr[j]);
                                        multiSelectArrPrice[j] = multiSelectArrPrice[j].replaceAll("[\\[\\](){}]", "").trim();
                                        multiSelectArrQuantity[j] = multiSelectArrQuantity[j].replaceAll("[\\[\\](){}]", "").trim();
                                        multiSelectTxtTitle.setTypeface(helvetica45Face);
                                        multiSelectTxtTitle.setText(multiSelectArr[j]);
                                        multiSelectTxtPrice.setText(multiSelectArrPrice[j]);
                                        // The event carries the unit price, logged before the
                                        // quantity multiplication below.
                                        logAddedToCartEvent("0", multiSelectArr[j], "PKR", Double.parseDouble(multiSelectArrPrice[j]));
                                        // Line total: quantity "2" and price "100" give "200",
                                        // shown as "Rs.200". Both parts must be whole numbers, or
                                        // Integer.parseInt throws NumberFormatException, which
                                        // this catch does not handle.
                                        multiSelectArrPrice[j] = String.valueOf(Integer.parseInt(multiSelectArrQuantity[j]) * Integer.parseInt(multiSelectArrPrice[j]));
                                        multiSelectTxtPrice.setTypeface(helvetica45Face);
                                        multiSelectTxtPrice.setText(toTitleCase("Rs." + multiSelectArrPrice[j]));
                                        multiSelectContainerLayout.addView(multiSelectInfiView);
                                    }
                                }
                            }
                        } else {
                            Log.e("in else", "true");
                            if (!object.getString("value").isEmpty()) {
                                final LayoutInflater inflater = getActivity().getLayoutInflater();
                                View infiViewOne = inflater.inflate(R.layout.receipt_detail_row, receiptDetailContainer, false);
                                TextView textViewOne = (TextView) infiViewOne.findViewById(R.id.detail_title_txt);
                                textViewOne.setTypeface(helvetica65Face);
                                String title = object.getString("title");
                                // Removes a leading verb and the space after it, ignoring case, so
                                // "Select service type" becomes "Service Type". The checks run in
                                // this order and the first match wins.
                                if (title.contains("select") || title.contains("Select")) {
                                    textViewOne.setText(toTitleCase((title.replaceAll("(?i)select ", ""))));
                                } else if (title.contains("enter") || title.contains("Enter")) {
                                    textViewOne.setText(toTitleCase((title.replaceAll("(?i)enter ", ""))));
                                } else if (title.contains("attach") || title.contains("Attach")) {
                                    textViewOne.setText(toTitleCase((title.replaceAll("(?i)attach ", ""))));
                                } else if (title.contains("+") || title.contains("+")) {
                                    // "+ " is removed the same way, with the plus sign escaped in
                                    // the pattern.
                                    textViewOne.setText(toTitleCase((title.replaceAll("(?i)\\+ ", ""))));
                                } else if (title.contains("record") || title.contains("Record")) {
                                    textViewOne.setText(toTitleCase((title.replaceAll("(?i)record ", ""))));
                                } else
                                    textViewOne.setText(toTitleCase(title));

                                TextView textViewTwo = (TextView) infiViewOne.findViewById(R.id.detail_value_txt);
                                textViewTwo.setTypeface(helvetica45Face);
                                textViewTwo.setText(toTitleCase(object.getString("value")));
                                // Non-priced rows are logged with a price of 0 and the title-cased
                                // value as content type.
                                logAddedToCartEvent("0", toTitleCase(object.getString("value")), "PKR", 0);
                                receiptDetailContainer.addView(infiViewOne);
                            }
                        }
                        Log.e("value of i", "" + i);
                    }
                }
            } else {
                // An empty story array leaves no rows, so the alert asks the user to retry.
                alertLayout.setVisibility(View.VISIBLE);
                alertTxt.setText("Unable to get detail. Please try again");
            }
        } catch (JSONException e) {
            Log.e("in catch", e.getLocalizedMessage());
        }
    }

    /**
     * Logs the standard added-to-cart event, with price as the value to sum and content id, type
     * and currency as parameters. Both callers in parseJsonData pass "0" as id and "PKR" as
     * currency.
     */
    public void logAddedToCartEvent(String contentId, String contentType, String currency, double price) {
        Bundle params = new Bundle();

        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency );

        logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, price, params);
    }

    /**
     * POSTs payment_object as a UTF-8 JSON body. Any successful response, whatever its content,
     * runs the same job choice as verifyCustomer's status 1 branch. The immediate-job extras here
     * use the keys "subCatTime" and "paymentmode".
     */
    private void processCardPayment(String paymentURL, final String payment_object) {
        Log.e("paymentURL", paymentURL);
        Log.e("payment object", payment_object);
        StringRequest postRequest = new StringRequest(Request.Method.POST, paymentURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The location setup repeats verifyCustomer's: saved "loc_one" first,
                        // otherwise the argument coordinates.
                        ArrayList<String> base64Images = db.getPhoto();
                        String[] latLong = new String[2];
                        if (pref.contains("loc_one")) {
                            latLong = pref.getString("loc_one", "").split(",");
                        } else {
                            latLong[0] = currentLat;
                            latLong[1] = currentLon;
                        }
                        // Bidding job, with the same two URL variants as in verifyCustomer.
                        if (subcatDataArr.equals("1")) {

                            try {
                                if (promo.equalsIgnoreCase("Add Promo")) {
                                    biddingJobURL = Utils.baseURL + "customerrequstdata.php?" +
                                            "jobdate=" + URLEncoder.encode(toTimestampFormat(selectedDate, selectedTime), "utf-8") +
                                            "&customer_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                            "&description=" + URLEncoder.encode(description.substring(1), "utf-8") +
                                            "&subcatid=" + URLEncoder.encode(subcatId, "utf-8") +
                                            "&emp_id=" + URLEncoder.encode(empId, "utf-8") +
                                            "&slot_id=" + URLEncoder.encode(reservedSlotId, "utf-8") +
                                            "&slot_status=2" +
                                            "&payment_value=" + payableValueTxt.getText().toString().split("\\.")[1] +
                                            "&customer_id=" + URLEncoder.encode(customerID, "utf-8") +
                                            "&city=" + URLEncoder.encode(pref.getString("cityName", ""), "utf-8") +
                                            "&paymentmode=" + URLEncoder.encode(paymentMode, "utf-8") +
                                            "&malta_description=" +
                                            "&collection_point_city=" + URLEncoder.encode(collectionPointCity, "utf-8") +
                                            "&collection_point_address=" + URLEncoder.encode(collectionPointAddress, "utf-8") +
                                            "&delivery_point_city=" + URLEncoder.encode(deliveryPointCity, "utf-8") +
                                            "&delivery_point_address=" + URLEncoder.encode(deliveryPointAddress, "utf-8") +
                                            "&preferred_time=" + URLEncoder.encode("", "utf-8") +
                                            "&preferreddate=" + URLEncoder.encode(preferredDate, "utf-8") +
                                            "&preferreddelivery_time=" + URLEncoder.encode(preferredDeliveryTime, "utf-8") +
                                            "&preferreddeliverydate=" + URLEncoder.encode(preferredDeliveryDate, "utf-8") +
                                            "&timeinmillis=" + System.currentTimeMillis();
                                } else{
                                    biddingJobURL = Utils.baseURL + "customerrequstdata.php?" +
                                            "jobdate=" + URLEncoder.encode(toTimestampFormat(selectedDate, selectedTime), "utf-8") +
                                            "&customer_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                            "&description=" + URLEncoder.encode(description.substring(1), "utf-8") +
                                            "&subcatid=" + URLEncoder.encode(subcatId, "utf-8") +
                                            "&emp_id=" + URLEncoder.encode(empId, "utf-8") +
                                            "&slot_id=" + URLEncoder.encode(reservedSlotId, "utf-8") +
                                            "&slot_status=2" +
                                            "&payment_value=" + payableValueTxt.getText().toString().split("\\.")[1] +
                                            "&customer_id=" + URLEncoder.encode(customerID, "utf-8") +
                                            "&city=" + URLEncoder.encode(pref.getString("cityName", ""), "utf-8") +
                                            "&paymentmode=" + URLEncoder.encode(paymentMode, "utf-8") +
                                            "&malta_description=" +
                                            "&collection_point_city=" + URLEncoder.encode(collectionPointCity, "utf-8") +
                                            "&collection_point_address=" + URLEncoder.encode(collectionPointAddress, "utf-8") +
                                            "&delivery_point_city=" + URLEncoder.encode(deliveryPointCity, "utf-8") +
                                            "&delivery_point_address=" + URLEncoder.encode(deliveryPointAddress, "utf-8") +
                                            "&preferred_time=" + URLEncoder.encode("", "utf-8") +
                                            "&preferreddate=" + URLEncoder.encode(preferredDate, "utf-8") +
                                            "&preferreddelivery_time=" + URLEncoder.encode(preferredDeliveryTime, "utf-8") +
                                            "&preferreddeliverydate=" + URLEncoder.encode(preferredDeliveryDate, "utf-8") +
                                            "&promocode=" + URLEncoder.encode(promo, "utf-8") +
                                            "&timeinmillis=" + System.currentTimeMillis();
                                }

                                Log.e("job booking url", biddingJobURL);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            requestBiddingJob(biddingJobURL);
                        } else {
                            Log.e("selectedDate", selectedDate);
                            // Immediate job, sent to RequestingActivity with the same extras
                            // except for the two key spellings noted above.
                            if (selectedTime.equalsIgnoreCase("now")) {
                                Intent intent = new Intent(getActivity(), RequestingActivity.class);
                                intent.putExtra("customer_ID", pref.getString("customer_id", ""));
                                intent.putExtra("description", description.substring(1));
                                intent.putExtra("subcatname", subcatName);
                                intent.putExtra("subcatID", subcatId);
                                intent.putExtra("subCatTime", time);
                                intent.putExtra("subCatPrice", subCatPrice);
                                intent.putExtra("long", latLong[1]);
                                intent.putExtra("lat", latLong[0]);
                                intent.putExtra("cityName", pref.getString("cityName", ""));
                                intent.putExtra("paymentmode", paymentMode);
                                /********************Booking Request Parameters******************************************/
                                intent.putExtra("collection_point_city", collectionPointCity);
                                intent.putExtra("collection_point_address", collectionPointAddress);
                                intent.putExtra("collection_point_location", latLong[1] + "," + latLong[0]);
                                intent.putExtra("delivery_point_city", deliveryPointCity);
                                intent.putExtra("delivery_point_address", deliveryPointAddress);
                                if (pref.contains("loc_two")) {
                                    String[] deliveryLocation = pref.getString("loc_two", "0,0").split(",");
                                    intent.putExtra("delivery_point_location", deliveryLocation[1] + "," + deliveryLocation[0]);
                                } else
                                    intent.putExtra("delivery_point_location", latLong[1] + "," + latLong[0]);

                                intent.putExtra("preferred_time", "");
                                intent.putExtra("preferreddate", preferredDate);
                                intent.putExtra("preferreddelivery_time", preferredDeliveryTime);
                                intent.putExtra("preferreddeliverydate", preferredDeliveryDate);
                                /********************Booking Request Parameters******************************************/
                                intent.putExtra("storyJsonArr", storyJsonArr);
                                getActivity().startActivity(intent);
                            } else {
                                try {
                                    Log.e("description", description.substring(1));
                                    // Future job, with the same four URL variants as in
                                    // verifyCustomer.
                                    if (promo.equalsIgnoreCase("Add Promo")) {
                                        if (pref.contains("loc_two")) {
                                            String[] deliveryLocation = pref.getString("loc_two", "0,0").split(",");
                                            futureJobURL = Utils.baseURL + "customerjobrequst.php?" +
                                                    "jobdate=" + URLEncoder.encode(toTimestampFormat(selectedDate, selectedTime), "utf-8") +
                                                    "&customer_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                    "&description=" + URLEncoder.encode(description.substring(1), "utf-8") +
                                                    "&subcatid=" + URLEncoder.encode(subcatId, "utf-8") +
                                                    "&emp_id=" + URLEncoder.encode(empId, "utf-8") +
                                                    "&slot_id=" + URLEncoder.encode(reservedSlotId, "utf-8") +
                                                    "&slot_status=2" +
                                                    "&payment_value=" + payableValueTxt.getText().toString().split("\\.")[1] +
                                                    "&customer_id=" + URLEncoder.encode(customerID, "utf-8") +
                                                    "&city=" + URLEncoder.encode(pref.getString("cityName", ""), "utf-8") +
                                                    "&paymentmode=" + URLEncoder.encode(paymentMode, "utf-8") +
                                                    "&collection_point_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                    "&delivery_point_location=" + URLEncoder.encode(deliveryLocation[1] + "," + deliveryLocation[0], "utf-8") +
                                                    "&timeinmillis=" + System.currentTimeMillis();

                                        } else {
                                            futureJobURL = Utils.baseURL + "customerjobrequst.php?" +
                                                    "jobdate=" + URLEncoder.encode(toTimestampFormat(selectedDate, selectedTime), "utf-8") +
                                                    "&customer_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                    "&description=" + URLEncoder.encode(description.substring(1), "utf-8") +
                                                    "&subcatid=" + URLEncoder.encode(subcatId, "utf-8") +
                                                    "&emp_id=" + URLEncoder.encode(empId, "utf-8") +
                                                    "&slot_id=" + URLEncoder.encode(reservedSlotId, "utf-8") +
                                                    "&slot_status=2" +
                                                    "&payment_value=" + payableValueTxt.getText().toString().split("\\.")[1] +
                                                    "&customer_id=" + URLEncoder.encode(customerID, "utf-8") +
                                                    "&city=" + URLEncoder.encode(pref.getString("cityName", ""), "utf-8") +
                                                    "&paymentmode=" + URLEncoder.encode(paymentMode, "utf-8") +
                                                    "&collection_point_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                    "&delivery_point_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                    "&timeinmillis=" + System.currentTimeMillis();
                                        }
                                    } else {
                                        if (pref.contains("loc_two")) {
                                            String[] deliveryLocation = pref.getString("loc_two", "0,0").split(",");
                                            futureJobURL = Utils.baseURL + "customerjobrequst.php?" +
                                                    "jobdate=" + URLEncoder.encode(toTimestampFormat(selectedDate, selectedTime), "utf-8") +
                                                    "&customer_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                    "&description=" + URLEncoder.encode(description.substring(1), "utf-8") +
                                                    "&subcatid=" + URLEncoder.encode(subcatId, "utf-8") +
                                                    "&emp_id=" + URLEncoder.encode(empId, "utf-8") +
                                                    "&slot_id=" + URLEncoder.encode(reservedSlotId, "utf-8") +
                                                    "&slot_status=2" +
                                                    "&payment_value=" + payableValueTxt.getText().toString().split("\\.")[1] +
                                                    "&customer_id=" + URLEncoder.encode(customerID, "utf-8") +
                                                    "&city=" + URLEncoder.encode(pref.getString("cityName", ""), "utf-8") +
                                                    "&paymentmode=" + URLEncoder.encode(paymentMode, "utf-8") +
                                                    "&promocode=" + URLEncoder.encode(promo, "utf-8") +
                                                    "&collection_point_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                    "&delivery_point_location=" + URLEncoder.encode(deliveryLocation[1] + "," + deliveryLocation[0], "utf-8") +
                                                    "&timeinmillis=" + System.currentTimeMillis();
                                        } else {
                                            futureJobURL = Utils.baseURL + "customerjobrequst.php?" +
                                                    "jobdate=" + URLEncoder.encode(toTimestampFormat(selectedDate, selectedTime), "utf-8") +
                                                    "&customer_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                    "&description=" + URLEncoder.encode(description.substring(1), "utf-8") +
                                                    "&subcatid=" + URLEncoder.encode(subcatId, "utf-8") +
                                                    "&emp_id=" + URLEncoder.encode(empId, "utf-8") +
                                                    "&slot_id=" + URLEncoder.encode(reservedSlotId, "utf-8") +
                                                    "&slot_status=2" +
                                                    "&payment_value=" + payableValueTxt.getText().toString().split("\\.")[1] +
                                                    "&customer_id=" + URLEncoder.encode(customerID, "utf-8") +
                                                    "&city=" + URLEncoder.encode(pref.getString("cityName", ""), "utf-8") +
                                                    "&paymentmode=" + URLEncoder.encode(paymentMode, "utf-8") +
                                                    "&promocode=" + URLEncoder.encode(promo, "utf-8") +
                                                    "&collection_point_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                    "&delivery_point_location=" + URLEncoder.encode(latLong[1] + "," + latLong[0], "utf-8") +
                                                    "&timeinmillis=" + System.currentTimeMillis();
                                        }
                                    }
                                    Log.e("customerID", customerID);
                                    requestFutureJob(futureJobURL);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure continue is re-enabled and the spinner stopped, so the user
                        // can try again.
                        continueLayout.setEnabled(true);
                        continueLayout.setClickable(true);
                        animImg.setVisibility(View.GONE);
                        frameAnimation.stop();
                        alertLayout.setVisibility(View.VISIBLE);
                        alertTxt.setText("Unable to process payment. Please try again");
                    }
                }
        ) {
            @Override
            public String getBodyContentType() {
                // Tells Volley the body is JSON rather than form data, to match getBody.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // A null payment object sends no body.
                    return payment_object == null ? null : payment_object.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", payment_object, "utf-8");
                    return null;
                }
            }
        };
        // An initial timeout of 0 ms, one retry and a backoff multiplier of 1.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1.0f));
        // A new Volley queue, with its own worker threads, is created for this one request instead
        // of using AppController's shared queue.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(postRequest);
    }

    /**
     * Sends the future-job request. Type "1" returns the new job id in "data", and the uploads
     * then run in a chain that ends in BookingReceivedActivity. Any other type shows a booking
     * error.
     */
    private void requestFutureJob(String url) {
        Log.e("RequestFutureJob", url);
        JsonObjectRequest jsonObjReq;
        jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The shared reserved slot is cleared on any response, before its type is
                        // checked.
                        ServiceSelectActivity.reservedSlotID = "";
                        Log.e("RequestFutureJob response", response.toString());
                        try {
                            String responseType = response.getString("type");
                            String jobId = response.getString("data");
                            ArrayList<String> base64Images = db.getPhoto();
                            if (responseType.equals("1")) {
                                uploadStoryURL = Utils.baseURL+"postArrStory.php";
                                // The story upload is not waited for. The photo, audio or
                                // confirmation steps below start at once, in parallel with it.
                                uploadStoryJSONArr(uploadStoryURL,jobId);
                                // Photos go first and the voice note after them; the booking
                                // is shown as received once the last upload has succeeded.
                                if (base64Images.size() != 0) {
                                    // Every stored photo is wrapped as {"img": base64} in
                                    // jobImages under the job id, and the whole object is sent in
                                    // one request.
                                    try {
                                        JSONObject imagesObj = new JSONObject();
                                        imagesObj.put("jobId", jobId);
                                        JSONArray base64Array = new JSONArray();

                                        // The loop runs one step past the last photo. That final
                                        // step attaches the finished array and starts the upload,
                                        // so it is sent exactly once.
                                        for (int i = 0; i <= base64Images.size(); i++) {

                                            if (i == base64Images.size()) {
                                                imagesObj.put("jobImages", base64Array);

                                                uploadImageURL = Utils.baseURL + "setJobImages.php";
                                                uploadImagesArr(uploadImageURL, jobId, imagesObj);
                                            } else {
                                                JSONObject object = new JSONObject();

                                                object.put("img", base64Images.get(i));
                                                base64Array.put(object);
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (audioRecorded) {
                                    // Without photos, the recorded audio is uploaded next if there
                                    // is any.
                                    uploadAudio(Utils.baseURL + "setJobAudio.php", jobId);
                                } else {
                                    // Nothing to upload, so the booking is shown as received at
                                    // once.
                                    openBookingReceived(jobId);
                                }
                            } else {
                                // Any type other than "1" is treated as a failed booking. Continue
                                // stays disabled, as it does on this request's error.
                                alertLayout.setVisibility(View.VISIBLE);
                                alertTxt.setText("Unable to book your appointment. Please try again");
                            }
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures show the same alert as a rejected booking.
                Log.e("onErrorResponse", error.toString());
                alertLayout.setVisibility(View.VISIBLE);
                alertTxt.setText("Unable to book your appointment. Please try again");
            }
        });

        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Posts the photos as the form field "arrJobImages". Success clears the stored photos and
     * moves on to audio or to the confirmation screen, while failure shows an alert and stops the
     * chain.
     */
    private void uploadImagesArr(String url, final String jobId, final JSONObject imagesObj) {
        Log.e("uploadImageURL", url);
        Log.e("images Object", imagesObj.toString());
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("uploadImagesArr response", response);
                        // The stored photos are cleared only after the server accepted them, so a
                        // failed upload leaves them in place.
                        db.clearPhotoTable();
                        if (audioRecorded) {
                            uploadAudio(Utils.baseURL + "setJobAudio.php", jobId);
                        } else {
                            openBookingReceived(jobId);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        alertLayout.setVisibility(View.VISIBLE);
                        alertTxt.setText("Unable to upload images. Please try again");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                // The JSON object is sent as a string form value, not as a JSON body.
                params.put("arrJobImages", imagesObj.toString());
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1.0f));
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(postRequest);
    }

    /**
     * Posts the recording as {"jobId", "jobAudios": [{"audio": base64}]} in the form field
     * "arrJobAudios". Success opens the confirmation screen.
     */
    private void uploadAudio(String url, final String jobId) {
        final JSONObject audioObj = new JSONObject();
        try {
            audioObj.put("jobId", jobId);
            JSONArray audiosArray = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                // When the file cannot be read, getStringAudio returns null. JSONObject.put with a
                // null value leaves out the "audio" key, so the object is sent without it.
                object.put("audio", getStringAudio());
            } catch (IOException e) {
                e.printStackTrace();
            }
            audiosArray.put(object);
            audioObj.put("jobAudios", audiosArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("uploadAudioURL", url);
        Log.e("audio Object", audioObj.toString());
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The server's reply text is not inspected; any successful HTTP response
                        // counts as uploaded.
                        openBookingReceived(jobId);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        alertLayout.setVisibility(View.VISIBLE);
                        alertTxt.setText("Unable to upload audio. Please try again");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                params.put("arrJobAudios", audioObj.toString());
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1.0f));
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(postRequest);
    }

    /**
     * Opens the confirmation screen for the job. Online payments also carry the amount and
     * description for the payment step.
     */
    private void openBookingReceived(String jobId) {
        Intent intent = new Intent(getActivity(), BookingReceivedActivity.class);
        intent.putExtra("jobid", jobId);
        if(paymentMode.equalsIgnoreCase("Online")){
            intent.putExtra("paymentMode", paymentMode);
            // The amount is the part after "Rs.", so "Rs.450.0" gives "450".
            intent.putExtra("transactionAmount", payableValueTxt.getText().toString().split("\\.")[1]);
            intent.putExtra("transactionDescription", description);
        }
        // Tells the confirmation screen which flow it came from.
        intent.putExtra("Activity", "ServiceSelectActivity");
        startActivity(intent);
    }

    /**
     * Posts the job id and the story array as form fields. Success empties jsonArray, and failures
     * are ignored.
     */
    private void uploadStoryJSONArr(String url,final String jobId) {
        Log.e("storyJsonArr", jsonArray.toString());
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("uploadStoryArr response", response);
                        // The array is emptied after a successful upload, so a later post would
                        // send "[]".
                        jsonArray = new JSONArray();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams runs when Volley sends the request, so it reads jsonArray as it is at
                // that moment.
                Map<String, String> params = new Hashtable<>();
                params.put("jobId", jobId);
                params.put("arrPoints", jsonArray.toString());
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1.0f));
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(postRequest);
    }

    @SuppressWarnings("deprecation")
    private String getStringAudio() throws IOException {
        // The recording is read from a fixed file name at the root of external storage.
        File audioFile= new File(Environment.getExternalStorageDirectory() + "/recorded_audio.wav");
        FileInputStream fis = null;
        String strfile = null;
        try {
            fis = new FileInputStream(audioFile);
            // The whole file is read into one array sized from its length, cast to int.
            byte[] bytes = new byte[(int) audioFile.length()];
            new java.io.DataInputStream(fis).readFully(bytes);
            // Base64.DEFAULT inserts line breaks into the output, and these are part of the string
            // sent to the server.
            strfile = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        return strfile;
    }

    /**
     * Upper-cases the first non-space character after each whitespace and lower-cases the rest.
     * Example: "hello WORLD" gives "Hello World". Null returns null.
     */
    public static String toTitleCase(String str) {
        if (str == null) {
            return null;
        }

        boolean space = true;
        StringBuilder builder = new StringBuilder(str);
        final int len = builder.length();
        for (int i = 0; i < len; ++i) {
            char c = builder.charAt(i);
            if (space) {
                if (!Character.isWhitespace(c)) {
                    builder.setCharAt(i, Character.toTitleCase(c));
                    space = false;
                }
            }else if (Character.isWhitespace(c)) {
                space = true;
            } else {
                builder.setCharAt(i, Character.toLowerCase(c));
            }
        }
        return builder.toString();
    }

    /**
     * Walks the view tree recursively and adds a touch listener to every view that is not an
     * EditText. Touching one of them closes promo entry and hides the keyboard.
     */
    public void setupUI(View view) {

        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(getActivity());
                    // Returning false leaves the touch unconsumed, so clicks and scrolling still
                    // reach the view.
                    return false;
                }

            });
        }

        // Child views are handled the same way, so nested layouts also get the listener.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Leaves promo entry by hiding promoLayout and showing the continue, payment and charges
     * layouts again. It also hides the keyboard when an input method is active.
     */
    public void hideSoftKeyboard(Activity activity) {
        promoLayout.setVisibility(View.GONE);
        continueLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        chargesLayout.setVisibility(View.VISIBLE);
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            // The fragment's own view is attached, so its window token is the keyboard's window.
            View view = getView();
            // The flags value 0 requests an unconditional hide.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Fetches the wallet and writes the payable amount into payableValueTxt and fareEstimateTxt.
     * Payable is the charges amount plus subCatPrice, less the wallet "arrears", floored at zero
     * only when arrears exceed the total. setPaymentMode then runs on the new text.
     */
    public void getWalletInfo(String walletURL) {
        topAnimImg.setVisibility(View.VISIBLE);
        topFrameAnimation.start();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, walletURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The top animation stops on any successful response, before the type is
                        // checked.
                        topAnimImg.setVisibility(View.GONE);
                        topFrameAnimation.stop();
                        try {
                            // Only type "1" updates the amounts. Any other type leaves
                            // payableValueTxt empty, so onResume also skips setPaymentMode.
                            if (response.getString("type").equals("1")) {
                                JSONArray array = response.getJSONArray("data");
                                // No wallet record means the full total is payable.
                                if (array.length() == 0) {
                                    double charges_token = 0;
                                    double charges_total = 0;
                                    // The number after the first dot of charges, so "Rs.500" gives
                                    // 500.0.
                                    if (!charges.isEmpty())
                                        charges_token = Double.parseDouble(charges.split("\\.")[1]);

                                    // subCatPrice is added when present. Example: "Rs.500" with
                                    // "100" gives 600.0.
                                    if (subCatPrice != null && !subCatPrice.isEmpty()) {
                                        charges_total = charges_token + (double) Double.parseDouble(subCatPrice);
                                    } else
                                        charges_total = charges_token;

                                    // String concatenation of a double prints one decimal, so
                                    // 600.0 shows as "Rs.600.0", which the "\\." splits elsewhere
                                    // read as 600.
                                    payableValueTxt.setText("Rs." + charges_total);
                                    fareEstimateTxt.setText("Rs." + charges_total);
                                } else {
                                    JSONObject walletInfo = array.getJSONObject(0);
                                    // A negative arrears value is shown in red, and the parent
                                    // color otherwise.
                                    if (Double.parseDouble(walletInfo.getString("arrears")) < 0) {
                                        walletValueTxt.setText(walletInfo.getString("arrears"));
                                        walletValueTxt.setTextColor(Color.RED);
                                    } else {
                                        walletValueTxt.setText(walletInfo.getString("arrears"));
                                        walletValueTxt.setTextColor(getResources().getColor(R.color.primary_text_color));
                                    }
                                    Log.e("arrears", walletInfo.getString("arrears"));
                                    // The value is parsed again here for the calculation.
                                    double walletArrears = Double.parseDouble(walletInfo.getString("arrears"));
                                    double charges_token = 0;
                                    double charges_total = 0;
                                    if (!charges.isEmpty()) {
                                        charges_token = Double.parseDouble(charges.split("\\.")[1]);
                                    }


                                    if (subCatPrice != null && !subCatPrice.isEmpty()) {
                                        charges_total = charges_token + (double) Double.parseDouble(subCatPrice);
                                    } else
                                        charges_total = charges_token;
                                    // Worked examples with a total of 600.0: arrears 0 gives
                                    // "Rs.600.0", arrears 700 gives "Rs.0", arrears 150 gives
                                    // "Rs.450.0", and arrears -50 gives "Rs.650.0".
                                    if (walletArrears == 0) {
                                        payableValueTxt.setText("Rs." + charges_total);
                                        fareEstimateTxt.setText("Rs." + charges_total);
                                    } else if (walletArrears > charges_total) {
                                        // An integer 0 is concatenated here, giving "Rs.0" with no
                                        // decimal part.
                                        payableValueTxt.setText("Rs." + 0);
                                        fareEstimateTxt.setText("Rs." + 0);
                                    } else {
                                        // This branch also covers negative arrears, which are
                                        // added to the total.
                                        payableValueTxt.setText("Rs." + (charges_total - walletArrears));
                                        fareEstimateTxt.setText("Rs." + (charges_total - walletArrears));
                                    }
                                }
                                // The payable text is set just above, so setPaymentMode can split
                                // it safely here.
                                setPaymentMode();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // An error does nothing, and payableValueTxt stays empty.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Checks a typed promo code behind a progress dialog the user cannot cancel. Type "1" with
     * data 1 stores the code for its subcategory and applies it. Type "1" with another data value
     * shows "Invalid promo code", and any other type or failure shows the alert.
     */
    private void verifyPromo(String promoURL) {
        Log.e("VerifyPromo URL", promoURL);
        pd = new ProgressDialog(getActivity());
        pd.setMessage("Please wait");
        pd.setCancelable(false);
        // The dialog cannot be cancelled, and both listeners dismiss it.
        pd.show();
        Log.e("promocodeurl", promoURL);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, promoURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("VerifyPromo response", response.toString());
                        pd.dismiss();
                        try {
                            if (response.getString("type").equalsIgnoreCase("1")) {
                                Log.e("data", "" + response.getInt("data"));
                                // data 1 means the code was accepted, and its details are in the
                                // first element of "promodata".
                                if (response.getInt("data") == 1) {
                                    JSONArray promoArr = response.getJSONArray("promodata");
                                    JSONObject object = promoArr.getJSONObject(0);

                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                                    //Find the currently focused view, so we can grab the correct window token from it.
                                    View view = getActivity().getCurrentFocus();
                                    //If no view currently has focus, create a new one, just so we can grab a window token from it
                                    if (view == null) {
                                        view = new View(getActivity());
                                    }
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    // Any earlier promo for the subcategory is deleted before the
                                    // new one is added, keeping one stored code per subcategory.
                                    db.deletePromo(object.getString("subcat_id"));
                                    PromoModel promoModel = new PromoModel();
                                    promoModel.setName(object.getString("promo_code"));
                                    promoModel.setSubcatid(object.getString("subcat_id"));
                                    promoModel.setStartdate(object.getString("start_date"));
                                    promoModel.setEnddate(object.getString("end_date"));
                                    promoModel.setDescription(object.getString("description"));
                                    db.addPromo(promoModel);
                                    promoLayout.setVisibility(View.GONE);
                                    continueLayout.setVisibility(View.VISIBLE);
                                    bottomLayout.setVisibility(View.VISIBLE);
                                    chargesLayout.setVisibility(View.VISIBLE);
                                    // The field takes the typed text, not the server's
                                    // "promo_code", so later job URLs send exactly what was
                                    // entered.
                                    addPromoTxt.setText(promoET.getText().toString());
                                    promo = promoET.getText().toString();
                                } else {
                                    // The promo entry stays open, so the user can correct the
                                    // code.
                                    validationTxt.setVisibility(View.VISIBLE);
                                    validationTxt.setText("Invalid promo code");
                                    validationTxt.setTextColor(Color.RED);
                                }
                            } else {
                                // The alert sits outside promo entry, so it becomes visible only
                                // after that entry closes.
                                alertLayout.setVisibility(View.VISIBLE);
                                alertTxt.setText("Unable to process request. \nPlease try again.");
                            }
                        } catch (JSONException e) {
                            alertLayout.setVisibility(View.VISIBLE);
                            alertTxt.setText("Unable to process request. \nPlease try again.");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                alertLayout.setVisibility(View.VISIBLE);
                alertTxt.setText("Unable to process request. \nPlease try again.");
            }
        });
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Checks the code stored for this subcategory at startup. Approval with data 1 shows it, and
     * any other data value deletes it and resets the field to "Add Promo". A different type, a
     * parse failure or a network error leaves "-----" shown while promo still holds the stored
     * code.
     */
    private void verifyExistingPromo(String promoURL,final String promo) {

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, promoURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("VerifyPromo response", response.toString());
                        try {
                            if (response.getString("type").equalsIgnoreCase("1")) {
                                Log.e("data", "" + response.getInt("data"));
                                if (response.getInt("data") == 1) {
                                    addPromoTxt.setText(promo);
                                } else {
                                    db.deletePromo(subcatId);
                                    addPromoTxt.setText("Add Promo");
                                    // The qualified name is needed because the parameter promo
                                    // shadows the field.
                                    ReceiptDetailFragment.this.promo = "Add Promo";
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Sends the bidding-job request. The job id is read from "message", and the confirmation
     * screen opens on success.
     */
    private void requestBiddingJob(String url) {

        Log.e("requestBookingURL", url);
        JsonObjectRequest jsonObjReq;

        jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("RequestBookingJob response", response.toString());
                            try {
                                // A response without "message" throws, and the empty catch leaves
                                // the screen with continue disabled.
                                String jobid = response.getString("message");
                                // The shared reserved slot is cleared once a job id has been read.
                                ServiceSelectActivity.reservedSlotID = "";

                                Intent intent = new Intent(getActivity(), BookingReceivedActivity.class);
                                intent.putExtra("jobid", jobid);
                                getActivity().startActivity(intent);

                            } catch (JSONException e) {
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("onErrorResponse", error.toString());
                    alertLayout.setVisibility(View.VISIBLE);
                    alertTxt.setText("Unable to book your appointment. Please try again");
                }
            });
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Keeps the book-for sheet open at full height. Dragging snaps it back to expanded and turns
     * off hiding. A lockable behavior is locked once expanded, and a hidden sheet dismisses the
     * dialog.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_DRAGGING:
                    // keep the sheet expanded instead of letting it be dragged away
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    // With hiding turned off after the first drag, the sheet cannot be swiped away
                    // and closes only through the dialog, for example from the cancel button.
                    bottomSheetBehavior.setHideable(false);
                    break;
                case BottomSheetBehavior.STATE_SETTLING:
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    // Locking happens only when the behavior on the sheet's parent is the
                    // LockableBottomSheetBehavior subclass; a plain BottomSheetBehavior is left as
                    // is.
                    if (bottomSheetBehavior instanceof LockableBottomSheetBehavior) {
                        ((LockableBottomSheetBehavior) bottomSheetBehavior).setLocked(true);
                    }
                    break;
                case BottomSheetBehavior.STATE_HIDDEN:
                    // A sheet hidden before any drag also closes its dialog, so the dialog is not
                    // left without a visible sheet.
                    bottomSheetDialog.dismiss();
                    break;
            }
        }

        // Slide progress is not used.
        @Override

        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };


}
