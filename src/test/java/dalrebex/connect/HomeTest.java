/*
 * Robolectric tests of the home screen, the city chooser and the promo screen, each run after
 * openHome has registered a customer and waited for the home screen to fill its category list from
 * the server's catalogue. The tests compare the lists with that catalogue, follow the screens that
 * list items and buttons start, and check what lands in the database and shared preferences.
 */
package dalrebex.connect;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import dalrebex.connect.Activities.CitiesActivity;
import dalrebex.connect.Activities.MyJobsActivity;
import dalrebex.connect.Activities.PromoActivity;
import dalrebex.connect.Activities.ServiceSelectActivity;
import dalrebex.connect.Activities.ServicesActivity;
import dalrebex.connect.Databases.DatabaseHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {
    /**
     * Kept so a test can pause and resume the home screen, making it reload after another screen
     * changed the city.
     */
    ActivityController<ServicesActivity> controller;
    ServicesActivity home;

    static int count(ListView list) {
        // A list with no adapter yet counts as empty, so waitFor can poll before the screen has
        // loaded anything.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Opens the home screen and waits until it has brought the catalogue into the database. */
    @Before
    public void openHome() throws Exception {
        register("3001234567");
        controller = Robolectric.buildActivity(ServicesActivity.class).setup();
        home = controller.get();
        // The catalogue arrives asynchronously; tests start only once at least one category shows.
        assertTrue(waitFor(() -> count(home.findViewById(R.id.categories_listview)) > 0));
    }

    @Test
    public void homeListsTheCategoriesAndServicesOfTheCatalogue() {
        ListView categories = home.findViewById(R.id.categories_listview);
        ListView services = home.findViewById(R.id.subcategories_listview);
        assertEquals("Select city", ((TextView) home.findViewById(R.id.city_name_txt)).getText().toString());
        // With no city chosen, only the categories offered in every city are listed.
        assertEquals(1, count(categories));
        assertEquals("Home Repair", categories.getAdapter().getItem(0));
        // All three cities are saved locally even though only one category is listed.
        assertEquals(3, new DatabaseHandler(home).getAllCityData().size());

        shadowOf(categories).performItemClick(0);
        // Tapping the category lists its two services; the first opens the form for subcategory
        // 11.
        assertEquals(2, count(services));
        assertEquals("Painter", services.getAdapter().getItem(1));
        shadowOf(services).performItemClick(0);
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(ServiceSelectActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("11", form.getStringExtra("subcatId"));

        home.findViewById(R.id.my_jobs_btn).performClick();
        Intent jobs = shadowOf(home).getNextStartedActivity();
        assertEquals(MyJobsActivity.class.getName(), jobs.getComponent().getClassName());
        assertNotNull(jobs.getSerializableExtra("map"));
    }

    @Test
    public void aChosenCityIsShownWithItsCategories() throws Exception {
        home.findViewById(R.id.city_name_txt).performClick();
        Intent choose = shadowOf(home).getNextStartedActivity();
        // The chooser is told which screen opened it.
        assertEquals("ServicesActivity", choose.getStringExtra("Activity"));
        CitiesActivity cities = Robolectric.buildActivity(CitiesActivity.class, choose).setup().get();
        ListView list = cities.findViewById(R.id.categories_listview);
        assertEquals(3, count(list));
        View islamabad = list.getAdapter().getView(0, null, list);
        islamabad.findViewById(R.id.row_relative_layout).performClick();
        assertTrue(waitFor(cities::isFinishing));
        // Choosing the first city stores its id 1 in preferences and closes the chooser.
        assertEquals("1", prefs().getString("city_id", ""));

        controller.pause().resume();
        assertEquals("Islamabad", ((TextView) home.findViewById(R.id.city_name_txt)).getText().toString());
        // After resuming, home shows the city name and two categories, one more than without a
        // city.
        assertEquals(2, count(home.findViewById(R.id.categories_listview)));
    }

    @Test
    public void aPromoCodeIsCheckedAndStoredAndAnUnknownOneRefused() throws Exception {
        PromoActivity promo = Robolectric.buildActivity(PromoActivity.class).setup().get();
        TextView alert = promo.findViewById(R.id.alert_txt);
        TextView validation = promo.findViewById(R.id.validation_txt);
        assertEquals("You do not have any promo code yet.", alert.getText().toString());
        promo.findViewById(R.id.call_fab).performClick();
        EditText code = promo.findViewById(R.id.promo_et);

        code.setText("BOGUS");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(waitFor(validation::isShown));
        assertEquals("Invalid promo code", validation.getText().toString());

        code.setText("WELCOME10");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ListView list = promo.findViewById(R.id.promo_listview);
        assertTrue(waitFor(() -> count(list) == 2));
        assertTrue(list.isShown());
        // The accepted code is stored against subcategory 11, and both messages are hidden once
        // the list shows.
        assertEquals("WELCOME10", new DatabaseHandler(promo).getSubcatPromo("11"));
        assertFalse(validation.isShown());
        assertFalse(alert.isShown());
    }
}
