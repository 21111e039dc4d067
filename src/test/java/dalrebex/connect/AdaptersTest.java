/*
 * Builds each adapter directly, calls getView with a fresh or a reused row, taps rows and reads
 * getSelectedFlags, so a choice is checked against the item rather than the view. The chat adapter
 * is tested through its RecyclerView holder, the jobs adapter through the listener count that
 * FreshDatabase reports, and DatabaseHandler by writes read back.
 */
package dalrebex.connect;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FreshDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import dalrebex.connect.Adapters.CategoriesListAdapter;
import dalrebex.connect.Adapters.ChatAdapter;
import dalrebex.connect.Adapters.CitiesListAdapter;
import dalrebex.connect.Adapters.JobsCustomListAdapter;
import dalrebex.connect.Adapters.MultiSelectListAdapter;
import dalrebex.connect.Adapters.PaymentListAdapter;
import dalrebex.connect.Adapters.PromoListAdapter;
import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.Models.CatCityModel;
import dalrebex.connect.Models.ChatMessage;
import dalrebex.connect.Models.CityModel;
import dalrebex.connect.Models.SubCatListingDataModel;
import dalrebex.connect.Models.SubCatModel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The list adapters and the store they read: each row shows the item it holds, a choice follows
 * the item, recycled rows or not, and stored rows are read back from their own columns.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Shared application context; the ListView is only the parent passed to getView.
     */
    final Context app = RuntimeEnvironment.getApplication();
    final ListView list = new ListView(app);

    /**
     * Clicks the row's layout, where the click listener sits, and returns the row so calls can be
     * chained.
     */
    static View tap(View row) {
        row.findViewById(R.id.row_relative_layout).performClick();
        return row;
    }

    static boolean checked(View row) {
        return ((CheckedTextView) row.findViewById(R.id.row_list_checkedtextview)).isChecked();
    }

    /**
     * Drawables are new objects on each load, so the row image is matched to categories_checked
     * through their shared constant state.
     */
    boolean marked(View row) {
        return ((ImageView) row.findViewById(R.id.row_list_checkbox_image)).getDrawable().getConstantState()
                .equals(ContextCompat.getDrawable(app, R.drawable.categories_checked).getConstantState());
    }

    @Test
    public void tappingARowChecksItAndUnchecksTheOthers() {
        PaymentListAdapter adapter = new PaymentListAdapter(app,
                new ArrayList<>(Arrays.asList("Cash", "Card", "Wallet")), new ArrayList<>(Arrays.asList("Cash")));
        list.setAdapter(adapter);
        View[] rows = new View[3];
        for (int i = 0; i < 3; i++) {
            // A null convertView gives each item a view of its own.
            rows[i] = adapter.getView(i, null, list);
        }
        assertArrayEquals(new boolean[]{true, false, false}, adapter.getSelectedFlags());
        rows[1].findViewById(R.id.row_relative_layout).performClick();
        rows[2].findViewById(R.id.row_relative_layout).performClick();
        // Two taps leave only the last choice, Wallet, selected.
        assertArrayEquals(new boolean[]{false, false, true}, adapter.getSelectedFlags());
        assertTrue(((CheckedTextView) rows[2].findViewById(R.id.row_list_checkedtextview)).isChecked());
        assertFalse(((CheckedTextView) rows[1].findViewById(R.id.row_list_checkedtextview)).isChecked());

        // One row view recycled for every item: the tap and a rebind keep one choice.
        PaymentListAdapter recycled = new PaymentListAdapter(app,
                new ArrayList<>(Arrays.asList("Cash", "Card", "Wallet")), new ArrayList<>(Arrays.asList("Cash")));
        // One view is built for item 0, rebound to item 1 and tapped. Rebinding it to item 0 must
        // then show it unchecked while the flags keep item 1.
        View row = tap(recycled.getView(1, recycled.getView(0, null, list), list));
        assertFalse(checked(recycled.getView(0, row, list)));
        assertArrayEquals(new boolean[]{false, true, false}, recycled.getSelectedFlags());
    }

    @Test
    public void categoryAndCityRowsShowTheirFlags() {
        CategoriesListAdapter categories = new CategoriesListAdapter(app,
                new ArrayList<>(Arrays.asList("Lunch:250", "Dinner:300")), new ArrayList<>(Arrays.asList("Lunch")));
        // Because one tap leaves the row unchecked, the test expects the first row to start
        // checked from the preselected "Lunch".
        View row = tap(categories.getView(0, null, list));
        assertFalse(checked(row));
        tap(categories.getView(1, row, list));
        // The same reused view is rebound to each item and must show each item's own flag.
        assertFalse(checked(categories.getView(0, row, list)));
        assertTrue(checked(categories.getView(1, row, list)));
        assertArrayEquals(new boolean[]{false, true}, categories.getSelectedFlags());

        ArrayList<CityModel> names = new ArrayList<>();
        for (String name : new String[]{"Lahore", "Islamabad"}) {
            CityModel city = new CityModel();
            city.setName(name);
            names.add(city);
        }
        // Lahore is preselected by name.
        CitiesListAdapter cities = new CitiesListAdapter(app, names, "Lahore");
        View lahore = tap(cities.getView(0, null, list));
        tap(cities.getView(1, null, list));
        // After Islamabad is tapped, rebinding the Lahore row shows no checked image.
        assertFalse(marked(cities.getView(0, lahore, list)));
        tap(lahore);
        assertTrue(checked(lahore));
        // Tapping Lahore again selects it and clears Islamabad: one choice at a time.
        assertArrayEquals(new boolean[]{true, false}, cities.getSelectedFlags());
    }

    @Test
    public void aRecycledRowShowsThePriceOfItsListing() {
        ArrayList<SubCatListingDataModel> listings = new ArrayList<>();
        for (String[] listing : new String[][]{{"1", "Inspection", "0"}, {"2", "Fan installation", "150"}}) {
            // The tenth argument is the price, "0" for the first listing and "150" for the second.
            listings.add(new SubCatListingDataModel(listing[0], "1", "0", "1", "", "", "", listing[1], "", listing[2], "1", ""));
        }
        MultiSelectListAdapter adapter = new MultiSelectListAdapter(app, listings, new ArrayList<>(), 0, "1", "1");
        // The row is bound first to the zero-priced listing and then reused for the 150 one, whose
        // price must show.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.price_txt).getVisibility());
        assertEquals("150", ((TextView) row.findViewById(R.id.price_txt)).getText().toString());
    }

    @Test
    public void aPromoHeaderWithACommaIsShown() {
        PromoListAdapter promo = new PromoListAdapter(app);
        // A comma in the header text must not cut it short.
        promo.addSectionHeaderItem("Valid till 31 Dec, 2026");
        View header = promo.getView(0, null, list);
        assertEquals("Valid till 31 Dec, 2026", ((TextView) header.findViewById(R.id.promo_header_txt)).getText().toString());
    }

    @Test
    public void aMessageAddedToTheChatAdapterIsDrawnAndItsUpdateToo() {
        // "101" is the current user, so a message sent by "101" is one of the user's own.
        ChatAdapter adapter = new ChatAdapter(null, app, "101");
        ChatMessage sent = new ChatMessage();
        sent.setKey("k1");
        sent.setSender("101");
        sent.setMessage("Hello");
        sent.setTimestamp(0L);
        adapter.addtoAdapter(sent);
        assertEquals(1, adapter.getItemCount());
        ChatMessage read = new ChatMessage();
        read.setKey("k1");
        read.setSender("101");
        read.setMessage("Hello");
        read.setTimestamp(0L);
        read.isSeen = true;
        // The update replaces the message with key k1 by the copy marked seen, while the count
        // stays at one.
        adapter.update(read, "k1");
        RecyclerView rows = new RecyclerView(app);
        rows.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(app));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        // The holder is created for the row's own view type and bound, and the time text must
        // start with " Read".
        assertTrue(((TextView) holder.itemView.findViewById(R.id.text_message_time)).getText().toString().startsWith(" Read"));
    }

    @Test
    public void eachNewJobsListLetsGoOfTheChatListenerOfTheOneBefore() {
        // The first adapter is made before counting, so its listener is part of the baseline.
        new JobsCustomListAdapter(app, new ArrayList<>());
        int listeners = FreshDatabase.listeners();
        new JobsCustomListAdapter(app, new ArrayList<>());
        new JobsCustomListAdapter(app, new ArrayList<>());
        // Two more adapters leave the count unchanged, since each lets go of the listener of the
        // one before.
        assertEquals(listeners, FreshDatabase.listeners());
    }

    @Test
    public void storedRowsAreReadBackFromTheirOwnColumns() {
        DatabaseHandler db = new DatabaseHandler(app);
        db.addTimeSlots("10:00 AM", "7");
        // A stored slot comes back as the same text.
        assertEquals(Arrays.asList("10:00 AM"), db.getTimeSlots());

        CatCityModel link = new CatCityModel();
        link.setCatCity_uid("1");
        link.setCatCity_cityid("2");
        link.setCatCity_catid("3");
        link.setCatCity_publishtype("1");
        // The uid, city id and category id get different values, so reading from the wrong column
        // fails the assert.
        db.addCatCityData(link);
        assertEquals("3", db.getCatCityData().get(0).getCatCity_catid());

        SubCatModel service = new SubCatModel();
        service.setSubcat_uid("11");
        service.setSubcat_title("Electrician");
        service.setSubcat_rate("500");
        service.setSubcat_publishtype("PUBLISHED");
        service.setSubcat_isbidable("1");
        db.addSubCatData(service);
        SubCatModel stored = db.getAllSubCatData().get(0);
        // Rate and bidding flag must each come back from their own column.
        assertEquals("500", stored.getSubcat_rate());
        assertEquals("1", stored.getSubcat_isbidable());

        // Reading the chat keys leaves the shared database open for what follows.
        db.getMessageKey();
        db.clearTimeSlotsTable();
        // Clearing leaves an empty list, not null, and the handler still works after the chat keys
        // were read.
        assertTrue(db.getTimeSlots().isEmpty());
    }
}
