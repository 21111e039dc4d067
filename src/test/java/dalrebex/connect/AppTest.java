package dalrebex.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import dalrebex.connect.Activities.AuthenticationActivity;
import stubserver.WebService;

import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh web service stand-in, as the app would run against its server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected WebService server;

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

    /** Registers the number through the launcher, as a new customer does, and returns where it leads. */
    protected static Intent register(String number) throws Exception {
        AuthenticationActivity launcher = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        ((EditText) launcher.findViewById(R.id.number_et)).setText(number);
        launcher.findViewById(R.id.continue_btn).performClick();
        return nextStarted(launcher);
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("IVY_Customer", 0);
    }

    /** Idles the main looper while the server answers, until the activity starts another one. */
    protected static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    /** Idles the main looper while the server answers, until the condition holds. */
    protected static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) return true;
            } catch (NullPointerException notYet) {
                // what the condition reads is not there yet
            }
            Thread.sleep(50);
        }
        return false;
    }
}
