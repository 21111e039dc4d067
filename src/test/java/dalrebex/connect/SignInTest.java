package dalrebex.connect;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import dalrebex.connect.Activities.AuthenticationActivity;
import dalrebex.connect.Activities.PhoneAuthActivity;
import dalrebex.connect.Activities.ServicesActivity;
import stubserver.WebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    WebService server;

    @Before
    public void startServer() throws Exception {
        server = WebService.start(0);
        Utils.baseURL = server.baseURL();
        // The host's part: its networks carry their type names, as a device's do.
        for (NetworkInfo info : ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the activity starts another one, as the server answers. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void aNewNumberIsRegisteredAndSignsInWithTheCodeSentBySms() throws Exception {
        AuthenticationActivity launcher = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        ((EditText) launcher.findViewById(R.id.number_et)).setText("0300 1234567");
        launcher.findViewById(R.id.continue_btn).performClick();
        Intent next = nextStarted(launcher);
        assertNotNull(next);
        assertEquals(PhoneAuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", launcher.getSharedPreferences("IVY_Customer", 0).getString("customer_id", ""));

        PhoneAuthActivity verify = Robolectric.buildActivity(PhoneAuthActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String sms = ShadowLog.getLogsForTag("SMS").get(0).msg;
        assertEquals("+923001234567", sms.substring(sms.lastIndexOf(' ') + 1));
        ((EditText) verify.findViewById(R.id.et_password)).setText(sms.substring(0, 6));
        verify.findViewById(R.id.btn_submit).performClick();
        Intent home = nextStarted(verify);
        assertNotNull(home);
        assertEquals(ServicesActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("enterPassword", home.getStringExtra("fromActivity"));
    }
}
