package dalrebex.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import dalrebex.connect.Activities.AuthenticationActivity;
import dalrebex.connect.Activities.ServiceSelectActivity;
import dalrebex.connect.Activities.ServicesActivity;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.FreshDatabase;

import stubserver.WebService;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh web service stand-in, as the app would run against its server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A new server for each test, stopped after it.
     */
    protected WebService server;

    @Before
    public void startServer() throws Exception {
        // Empties the database so data does not carry over between tests.
        FreshDatabase.clear();
        // A new device: no verification is pending.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(PhoneAuthProvider.class, "pending").clear();
        // Port 0 takes any free port. The real URL is read back and given to the app.
        server = WebService.start(0);
        // Utils.baseURL is static, so it must be set before any screen makes a request.
        Utils.baseURL = server.baseURL();
        // The host's part: its networks carry their type names, as a device's do.
        for (NetworkInfo info : ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @After
    public void stopServer() {
        // Tests that stop the server early reach here with it already stopped.
        server.stop();
    }

    /** Registers the number through the launcher, as a new customer does, and returns where it leads. */
    protected static Intent register(String number) throws Exception {
        AuthenticationActivity launcher = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        ((EditText) launcher.findViewById(R.id.number_et)).setText(number);
        launcher.findViewById(R.id.continue_btn).performClick();
        return nextStarted(launcher);
    }

    /**
     * Kept so tests can pause and resume the form, which makes it show results returned from other
     * screens.
     */
    protected ActivityController<ServiceSelectActivity> controller;
    protected ServiceSelectActivity form;

    /** Opens the booking form of a service from the home screen, in the given city. */
    protected void openForm(String cityId, int category, int service) throws Exception {
        // A registered customer is needed before the home screen opens.
        register("3001234567");
        // The city is stored before the home screen is built; city "0" and city "1" lead to
        // different forms.
        prefs().edit().putString("city_id", cityId).commit();
        ServicesActivity home = Robolectric.buildActivity(ServicesActivity.class).setup().get();
        ListView categories = home.findViewById(R.id.categories_listview);
        // The adapter is null until categories load. The wait ends once the list has more rows
        // than the index to be tapped.
        assertTrue(waitFor(() -> (categories.getAdapter() == null ? 0 : categories.getAdapter().getCount()) > category));
        shadowOf(categories).performItemClick(category);
        shadowOf((ListView) home.findViewById(R.id.subcategories_listview)).performItemClick(service);
        controller = Robolectric.buildActivity(ServiceSelectActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        form = controller.get();
    }

    /**
     * Form rows by index: for example 2 is the time, 5 the photo and 6 the voice note.
     */
    protected View row(int index) {
        return ((ViewGroup) form.findViewById(R.id.labels_container)).getChildAt(index);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Picks 15 Jan 2027 and a slot of the form's time row, or "Now" when slot is -1. */
    protected void chooseTime(int timeRow, int slot) {
        row(timeRow).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 0 is January.
        date.updateDate(2027, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog slots = (AlertDialog) ShadowDialog.getLatestDialog();
        if (slot < 0) {
            // The negative button of the slot dialog means "Now".
            slots.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            // The slot list is the first child of the dialog's custom view.
            ListView slotList = (ListView) ((ViewGroup) slots.findViewById(android.R.id.custom)).getChildAt(0);
            slotList.getAdapter().getView(slot, null, slotList).performClick();
            slots.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("IVY_Customer", 0);
    }

    /** Lets the main looper run, its clock too, while the server answers, until the activity starts another one. */
    protected static Intent nextStarted(Activity activity) throws InterruptedException {
        // Up to 100 rounds: 50 ms of looper clock and 50 ms of real time for the server each,
        // about 5 s of both. Returns null if nothing starts.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component, such as an implicit one, are skipped.
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    /** Idles the main looper while the server answers, until the condition holds. */
    protected static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Up to 100 tries, 50 ms apart. Only tasks already due run here; the looper clock is not
        // advanced.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Exceptions other than NullPointerException propagate and fail the test.
                if (condition.call()) return true;
            } catch (NullPointerException notYet) {
                // what the condition reads is not there yet
            }
            Thread.sleep(50);
        }
        return false;
    }
}
