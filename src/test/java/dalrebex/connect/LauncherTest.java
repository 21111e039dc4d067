/*
 * Checks that the launcher screen runs under the app's AppController and asks for a country and a
 * phone number, with one spinner entry per name in AuthenticationActivity.countryNames.
 */
package dalrebex.connect;

import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dalrebex.connect.Activities.AuthenticationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherAsksForTheCountryAndTheNumber() {
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        // Robolectric builds the application class the manifest names, so this confirms that
        // class.
        assertTrue(activity.getApplication() instanceof AppController);
        Spinner spinner = activity.findViewById(R.id.country_spinner);
        assertEquals(AuthenticationActivity.countryNames.length, spinner.getAdapter().getCount());
        assertEquals("Continue", ((Button) activity.findViewById(R.id.continue_btn)).getText().toString());
        assertEquals("Enter your phone number", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }
}
