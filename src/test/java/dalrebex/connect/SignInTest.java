/*
 * Drives the phone sign-in screens end to end under Robolectric: a number typed on
 * AuthenticationActivity leads to PhoneAuthActivity, the stubbed PhoneAuthProvider logs the code
 * it "sends" under the tag SMS, and submitting that code must open ServicesActivity and record the
 * sign-in in the shared preferences. Other tests cover a number already verified, a number that is
 * too short, wrong and resent codes, the offline case, the Account Kit route and filling the code
 * in from an incoming SMS broadcast. Most tests begin with enterNumber, and those that submit the
 * real code read the newest one with smsCode, so they depend on the order in which codes are
 * logged. Callbacks and countdowns run on the main looper, so the tests move it on with idle or
 * idleFor.
 */
package dalrebex.connect;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.accountkit.ui.AccountKitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import dalrebex.connect.Activities.AuthenticationActivity;
import dalrebex.connect.Activities.PhoneAuthActivity;
import dalrebex.connect.Activities.ServicesActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    /** Enters the number on the launcher and opens the verification screen it leads to. */
    PhoneAuthActivity enterNumber(String number) throws Exception {
        Intent next = register(number);
        // Stops the test here if the launcher opened some other screen, so a later failure is not
        // blamed on the verification screen.
        assertEquals(PhoneAuthActivity.class.getName(), next.getComponent().getClassName());
        PhoneAuthActivity verify = Robolectric.buildActivity(PhoneAuthActivity.class, next).setup().get();
        // Runs the work queued on the main looper, such as the onCodeSent callback that
        // PhoneAuthProvider posts there, so the code has been logged and the screen updated before
        // the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return verify;
    }

    /** The code in the newest SMS the phone-auth stand-in sent: "To <phone>: <code> is your ...". */
    static String smsCode() {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        // Takes the newest log entry and its third space-separated word: "To +923001234567: 123456
        // is ..." splits into "To", "+923001234567:", "123456", ... If nothing was logged, get(-1)
        // throws IndexOutOfBoundsException.
        return sms.get(sms.size() - 1).msg.split(" ")[2];
    }

    static void submit(PhoneAuthActivity verify, String code) {
        ((EditText) verify.findViewById(R.id.et_password)).setText(code);
        // The text must be set before the click, because the click handler reads the field when it
        // runs.
        verify.findViewById(R.id.btn_submit).performClick();
    }

    static void assertHome(Intent home) {
        assertNotNull(home);
        assertEquals(ServicesActivity.class.getName(), home.getComponent().getClassName());
        // The home intent has to say it came from the password step, not only name
        // ServicesActivity.
        assertEquals("enterPassword", home.getStringExtra("fromActivity"));
    }

    @Test
    public void aNewNumberIsRegisteredAndSignsInWithTheCodeSentBySms() throws Exception {
        PhoneAuthActivity verify = enterNumber("0300 1234567");
        // The customer id is already stored when the verification screen opens, before any code is
        // submitted.
        assertEquals("101", prefs().getString("customer_id", ""));
        // The shown number is normalised: "0300 1234567" loses its space and leading zero and
        // gains the +92 prefix.
        assertEquals("+923001234567", ((TextView) verify.findViewById(R.id.number_txt)).getText().toString());
        submit(verify, smsCode());
        assertHome(nextStarted(verify));
        // The flag is stored as the string "true", not as a boolean preference, so it is read back
        // with getString.
        assertEquals("true", prefs().getString("authenticated", ""));
    }

    @Test
    public void aVerifiedNumberOpensTheHomeScreenAtOnce() {
        // Written before the launcher is built, because setup() runs onCreate through onResume and
        // the launcher checks the flag during that.
        prefs().edit().putString("authenticated", "true").commit();
        AuthenticationActivity launcher = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        assertEquals(ServicesActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // The launcher finishes itself, so back from the home screen does not return to it.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void aNumberTooShortIsRefusedAndTheLauncherAsksForItAgain() throws Exception {
        ActivityController<AuthenticationActivity> launcher = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        ((EditText) launcher.get().findViewById(R.id.number_et)).setText("7700 9");
        launcher.get().findViewById(R.id.continue_btn).performClick();
        // Even for a number that is too short, the launcher still starts the verification screen,
        // and that screen reports the error.
        Intent next = nextStarted(launcher.get());
        // Moves the launcher into the background as the verification screen would, so that
        // restart().resume() below goes through its return path.
        launcher.pause().stop();
        PhoneAuthActivity verify = Robolectric.buildActivity(PhoneAuthActivity.class, next).setup().get();
        assertEquals("Oops! looks like your number is invalid, Please check your number and try again.",
                ((TextView) verify.findViewById(R.id.alert_txt)).getText().toString());
        // One second after the alert, the verification screen closes by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(verify.isFinishing());

        assertFalse(launcher.get().isFinishing());
        launcher.restart().resume();
        TextView message = launcher.get().findViewById(R.id.validation_txt);
        assertTrue(message.isShown());
        assertEquals("Please enter a valid number", message.getText().toString());
        // Once the message has been shown, the launcher resets invalidNumber to "false".
        assertEquals("false", prefs().getString("invalidNumber", ""));
    }

    @Test
    public void aWrongCodeIsRefusedAndTheCodeCanBeResentOnlyOnce() throws Exception {
        PhoneAuthActivity verify = enterNumber("3001234567");
        TextView resend = verify.findViewById(R.id.tv_forgotpassword);
        assertFalse(resend.isEnabled());
        // The resend link starts disabled and counts down from 0:59.
        assertEquals("0:59", resend.getText().toString());
        // Ten seconds pass, so the countdown is still running when the wrong code is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        submit(verify, "000000");
        // The refusal arrives through an asynchronous task, so the test polls for the alert
        // instead of checking at once.
        assertTrue(waitFor(() -> verify.findViewById(R.id.alert_layout).isShown()));
        assertTrue(((TextView) verify.findViewById(R.id.alert_txt)).getText().toString().contains("invalid passcode"));

        // After a refused code the resend link is enabled, although only 10 of the 60 seconds have
        // passed.
        assertTrue(resend.isEnabled());
        resend.performClick();
        // The resend posts onCodeSent to the main looper, and the countdown restarts only after
        // that has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(resend.isEnabled());
        assertEquals("0:59", resend.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0:58", resend.getText().toString());
        // 1 + 59 = 60 seconds after the resend, the countdown has run out and the link reads
        // "Resend now".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("Resend now", resend.getText().toString());
        // Two codes were logged. The resend passes a ForceResendingToken, so the provider sends a
        // fresh code even though the first verification is still inside its timeout.
        assertEquals(2, ShadowLog.getLogsForTag("SMS").size());
        // smsCode returns the second code, and that code signs in.
        submit(verify, smsCode());
        assertHome(nextStarted(verify));

        // The link's text invites a resend, but a second resend is refused with the message below.
        resend.performClick();
        assertEquals("Sorry, resending multiple times is not allowed. Please call us to get your passcode.",
                ((TextView) verify.findViewById(R.id.alert_txt)).getText().toString());
    }

    @Test
    public void aCodeThatWasNotSentSignsNothingIn() throws Exception {
        PhoneAuthActivity verify = enterNumber("3001234567");
        // Digits 5 to 10 of 923001234567 are 123456, each shifted by two: the service holds no such passcode.
        submit(verify, "345678");
        assertTrue(waitFor(() -> ((TextView) verify.findViewById(R.id.alert_txt)).getText().toString().contains("invalid passcode")));
        // Drains every started intent. Each one must have no component, so no screen, home
        // included, was opened by class. The loop ends when the queue is empty.
        for (Intent started; (started = shadowOf(verify).getNextStartedActivity()) != null; ) assertNull(started.getComponent());

        // Opened offline, no code was sent at all.
        AfterBookingTest.setNetwork(false);
        PhoneAuthActivity offline = Robolectric.buildActivity(PhoneAuthActivity.class).setup().get();
        AfterBookingTest.setNetwork(true);
        submit(offline, "123456");
        // The message differs from the wrong-code case above, so the two failures can be told
        // apart.
        assertTrue(((TextView) offline.findViewById(R.id.alert_txt)).getText().toString().contains("trouble in verification"));
    }

    /** Logs in on the Account Kit stand-in and hands its answer back to the verification screen. */
    static void logInWithAccountKit(PhoneAuthActivity verify, String number) {
        verify.findViewById(R.id.whatsapp_txt).performClick();
        // Starting an activity for result also queues the intent among the plainly started
        // activities. Taking it from both queues leaves the home intent as the next one that
        // nextStarted sees.
        Intent request = shadowOf(verify).getNextStartedActivityForResult().intent;
        shadowOf(verify).getNextStartedActivity();
        // Built from the request intent, so the login screen gets whatever extras the verification
        // screen attached.
        AccountKitActivity accountKit = Robolectric.buildActivity(AccountKitActivity.class, request).setup().get();
        accountKit.countryCode.setText("92");
        accountKit.phoneNumber.setText(number);
        accountKit.next.performClick();
        // Delivers the login screen's result code and intent to the verification screen's
        // onActivityResult, as the platform would when that screen finished.
        shadowOf(verify).receiveResult(request, shadowOf(accountKit).getResultCode(), shadowOf(accountKit).getResultIntent());
    }

    @Test
    public void accountKitWithTheShownNumberSignsIn() throws Exception {
        PhoneAuthActivity verify = enterNumber("3001234567");
        logInWithAccountKit(verify, "3001234567");
        assertHome(nextStarted(verify));
    }

    @Test
    public void accountKitWithAnotherNumberRegistersItWithoutItsCountryCode() throws Exception {
        PhoneAuthActivity verify = enterNumber("3001234567");
        // A number other than the one entered makes the app register it as a new customer, checked
        // below.
        logInWithAccountKit(verify, "3339998888");
        assertHome(nextStarted(verify));
        assertEquals("102", prefs().getString("customer_id", ""));
        // The country code is kept apart from the number: "92" here and "3339998888" under
        // "number".
        assertEquals("92", prefs().getString("correspondingCode", ""));
        assertEquals("3339998888", prefs().getString("number", ""));
    }

    /** A GSM SMS-DELIVER pdu from "1234" carrying the text in the 7-bit alphabet. */
    static byte[] smsPdu(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The last header byte is the user-data length, counted in characters (7-bit septets), not
        // in bytes.
        for (int b : new int[]{0x00, 0x04, 0x04, 0x81, 0x21, 0x43, 0x00, 0x00, 0x62, 0x21, 0x21, 0x21, 0x00, 0x00, 0x00, text.length()}) {
            pdu.write(b);
        }
        // Packs the characters' 7-bit values back to back, least significant bits first. For "12":
        // '1' (0x31) gives acc 0x31 with 7 bits; '2' (0x32 << 7) makes acc 0x1931 with 14 bits, so
        // 0x31 is written and 0x19 is left with 6 bits.
        int bits = 0, acc = 0;
        for (char c : text.toCharArray()) {
            // Keeps only the low 7 bits. Digits, space and plain letters have the same values in
            // the GSM default alphabet as in ASCII, but other characters would come out wrong.
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xff);
                acc >>>= 8;
                bits -= 8;
            }
        }
        // Writes out the bits left over at the end, 0x19 in the "12" example. Eight characters
        // fill exactly seven bytes and leave nothing over.
        if (bits > 0) pdu.write(acc & 0xff);
        return pdu.toByteArray();
    }

    @Test
    public void theCodeInTheVerificationSmsIsFilledIn() throws Exception {
        PhoneAuthActivity verify = enterNumber("3001234567");
        String code = smsCode();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The platform delivers the pdus extra as an array of byte arrays, one per message part,
        // so a single-part message is wrapped in a one-element array.
        sms.putExtra("pdus", new Object[]{smsPdu(code + " is your verification code for Connect")});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Delivers the broadcast to the receiver the verification screen registered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, ((EditText) verify.findViewById(R.id.et_password)).getText().toString());
    }
}
