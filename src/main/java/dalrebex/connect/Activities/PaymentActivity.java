/*
 * Lets the user pick cash or online payment and manage a saved credit card. The choice is written
 * to the static ReceiptDetailFragment.paymentMode before the activity finishes, so the screen
 * underneath reads it on return. Choosing online needs an email stored under reg_email in the
 * IVY_Customer preferences; if none is stored, a dialog that cannot be cancelled collects one
 * first. Saved card details live in the same preferences: onResume shows the masked number with a
 * brand icon, and the delete button removes the card keys after confirmation.
 */
package dalrebex.connect.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalrebex.connect.Fragments.ReceiptDetailFragment;
import dalrebex.connect.R;

public class PaymentActivity extends Activity {
    ImageButton backBtn;
    Typeface helvetica45Face, helvetica55Face, helvetica75Face, helvetica65Face, helvetica35Face;
    TextView actionBarName, creditCardTxt;
    RelativeLayout creditCardBtn;
    LinearLayout cashBtn;
    ImageView creditCardImg, cardDeleteBtn;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String prefName = "IVY_Customer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // lollipop custom status bar Color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.dark_blue_color));
        }

        setContentView(R.layout.activity_payment_mode);

        pref = getSharedPreferences(prefName, 0);

        //fonts
        helvetica35Face = Typeface.createFromAsset(getAssets(), "fonts/helvetica-neue-lt-std-35-thin.otf");
        helvetica45Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
        helvetica55Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Roman.otf");
        helvetica65Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Md.otf");
        helvetica75Face = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Bd.otf");

        //take handle on back button and  attach listener
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        //actionBar title
        actionBarName = (TextView) findViewById(R.id.title);
        actionBarName.setText("Payment Option");
        actionBarName.setTypeface(helvetica35Face);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here leaves paymentMode unchanged from whatever value it already held.
                finish();
            }
        });

        //take handle on layouts
        cashBtn = (LinearLayout) findViewById(R.id.cash_layout);
        creditCardBtn = (RelativeLayout) findViewById(R.id.credit_card_layout);

        // taking handle on textview of credit card
        creditCardTxt = (TextView) findViewById(R.id.credit_card_txt);
        creditCardImg = (ImageView) findViewById(R.id.credit_card_img);

        cashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //payment mode = Cash
                ReceiptDetailFragment.paymentMode = "Cash";
                finish();
            }
        });

        creditCardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //payment mode = Online
                if (pref.getString("reg_email", "") != null && !pref.getString("reg_email", "").isEmpty()) {
                    ReceiptDetailFragment.paymentMode = "Online";
                    finish();
                } else {
                    final Dialog dialog = new Dialog(PaymentActivity.this);
                    dialog.setContentView(R.layout.email_custom_dialog);
                    // Not cancelable, so the dialog closes only through OK with a non-empty email,
                    // which also ends the activity.
                    dialog.setCancelable(false);
                    final EditText emailET = (EditText) dialog.findViewById(R.id.email_et);
                    Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
                    // if button is clicked, close the custom dialog
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only emptiness is checked; any other text is stored as the email.
                            if (emailET.getText().toString().isEmpty()) {
                                emailET.setError("Required!!");
                            } else {
                                // Stored under reg_email so later online choices skip this dialog.
                                pref.edit().putString("reg_email", emailET.getText().toString()).apply();
                                ReceiptDetailFragment.paymentMode = "Online";
                                dialog.dismiss();
                                finish();
                            }

                        }
                    });

                    dialog.show();
                }

            }
        });

        //takking handle on card delete button n attaching listener on it
        cardDeleteBtn = (ImageView) findViewById(R.id.card_delete_img);
        //if pref contains card number than show card delete botton otherwise hide it
        if (!pref.contains("card_number")) cardDeleteBtn.setVisibility(View.GONE);

        //if delete button is clicked, create alert dialog
        cardDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //create a dialog builder to confirm removing the saved card
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PaymentActivity.this);
                alertDialogBuilder
                        .setMessage("Do you want to remove this credit card?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //remove the saved card details from shared preferences
                                pref.edit().remove("card_type").apply();
                                pref.edit().remove("card_number").apply();
                                pref.edit().remove("card_name").apply();
                                pref.edit().remove("card_expiry_date").apply();
                                pref.edit().remove("card_cvv").apply();
                                pref.edit().remove("save_card").apply();
                                creditCardTxt.setText("Credit Card");
                                creditCardImg.setImageResource(R.drawable.credit_card_icon);
                                cardDeleteBtn.setVisibility(View.GONE);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // checking if card details are already available then show the card number and its type
        if (pref.contains("card_number")) {
            String cardNumber = pref.getString("card_number", "");
            // Expects the stored number to have at least four characters; for 4111111111111111 the
            // text becomes **** **** **** 1111.
            String lastFour = cardNumber.substring(cardNumber.length() - 4);
            creditCardTxt.setText("**** **** **** " + lastFour);
            // setting logo according to card type
            if (pref.getString("card_type", "").equalsIgnoreCase("visa")) {
                creditCardImg.setImageResource(R.drawable.visa_icon);
            }
            if (pref.getString("card_type", "").equalsIgnoreCase("mastercard")) {
                creditCardImg.setImageResource(R.drawable.mastercard_icon);
            }
            if (pref.getString("card_type", "").equalsIgnoreCase("other")) {
                creditCardImg.setImageResource(R.drawable.credit_card_icon);
            }
        }
    }
}
