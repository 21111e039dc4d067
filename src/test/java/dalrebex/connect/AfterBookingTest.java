/*
 * Drives the customer app through what follows a booking: the expert in transit, confirming an
 * expert or timing out, chat with its read marks and message cap, the My Jobs list with sorting,
 * refresh and offline handling, and the receipt feedback. Tests book through book and bookNow,
 * which fill the form that AppTest opens and then build each next activity from the intent the
 * previous screen started. Time and asynchronous answers are driven by idling the main looper,
 * while waitFor and nextStarted poll until the web service or the Firebase database has answered.
 * State shared between steps lives in the app's shared preferences, in the database that
 * FreshDatabase clears before each test, and in the server field, which is started anew for each
 * test.
 */
package dalrebex.connect;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.FreshDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import dalrebex.connect.Activities.BookNowActivity;
import dalrebex.connect.Activities.BookingReceivedActivity;
import dalrebex.connect.Activities.ChatMessageActivity;
import dalrebex.connect.Activities.MyJobsActivity;
import dalrebex.connect.Activities.ReceiptActivity;
import dalrebex.connect.Activities.ReceiptDetailActivity;
import dalrebex.connect.Activities.ServicesActivity;
import dalrebex.connect.Activities.ThankYouActivity;
import dalrebex.connect.Activities.TransitActivity;
import dalrebex.connect.Adapters.ChatAdapter;
import dalrebex.connect.Adapters.MessageAdapterFirebase;
import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.Models.ChatMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AfterBookingTest extends AppTest {

    /** Books an electrician for now, or for a slot later; returns the screen the booking leads to. */
    Intent book(int slot) throws Exception {
        // City "0", first category and first service; on this form the date and time picker sits
        // on the third row, which is why chooseTime is given row 2.
        openForm("0", 0, 0);
        // A slot of -1 presses the slot dialog's negative button, meaning "Now". Any other value
        // clicks that position of the slot list and confirms, after the date picker has been set.
        chooseTime(2, slot);
        form.findViewById(R.id.continue_btn).performClick();
        // Idling lets the continue click's fragment transaction commit, so the review fragment can
        // be found in the container.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Fragment review = form.getFragmentManager().findFragmentById(R.id.fragment_container);
        // The payable amount fills in only once the price answer arrives, so the second continue
        // is pressed only after that. A NullPointerException from a view that does not exist yet
        // counts as not ready.
        assertTrue(waitFor(() -> !text(review.getView(), R.id.payable_amount_value_txt).isEmpty()));
        review.getView().findViewById(R.id.continue_btn).performClick();
        // Returns the first started intent that has a component, or null after 100 rounds of 50 ms
        // looper time plus 50 ms of real sleep.
        return nextStarted(form);
    }

    /** Books an electrician for now; the service finds one and the app opens TransitActivity. */
    Intent bookNow() throws Exception {
        // book(-1) yields the intent for the requesting screen. Building that screen and following
        // its next intent gives the transit intent, whose "jobID" extra the later tests reuse.
        return nextStarted(Robolectric.buildActivity(dalrebex.connect.Activities.RequestingActivity.class, book(-1)).setup().get());
    }

    @Test
    public void theExpertOnTheWayCanBeCalledChattedWithAndSeen() throws Exception {
        TransitActivity transit = Robolectric.buildActivity(TransitActivity.class, bookNow()).setup().get();
        assertEquals("Ali Raza", text(transit.findViewById(android.R.id.content), R.id.emp_name));
        transit.findViewById(R.id.call_btn).performClick();
        // The call button starts an activity whose data is a tel: URI built from the expert's
        // number.
        assertEquals("tel:923001110007", shadowOf(transit).getNextStartedActivity().getData().toString());
        transit.findViewById(R.id.chat_btn).performClick();
        Intent chat = shadowOf(transit).getNextStartedActivity();
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen is keyed by the expert's id, sent as emp_Id, which is the same id "7"
        // the confirm test passes as empID.
        assertEquals("7", chat.getStringExtra("emp_Id"));
        transit.findViewById(R.id.profile_btn).performClick();
        Intent profile = shadowOf(transit).getNextStartedActivity();
        // The profile intent marks its origin as "transit". The expert screen built from it loads
        // the name asynchronously, hence waitFor, and shows a rating of exactly 4.
        assertEquals("transit", profile.getStringExtra("activityName"));
        BookNowActivity expert = Robolectric.buildActivity(BookNowActivity.class, profile).setup().get();
        assertTrue(waitFor(() -> "Ali Raza".equals(text(expert.findViewById(android.R.id.content), R.id.emp_name))));
        assertEquals(4f, ((RatingBar) expert.findViewById(R.id.ratingBar1)).getRating(), 0);
    }

    @Test
    public void theExpertIsConfirmedOrTheScreenReturnsHomeAfter21Seconds() throws Exception {
        Intent transit = bookNow();
        // Mirrors what the requesting flow hands to BookNowActivity: origin "request", the job id
        // from the transit intent, the expert id, the duration and the price.
        Intent confirm = new Intent(RuntimeEnvironment.getApplication(), BookNowActivity.class)
                .putExtra("activityName", "request").putExtra("jobID", transit.getStringExtra("jobID"))
                .putExtra("empID", "7").putExtra("subcatTime", "30 min").putExtra("subCatPrice", "500");
        BookNowActivity expert = Robolectric.buildActivity(BookNowActivity.class, confirm).setup().get();
        assertTrue(waitFor(() -> "Ali Raza".equals(text(expert.findViewById(android.R.id.content), R.id.emp_name))));
        expert.findViewById(R.id.confirm_btn).performClick();
        // Confirming leads on to the transit screen.
        assertEquals(TransitActivity.class.getName(), nextStarted(expert).getComponent().getClassName());

        // A second screen built from the same intent is left unconfirmed. After 22 seconds of
        // looper time, past the 21-second limit the test name gives, the home screen is started
        // and is read from the application's shadow.
        BookNowActivity waiting = Robolectric.buildActivity(BookNowActivity.class, confirm).setup().get();
        assertTrue(waitFor(() -> "Ali Raza".equals(text(waiting.findViewById(android.R.id.content), R.id.emp_name))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22));
        assertEquals(ServicesActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Creates and binds a fresh holder for one position outside any layout pass, so a row's time
     * label can be read without scrolling. The view type is taken from getItemViewType so that the
     * matching row layout is inflated.
     */
    static String rowTime(ChatAdapter adapter, RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return text(holder.itemView, R.id.text_message_time);
    }

    @Test
    public void chatMessagesAreSentReceivedAndMarkedRead() throws Exception {
        // uid "101" is the customer. Together with expert "7" and job "5001" it forms the chat
        // node key "101,7,5001" written to below.
        prefs().edit().putString("uid", "101").commit();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatMessageActivity.class)
                .putExtra("job_Id", "5001").putExtra("emp_Id", "7").putExtra("emp_Name", "Ali Raza").putExtra("emp_Number", "923001110007");
        ChatMessageActivity chat = Robolectric.buildActivity(ChatMessageActivity.class, open).setup().get();
        DatabaseReference expert = FirebaseDatabase.getInstance().getReference().child("Users").child("7");
        // Writing isOnline on the expert's Users node reaches the screen's listener once the
        // looper idles, which gives "Active".
        expert.child("isOnline").setValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Active", text(chat.findViewById(android.R.id.content), R.id.agent_lastseen_txt));
        expert.child("lastOnlineTime").setValue(1767261600000L);
        expert.child("isOnline").setValue(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the expert is offline, the label shows lastOnlineTime. The expected text comes from
        // the activity's own formatDate, so the check does not hang on the time zone.
        assertEquals(chat.formatDate(1767261600000L), text(chat.findViewById(android.R.id.content), R.id.agent_lastseen_txt));

        // An empty box only raises a toast and adds no message.
        chat.findViewById(R.id.btn_chat_send).performClick();
        assertEquals("Please input some text...", ShadowToast.getTextOfLatestToast());

        ((EditText) chat.findViewById(R.id.msg_type)).setText("Hello");
        chat.findViewById(R.id.btn_chat_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        // After one send there are two items, a date row first and then the message at position 1,
        // which matches the date row counted in the long-chat test.
        assertEquals(2, adapter.getItemCount());
        // While isSeen is still false, our own message is labelled " Sent" followed by a 12-hour
        // time.
        assertTrue(rowTime(adapter, list, 1).matches(" Sent \\d\\d:\\d\\d [AP]M"));

        DatabaseReference node = FirebaseDatabase.getInstance().getReference().child("Chat").child("101,7,5001");
        Map<String, Object> reply = new HashMap<>();
        reply.put("message", "On my way");
        reply.put("sender", "7");
        reply.put("timestamp", ServerValue.TIMESTAMP);
        reply.put("isSeen", false);
        // push() gives the reply a fresh child key. The reply is written straight into the
        // database as sender "7" with a server timestamp, as the expert's app would write it.
        DatabaseReference replyRef = node.push();
        replyRef.setValue(reply);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, adapter.getItemCount());
        // The reply is the third item and is shown with the incoming row type.
        assertEquals(ListViewType.INCOMING, adapter.getItemViewType(2));
        // A one-element array carries the value out of the anonymous listener. Idling delivers the
        // read before the assertion, which then shows that the open chat set the expert's reply to
        // seen.
        final Boolean[] seen = new Boolean[1];
        replyRef.child("isSeen").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { seen[0] = (Boolean) snapshot.getValue(); }
            public void onCancelled(DatabaseError error) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen[0]);

        // The expert's app reads our message.
        for (DataSnapshot message : snapshot(node).getChildren()) {
            if ("101".equals(message.child("sender").getValue())) message.getRef().child("isSeen").setValue(true);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Flagging our message makes its row's label change from " Sent" to " Read".
        assertTrue(rowTime(adapter, list, 1).matches(" Read \\d\\d:\\d\\d [AP]M"));
        // After sending and receiving, the local DatabaseHandler holds exactly one message key.
        assertEquals(1, new DatabaseHandler(chat).getMessageListKeys().size());
    }

    @Test
    public void aLongChatShowsItsLast50MessagesAndLetsGoOfItsListenersWhenClosed() {
        prefs().edit().putString("uid", "101").commit();
        DatabaseReference node = FirebaseDatabase.getInstance().getReference().child("Chat").child("101,7,5001");
        // Sixty messages from the customer are stored before the screen opens.
        for (int i = 0; i < 60; i++) {
            Map<String, Object> message = new HashMap<>();
            message.put("message", "Message " + i);
            message.put("sender", "101");
            message.put("timestamp", ServerValue.TIMESTAMP);
            message.put("isSeen", true);
            node.push().setValue(message);
        }
        // The listener count is taken before the screen exists, so the check after destroy shows
        // that each listener the screen added has been removed again.
        int before = FreshDatabase.listeners();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatMessageActivity.class)
                .putExtra("job_Id", "5001").putExtra("emp_Id", "7").putExtra("emp_Name", "Ali Raza").putExtra("emp_Number", "923001110007");
        ActivityController<ChatMessageActivity> chat = Robolectric.buildActivity(ChatMessageActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // One date row and the 50 newest messages.
        assertEquals(51, ((RecyclerView) chat.get().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // This runs the full teardown, which is where the screen has to let go of its database
        // listeners.
        chat.pause().stop().destroy();
        assertEquals(before, FreshDatabase.listeners());
    }

    @Test
    public void myJobsSaysSoWhenTheServiceCannotBeReached() throws Exception {
        register("3001234567");
        // Once the service is stopped, the jobs request fails: the screen toasts, leaves the
        // current-jobs button enabled and hides its loading animation.
        server.stop();
        MyJobsActivity jobs = Robolectric.buildActivity(MyJobsActivity.class).setup().get();
        assertTrue(waitFor(() -> "Couldn't load your jobs, please try again.".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(jobs.findViewById(R.id.current_job_btn).isEnabled());
        assertFalse(jobs.findViewById(R.id.anim_img).isShown());
    }

    /**
     * The row type the chat adapter gives incoming messages, as the chat test checks it.
     */
    interface ListViewType {
        int INCOMING = 2;
    }

    /**
     * Reads a node once and returns its snapshot. Idling delivers the callback before the array is
     * read, and null is returned if no data arrives.
     */
    static DataSnapshot snapshot(DatabaseReference node) {
        final DataSnapshot[] result = new DataSnapshot[1];
        node.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { result[0] = snapshot; }
            public void onCancelled(DatabaseError error) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    @Test
    @SuppressWarnings("unchecked")
    public void messageAdapterFirebaseShowsSentAndReceivedRows() {
        // The second argument is the customer's own uid. Messages whose sender equals it are typed
        // 0 (sent) and all others 1 (received).
        MessageAdapterFirebase adapter = new MessageAdapterFirebase(RuntimeEnvironment.getApplication(), "101");
        ChatMessage mine = new ChatMessage(), theirs = new ChatMessage();
        mine.setSender("101");
        mine.setMessage("Hello");
        mine.setTimestamp(0L);
        // isSeen true is what makes the sent row's time label start with " Read".
        mine.isSeen = true;
        theirs.setSender("7");
        theirs.setMessage("On my way");
        theirs.setTimestamp(0L);
        adapter.add(mine);
        adapter.add(theirs);
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        RecyclerView.Adapter rows = adapter;
        RecyclerView.ViewHolder sent = rows.createViewHolder(list, 0);
        rows.bindViewHolder(sent, 0);
        assertEquals("Hello", text(sent.itemView, R.id.txt_msg));
        assertTrue(text(sent.itemView, R.id.text_message_time).startsWith(" Read"));
        RecyclerView.ViewHolder received = rows.createViewHolder(list, 1);
        rows.bindViewHolder(received, 1);
        assertEquals("On my way", text(received.itemView, R.id.txt_msg));
    }

    /**
     * Rewrites each NetworkInfo's type name through reflection. Off names every network "NONE"; on
     * restores "WIFI" for Wi-Fi and "MOBILE" for the rest, the same names startServer sets.
     */
    static void setNetwork(boolean on) {
        for (NetworkInfo info : ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", on ? (info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE") : "NONE");
        }
    }

    @Test
    public void myJobsListsSortsAndOpensTheJobsAndTheReceiptTakesFeedback() throws Exception {
        String active = bookNow().getStringExtra("jobID");
        String chatKey = "101,7," + active;
        // The chat key is stored locally and then given an unread message from the expert, so the
        // active job's row can flag it.
        new DatabaseHandler(form).addMessageKey(chatKey);
        Map<String, Object> message = new HashMap<>();
        message.put("message", "I am outside");
        message.put("sender", "7");
        message.put("timestamp", ServerValue.TIMESTAMP);
        message.put("isSeen", false);
        FirebaseDatabase.getInstance().getReference().child("Chat").child(chatKey).push().setValue(message);
        // These intents carry the id as "jobid", in lower case, unlike the "jobID" on bookNow's
        // transit intent.
        String waiting = book(0).getStringExtra("jobid");
        String done = book(1).getStringExtra("jobid");
        // The third job is marked complete on the server, with the completion time that the
        // completed tab later shows.
        server.completeJob(done, "12", "2026-12-01 14:30:00");

        ServicesActivity home = Robolectric.buildActivity(ServicesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.my_jobs_btn).performClick();
        MyJobsActivity jobs = Robolectric.buildActivity(MyJobsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        android.view.View screen = jobs.findViewById(android.R.id.content);
        // Two jobs are active, the transit job and the waiting one, and one is completed.
        assertTrue(waitFor(() -> text(screen, R.id.current_txt).equals("Active 2")));
        assertEquals("Completed 1", text(screen, R.id.completed_txt));
        ListView list = jobs.findViewById(R.id.jobs_list);
        jobs.findViewById(R.id.current_job_btn).performClick();
        jobs.findViewById(R.id.filter_text).performClick();
        // Newest first puts the waiting job, booked after the transit job, at the top; oldest
        // first puts the transit job at the top.
        ShadowDialog.getLatestDialog().findViewById(R.id.sortJobNewestFirst_text).performClick();
        assertEquals("Job Id: " + waiting, text(list.getAdapter().getView(0, null, list), R.id.job_id_txt));
        jobs.findViewById(R.id.filter_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sortJobOldest_text).performClick();
        assertEquals("Job Id: " + active, text(list.getAdapter().getView(0, null, list), R.id.job_id_txt));
        jobs.findViewById(R.id.current_job_btn).performClick();
        // With the current-jobs tab pressed again, row 1 is the job whose chat holds the unread
        // message, and it shows "New Message".
        android.view.View chatting = list.getAdapter().getView(1, null, list);
        assertEquals("New Message", text(chatting, R.id.job_earning_txt));
        // The same row view, recycled for the waiting job, loses the red.
        android.view.View recycled = list.getAdapter().getView(0, chatting, list);
        // Passing the chatting row as convertView for row 0 checks that the adapter sets the
        // colour back to white and does not keep it from the recycled view.
        assertEquals(android.graphics.Color.WHITE, ((android.widget.TextView) recycled.findViewById(R.id.job_earning_txt)).getCurrentTextColor());
        // Tapping a waiting job opens BookingReceivedActivity with that job's id.
        shadowOf(list).performItemClick(0);
        Intent received = shadowOf(jobs).getNextStartedActivity();
        assertEquals(BookingReceivedActivity.class.getName(), received.getComponent().getClassName());
        assertEquals(waiting, received.getStringExtra("jobid"));

        jobs.findViewById(R.id.completed_job_btn).performClick();
        // The stored completion time is shown reformatted as day, month name and year, then a
        // 12-hour time.
        assertEquals("01 Dec 2026 - 02:30 PM", text(list.getAdapter().getView(0, null, list), R.id.job_date_txt));
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(jobs).getNextStartedActivity();
        assertEquals(ReceiptDetailActivity.class.getName(), detail.getComponent().getClassName());
        ReceiptDetailActivity detailScreen = Robolectric.buildActivity(ReceiptDetailActivity.class, detail).setup().get();
        // Feedback runs from the detail screen's next button to the receipt screen.
        detailScreen.findViewById(R.id.next_btn).performClick();
        Intent receiptIntent = shadowOf(detailScreen).getNextStartedActivity();
        assertEquals(ReceiptActivity.class.getName(), receiptIntent.getComponent().getClassName());
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, receiptIntent).setup().get();
        String jobId = receiptIntent.getStringExtra("jobid");
        ((RatingBar) receipt.findViewById(R.id.rating_bar)).setRating(4);
        ((CheckBox) receipt.findViewById(R.id.checkBox1)).setChecked(true);
        // Checking the first box makes the first of the three answers in field 3 of the job record
        // "no"; boxes left unchecked are sent as "yes".
        receipt.findViewById(R.id.done_btn).performClick();
        // Sending finishes the receipt screen once the server has answered.
        assertTrue(waitFor(receipt::isFinishing));
        assertEquals("no,yes,yes", server.jobRecord(jobId)[3]);
    }

    @Test
    public void aRefreshShowsAJobCompletedSinceTheListWasLoaded() throws Exception {
        String active = bookNow().getStringExtra("jobID");
        book(0);
        ServicesActivity home = Robolectric.buildActivity(ServicesActivity.class).setup().get();
        home.findViewById(R.id.my_jobs_btn).performClick();
        MyJobsActivity jobs = Robolectric.buildActivity(MyJobsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        android.view.View screen = jobs.findViewById(android.R.id.content);
        assertTrue(waitFor(() -> text(screen, R.id.current_txt).equals("Active 2")));
        // The job is completed on the server after the list has loaded. The refresh listener is
        // called directly through SwipeRefreshLayout's private mListener field, because no swipe
        // gesture is simulated.
        server.completeJob(active, "3", "2026-12-02 09:00:00");
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(jobs.findViewById(R.id.jobs_swipe_refresh), "mListener")).onRefresh();
        assertTrue(waitFor(() -> text(screen, R.id.completed_txt).equals("Completed 1")));

        // Offline, a refresh keeps the stored jobs and stops.
        server.stop();
        SwipeRefreshLayout swipe = jobs.findViewById(R.id.jobs_swipe_refresh);
        // Refreshing is set first so the test can see the screen clear it after the failed
        // request, while the stored count stays.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertTrue(waitFor(() -> !swipe.isRefreshing()));
        assertEquals("Couldn't load your jobs, please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("Completed 1", text(screen, R.id.completed_txt));
    }

    @Test
    public void feedbackSentAfterARefusedTryReadsTheBoxesAgainAndThanksTheCustomer() throws Exception {
        String jobId = bookNow().getStringExtra("jobID");
        server.completeJob(jobId, "12", "2026-12-01 14:30:00");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReceiptActivity.class)
                .putExtra("jobid", jobId).putExtra("earning", "500").putExtra("distance", "12").putExtra("Activity", "TransitActivity");
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, open).setup().get();
        CheckBox no = receipt.findViewById(R.id.checkBox3);
        // The third box is checked, and the first send is made while every network reads "NONE".
        no.setChecked(true);
        setNetwork(false);
        receipt.findViewById(R.id.done_btn).performClick();
        setNetwork(true);
        no.setChecked(false);
        // With the network back and the box unchecked, the second send thanks the customer. The
        // record shows "yes,yes,yes", so the boxes are read again at this press and not kept from
        // the refused one.
        receipt.findViewById(R.id.done_btn).performClick();
        Intent thanks = nextStarted(receipt);
        assertEquals(ThankYouActivity.class.getName(), thanks.getComponent().getClassName());
        assertEquals("yes,yes,yes", server.jobRecord(jobId)[3]);
        ThankYouActivity done = Robolectric.buildActivity(ThankYouActivity.class, thanks).setup().get();
        // The thank-you screen's done button returns to the home screen.
        done.findViewById(R.id.done_btn).performClick();
        assertEquals(ServicesActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }
}
