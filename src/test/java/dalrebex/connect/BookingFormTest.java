/*
 * Covers the booking form that openForm reaches. It checks picking a listing on the single-choice
 * list screen with search and tag filters, several listings on the multi-select screen, the time
 * and address rows, the review fragment that continue opens with its JSON story of rows, and the
 * photo and voice-note attachments. Choices made on another screen are read back from the form
 * after controller.pause().resume(). Listings, tags, places and prices come from the web service
 * that AppTest starts, and asynchronous loads are awaited with waitFor.
 */
package dalrebex.connect;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import dalrebex.connect.Activities.AudioRecording;
import dalrebex.connect.Activities.ListActivity;
import dalrebex.connect.Activities.MultiSelectListActivity;
import dalrebex.connect.Activities.ServiceSelectActivity;
import dalrebex.connect.Activities.ServicesActivity;
import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.Fragments.ReceiptDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookingFormTest extends AppTest {
    /** Taps a row of the list screen the way a customer does. */
    static void tapRow(ListView list, int position) {
        // A fresh row view is built for the position and the click goes to its inner layout rather
        // than through the ListView's item click.
        list.getAdapter().getView(position, null, list).findViewById(R.id.row_relative_layout).performClick();
    }

    @Test
    public void aListingChosenOnTheListScreenIsShownOnTheFormWithItsPrice() throws Exception {
        openForm("0", 0, 0);
        ViewGroup labels = form.findViewById(R.id.labels_container);
        // The form has seven rows, from the description at index 0 to the voice note at index 6.
        assertEquals(7, labels.getChildCount());
        assertEquals("Tell us what needs fixing", text(row(0), R.id.row_title_txt));
        assertEquals("Record voice note", text(row(6), R.id.row_title_txt));

        row(1).performClick();
        Intent open = shadowOf(form).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), open.getComponent().getClassName());
        // The listing row opens ListActivity with the extras orderArr "2" and listID "1".
        assertEquals("2", open.getStringExtra("orderArr"));
        assertEquals("1", open.getStringExtra("listID"));
        ListActivity list = Robolectric.buildActivity(ListActivity.class, open).setup().get();
        ViewGroup tags = list.findViewById(R.id.tags_container);
        // The two filter tags load asynchronously.
        assertTrue(waitFor(() -> tags.getChildCount() == 2));
        ListView listings = list.findViewById(R.id.categories_listview);
        list.findViewById(R.id.search_btn).performClick();
        ((EditText) list.findViewById(R.id.multiselect_search_et)).setText("fan");
        shadowOf(Looper.getMainLooper()).idle();
        // Searching "fan" narrows the listings to one, and tapping the second tag still leaves
        // that one.
        assertEquals(1, listings.getAdapter().getCount());
        assertEquals("Fan installation", text(listings.getAdapter().getView(0, null, listings), R.id.row_list_checkedtextview));
        tags.getChildAt(1).performClick();
        assertEquals(1, listings.getAdapter().getCount());
        tapRow(listings, 0);
        // The list screen writes the price straight into the form's static fareEstimateTxt.
        assertEquals("Rs.800", ServiceSelectActivity.fareEstimateTxt.getText().toString());
        list.findViewById(R.id.cart_btn).performClick();
        assertEquals("Fan installation", text(list.findViewById(R.id.selected_items_layout), R.id.selected_list_checkedtextview));
        list.findViewById(R.id.continue_btn).performClick();
        assertTrue(list.isFinishing());

        // The chosen listing shows on the form's row only after the form resumes.
        controller.pause().resume();
        assertEquals("Fan installation", text(row(1), R.id.row_value_txt));
    }

    @Test
    public void continueShowsTheReviewOfTheStoryAndBackReturnsToTheForm() throws Exception {
        openForm("0", 0, 0);
        chooseTime(2, 1);
        // Slot index 1 of the chosen day is the 1:00 pm slot, and the row shows the weekday, day,
        // month, year and time.
        assertEquals("Fri 15 Jan, 2027 1:00 pm", text(row(2), R.id.row_value_txt));
        ((EditText) row(4).findViewById(R.id.row_value_et)).setText("Kitchen light flickers");
        AutoCompleteTextView address = row(3).findViewById(R.id.row_location_et);
        ListAdapter places = address.getAdapter();
        ((Filterable) places).getFilter().filter("mall");
        assertTrue(waitFor(() -> places.getCount() == 1));
        address.setText((String) places.getItem(0));

        form.findViewById(R.id.continue_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReceiptDetailFragment review = (ReceiptDetailFragment) form.getFragmentManager().findFragmentById(R.id.fragment_container);
        JSONArray story = new JSONArray(review.getArguments().getString("storyJsonArr"));
        // The story holds one JSON object per form row, seven in all. Row 4 is sent with type
        // "text" and the raw typed value.
        assertEquals(7, story.length());
        JSONObject text = story.getJSONObject(4);
        assertEquals("text", text.getString("type"));
        assertEquals("Kitchen light flickers", text.getString("value"));
        assertEquals("1:00 pm", review.getArguments().getString("selectedTime"));
        assertEquals("22 Mall Road, Lahore", review.getArguments().getString("collectionPointAddress"));
        ViewGroup rows = review.getView().findViewById(R.id.receipt_detail_container);
        // The review shows three detail rows, and the typed description is displayed title-cased.
        assertEquals(3, rows.getChildCount());
        assertEquals("Kitchen Light Flickers", text(rows.getChildAt(2), R.id.detail_value_txt));

        // Back pops the review fragment, and the form's continue button is enabled again.
        review.getView().findViewById(R.id.back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(form.getFragmentManager().findFragmentById(R.id.fragment_container));
        assertTrue(form.findViewById(R.id.continue_btn).isEnabled());
    }

    @Test
    public void anUnansweredRowIsSentEmpty() throws Exception {
        openForm("0", 0, 0);
        form.findViewById(R.id.continue_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReceiptDetailFragment review = (ReceiptDetailFragment) form.getFragmentManager().findFragmentById(R.id.fragment_container);
        JSONObject time = new JSONArray(review.getArguments().getString("storyJsonArr")).getJSONObject(2);
        assertEquals("time", time.getString("type"));
        // The untouched time row still appears in the story, with type "time" and an empty value.
        assertEquals("", time.getString("value"));
    }

    @Test
    public void severalListingsAreChosenTogetherAndPricedInTheStory() throws Exception {
        // City "1" and the second category give a form whose first row opens the multi-select
        // screen.
        openForm("1", 1, 0);
        row(0).performClick();
        Intent open = shadowOf(form).getNextStartedActivity();
        assertEquals(MultiSelectListActivity.class.getName(), open.getComponent().getClassName());
        MultiSelectListActivity list = Robolectric.buildActivity(MultiSelectListActivity.class, open).setup().get();
        ListView listings = list.findViewById(R.id.categories_listview);
        assertTrue(waitFor(() -> listings.getAdapter().getCount() == 2));
        tapRow(listings, 0);
        tapRow(listings, 1);
        // The static continueBtn shows the sum of the two prices, 500 + 250 = 750.
        assertEquals("Rs.750", MultiSelectListActivity.continueBtn.getText().toString());
        list.findViewById(R.id.continue_btn).performClick();

        controller.pause().resume();
        assertEquals("CBC,Blood sugar", text(row(0), R.id.row_value_txt));
        form.findViewById(R.id.continue_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReceiptDetailFragment review = (ReceiptDetailFragment) form.getFragmentManager().findFragmentById(R.id.fragment_container);
        JSONObject tests = new JSONArray(review.getArguments().getString("storyJsonArr")).getJSONObject(0);
        // Prices and quantities are comma-joined in the order the listings were picked.
        assertEquals("500,250", tests.getString("price"));
        assertEquals("1,1", tests.getString("quantity"));
        ViewGroup charges = review.getView().findViewById(R.id.multi_select_container);
        assertEquals("Rs.250", text(charges.getChildAt(1), R.id.detail_price_txt));
    }

    @Test
    public void aPhotoAndAVoiceNoteAreAttached() throws Exception {
        openForm("0", 0, 0);
        // The photo row starts an activity for a result. An 8×8 PNG written to a temp file is
        // returned as that result's data URI, and DatabaseHandler then stores one photo.
        row(5).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        controller.pause().resume();
        assertEquals(1, new DatabaseHandler(form).getPhoto().size());
        assertEquals("1 photo(s) attached", text(row(5), R.id.row_value_txt));

        row(6).performClick();
        AudioRecording recorder = Robolectric.buildActivity(AudioRecording.class, shadowOf(form).getNextStartedActivity()).setup().get();
        recorder.findViewById(R.id.start_recording).performClick();
        assertEquals(" Recording ... ", text(recorder.findViewById(android.R.id.content), R.id.status_stop_recording_txt));
        // The host's recorder writes the file; the 45 s limit then stops the recording.
        File audio = new File(Environment.getExternalStorageDirectory(), "recorded_audio.wav");
        // An empty file stands where the recording would be written.
        new FileOutputStream(audio).close();
        // Idling 46 seconds of looper time runs past the 45-second limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        View content = recorder.findViewById(android.R.id.content);
        assertEquals("Audio Record", text(content, R.id.status_stop_recording_txt));

        // Registering a 45000 ms duration for the file lets the media player prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(45000, 0));
        View play = recorder.findViewById(R.id.play_recording);
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second the timer reads "0:1", minutes and seconds without padding.
        assertEquals("0:1", text(content, R.id.txt_timer));
        // A second press stops playback and clears the selected state.
        play.performClick();
        assertTrue(!play.isSelected());
        // The registered exception makes the next preparation fail, so the screen reports it and
        // the button is left unselected.
        ShadowMediaPlayer.addException(DataSource.toDataSource(audio.getPath()), new java.io.IOException("unreadable"));
        play.performClick();
        assertEquals("Unable to Play Audio", text(content, R.id.status_stop_recording_txt));
        assertTrue(!play.isSelected());

        controller.pause().resume();
        // Once the form resumes, the voice-note row reads "Recorded".
        assertEquals("Recorded", text(row(6), R.id.row_value_txt));
    }

    @Test
    public void leavingWhileRecordingLetsGoOfTheMicrophone() {
        ActivityController<AudioRecording> screen = Robolectric.buildActivity(AudioRecording.class).setup();
        screen.get().findViewById(R.id.start_recording).performClick();
        // The private recorder is read through reflection before leaving, so its shadow state can
        // be checked after the full teardown.
        android.media.MediaRecorder microphone = ReflectionHelpers.getField(screen.get(), "myAudioRecorder");
        screen.get().findViewById(R.id.back_btn).performClick();
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(microphone).getState());
    }
}
