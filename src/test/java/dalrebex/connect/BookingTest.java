/*
 * Robolectric tests that drive a booking from the service form through the review screen to the
 * screen the booking leads to, checking both the views and what the test server recorded for the
 * job. Each test opens the form and picks a time with inherited helpers, then review() moves on
 * and stores the review fragment that reviewText() and book() read, so review() must run before
 * either. Server state is set before the form opens (registration, arrears, status) or changed
 * mid-flow (stopping, marking paid), and results are read back through positional fields of the
 * job record.
 */
package dalrebex.connect;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import dalrebex.connect.Activities.AddFamilyActivity;
import dalrebex.connect.Activities.BookingReceivedActivity;
import dalrebex.connect.Activities.NotifyLaterActivity;
import dalrebex.connect.Activities.PayOnlineActivity;
import dalrebex.connect.Activities.PaymentActivity;
import dalrebex.connect.Activities.RequestingActivity;
import dalrebex.connect.Activities.ServicesActivity;
import dalrebex.connect.Activities.TransitActivity;
import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.Fragments.ReceiptDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookingTest extends AppTest {
    /**
     * The registered number as the server keys it: the digits passed to register with 92 in front;
     * setArrears, setStatus and the online payment intent all use this form.
     */
    static final String PHONE = "923001234567";
    /**
     * Set by review() and read by reviewText() and book(); null until review() has run in a test.
     */
    ReceiptDetailFragment review;

    /** Continues from the form to the review and waits for the wallet's answer. */
    void review() throws Exception {
        // Continue commits the review fragment as a pending transaction; idling the main looper
        // runs it so findFragmentById can see it.
        form.findViewById(R.id.continue_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        review = (ReceiptDetailFragment) form.getFragmentManager().findFragmentById(R.id.fragment_container);
        // The payable amount is filled in only after the server answers, so while it is empty the
        // other review fields are not ready either.
        assertTrue(waitFor(() -> !reviewText(R.id.payable_amount_value_txt).isEmpty()));
    }

    String reviewText(int id) {
        return ((TextView) review.getView().findViewById(id)).getText().toString();
    }

    /** Books from the review and returns the screen the booking leads to. */
    Intent book() throws Exception {
        // Continue on the review is the booking step; the next screen is started by the form
        // activity that hosts the fragment, so it is read from the form.
        review.getView().findViewById(R.id.continue_btn).performClick();
        return nextStarted(form);
    }

    static void voiceNoteRecorded() throws Exception {
        // An empty file where the app looks for a recorded voice note is enough: its existence
        // makes the booking carry a voice note.
        new FileOutputStream(new File(android.os.Environment.getExternalStorageDirectory(), "recorded_audio.wav")).close();
    }

    @Test
    public void theReviewShowsThePayableAmountAndSendsThePromoCodeItAccepted() throws Exception {
        openForm("0", 0, 0);
        chooseTime(2, 0);
        review();
        assertEquals("Review Your Booking", reviewText(R.id.title_txt));
        // With nothing in the wallet the payable amount equals the fare estimate.
        assertEquals("0.0", reviewText(R.id.wallet_amount_value_txt));
        assertEquals("Rs.500.0", reviewText(R.id.payable_amount_value_txt));
        assertEquals("Rs.500.0", reviewText(R.id.fare_estimate_txt));

        review.getView().findViewById(R.id.add_promo_btn).performClick();
        EditText promo = review.getView().findViewById(R.id.promo_et);
        // An unknown code only sets the validation message; the code accepted next is what shows
        // on the promo button and is sent.
        promo.setText("BOGUS");
        promo.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(waitFor(() -> "Invalid promo code".contentEquals(reviewText(R.id.validation_txt))));
        promo.setText("WELCOME10");
        promo.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(waitFor(() -> "WELCOME10".contentEquals(reviewText(R.id.add_promo_txt))));

        Intent received = book();
        assertEquals(BookingReceivedActivity.class.getName(), received.getComponent().getClassName());
        // Field 7 of the job record holds the promo code the booking carried.
        assertEquals("WELCOME10", server.jobRecord(received.getStringExtra("jobid"))[7]);
    }

    @Test
    public void aCreditInTheWalletLowersThePayableAmount() throws Exception {
        register("3001234567");
        // A credit of 100 against the 500 fare: payable becomes 500 - 100 = 400, and the fare
        // estimate shows the same lowered figure.
        server.setArrears(PHONE, 100);
        openForm("0", 0, 0);
        chooseTime(2, 0);
        review();
        assertEquals("Rs.400.0", reviewText(R.id.payable_amount_value_txt));
        assertEquals("Rs.400.0", reviewText(R.id.fare_estimate_txt));
    }

    @Test
    public void aBookingPaidOnlineAsksForTheEmailOnceAndShowsWhetherItWasPaid() throws Exception {
        openForm("0", 0, 0);
        chooseTime(2, 0);
        review();
        review.getView().findViewById(R.id.payment_mode_btn).performClick();
        // The payment screen is rebuilt from the form's next started intent so it gets the extras
        // the review sent.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        payment.findViewById(R.id.credit_card_layout).performClick();
        // Choosing card the first time asks for the email; OK closes the payment screen and sets
        // the shared static payment mode.
        Dialog email = ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.email_et)).setText("amna@example.com");
        email.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(payment.isFinishing());
        assertEquals("Online", ReceiptDetailFragment.paymentMode);
        // Resuming the form makes the review re-read the chosen mode.
        controller.pause().resume();
        assertEquals("Pay Online", reviewText(R.id.payment_mode_txt));
        // A second payment screen finishes as soon as card is chosen, with no email dialog,
        // because the email was already given.
        PaymentActivity again = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        again.findViewById(R.id.credit_card_layout).performClick();
        assertTrue(again.isFinishing());

        Intent received = book();
        assertEquals("Online", received.getStringExtra("paymentMode"));
        // The full fare of 500 is passed as the amount to charge online.
        assertEquals("500", received.getStringExtra("transactionAmount"));
        String jobId = received.getStringExtra("jobid");
        assertEquals("Online", server.jobRecord(jobId)[8]);
        // Kept as a controller so the loop below can pause and resume this screen.
        ActivityController<BookingReceivedActivity> receivedScreen = Robolectric.buildActivity(BookingReceivedActivity.class, received).setup();
        BookingReceivedActivity done = receivedScreen.get();
        assertEquals("Job ID: " + jobId, text(done.findViewById(android.R.id.content), R.id.job_id_txt));

        // First pass with the job unpaid (status 0), second after the server marks it paid (status
        // 1); each pass opens the bank page with number and email, backs out, and expects the
        // static status to match the server.
        for (String paid : new String[]{"0", "1"}) {
            if (paid.equals("1")) server.markPaid(jobId);
            done.findViewById(R.id.pay_btn).performClick();
            Intent pay = shadowOf(done).getNextStartedActivity();
            assertEquals("923001234567", pay.getStringExtra("mobilenumber"));
            assertEquals("amna@example.com", pay.getStringExtra("CustomerEmailAddress"));
            PayOnlineActivity bank = Robolectric.buildActivity(PayOnlineActivity.class, pay).setup().get();
            bank.findViewById(R.id.back_btn).performClick();
            assertTrue(waitFor(bank::isFinishing));
            assertEquals(paid, BookingReceivedActivity.paymentStatus);
            receivedScreen.pause().resume();
        }
        assertEquals("Payment received. Thank you!", text(done.findViewById(android.R.id.content), R.id.status_txt));
        done.findViewById(R.id.done_btn).performClick();
        assertEquals(ServicesActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFamilyMemberIsAddedFromTheReviewAndBookedFor() throws Exception {
        openForm("0", 0, 0);
        chooseTime(2, 0);
        review();
        review.getView().findViewById(R.id.book_for_btn).performClick();
        // Book for opens a sheet dialog listing family members, with a button to add one.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.fm_add_btn).performClick();
        AddFamilyActivity add = Robolectric.buildActivity(AddFamilyActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.name_et)).setText("Sara");
        ((EditText) add.findViewById(R.id.number_et)).setText("0300 5556666");
        ((EditText) add.findViewById(R.id.relation_et)).setText("Sister");
        ((EditText) add.findViewById(R.id.age_et)).setText("30");
        add.findViewById(R.id.save_btn).performClick();
        assertTrue(waitFor(add::isFinishing));
        // The server gives the new member the id 102, which is stored locally and later sent with
        // the booking.
        assertEquals("102", new DatabaseHandler(form).getAllFamily().get(0).getUid());

        // Resuming reloads the sheet's list, so it now shows the one saved member.
        controller.pause().resume();
        ListView members = sheet.findViewById(R.id.family_member_lv);
        assertEquals(1, members.getAdapter().getCount());
        shadowOf(members).performItemClick(0);
        Intent received = book();
        // Field 6 of the job record holds the id of the member booked for.
        assertEquals("102", server.jobRecord(received.getStringExtra("jobid"))[6]);
    }

    @Test
    public void bookingNowSendsTheRequestAndFollowsTheExpertOrOffersToNotify() throws Exception {
        openForm("0", 0, 0);
        new DatabaseHandler(form).addPhoto("cGhvdG8=");
        // A second argument of -1 books for now: the booking then leads to RequestingActivity
        // instead of BookingReceivedActivity.
        chooseTime(2, -1);
        review();
        Intent request = book();
        assertEquals(RequestingActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("Cash", request.getStringExtra("paymentMode"));
        RequestingActivity requesting = Robolectric.buildActivity(RequestingActivity.class, request).setup().get();
        // The requesting screen gets an expert from the server and moves to the transit screen
        // with that expert and the service time.
        Intent transit = nextStarted(requesting);
        assertEquals(TransitActivity.class.getName(), transit.getComponent().getClassName());
        assertEquals("Ali Raza", transit.getStringExtra("empName"));
        assertEquals("30 min", transit.getStringExtra("subcatTime"));
        String jobId = transit.getStringExtra("jobID");
        assertEquals("Cash", server.jobRecord(jobId)[8]);
        // These server updates land after the transit screen opens, so they are awaited rather
        // than read at once.
        assertTrue(waitFor(() -> server.jobRecord(jobId)[1].equals("1") && server.jobRecord(jobId)[0].contains("Select time")));

        // The only electrician is busy now: the next request offers to notify.
        RequestingActivity second = Robolectric.buildActivity(RequestingActivity.class, request).setup().get();
        Intent notify = nextStarted(second);
        assertEquals(NotifyLaterActivity.class.getName(), notify.getComponent().getClassName());
        NotifyLaterActivity later = Robolectric.buildActivity(NotifyLaterActivity.class, notify).setup().get();
        later.findViewById(R.id.notify_btn).performClick();
        Intent home = nextStarted(later);
        assertEquals(ServicesActivity.class.getName(), home.getComponent().getClassName());
        // Notify returns home and leaves field 4 of that second job set to 101.
        assertEquals("101", server.jobRecord(notify.getStringExtra("jobID"))[4]);
    }

    @Test
    public void aRequestCanBeCancelledWhileItIsSent() throws Exception {
        openForm("0", 0, 0);
        chooseTime(2, -1);
        review();
        RequestingActivity requesting = Robolectric.buildActivity(RequestingActivity.class, book()).setup().get();
        // Polls up to 100 times at 50 ms, about five seconds, until the server has a job, so
        // cancel acts on a job that exists.
        for (int i = 0; i < 100 && server.lastJobId() == null; i++) Thread.sleep(50);
        requesting.findViewById(R.id.cancel_txt).performClick();
        assertTrue(waitFor(requesting::isFinishing));
        assertEquals("CANCELLED", server.jobRecord(server.lastJobId())[5]);
    }

    @Test
    public void aBlockedCustomerIsAskedToContactSupport() throws Exception {
        register("3001234567");
        // Status 0 blocks the account, so continue shows the support dialog instead of booking.
        server.setStatus(PHONE, "0");
        openForm("0", 0, 0);
        chooseTime(2, 0);
        review();
        review.getView().findViewById(R.id.continue_btn).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_contact_thanks_txt) != null));
        assertEquals("Your account is temporarily blocked. \nPlease contact connect customer support.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_contact_thanks_txt)).getText().toString());
        assertNull(server.lastJobId());
    }

    @Test
    public void continueIsOfferedAgainWhenTheAccountCannotBeVerified() throws Exception {
        openForm("0", 0, 0);
        chooseTime(2, 0);
        review();
        // With the server stopped the account check fails; the alert appears and continue is
        // enabled again for a retry.
        server.stop();
        View continueButton = review.getView().findViewById(R.id.continue_btn);
        continueButton.performClick();
        assertTrue(waitFor(() -> reviewText(R.id.alert_txt).equals("Unable to verify your account. Please try again")));
        assertTrue(continueButton.isEnabled());
    }

    @Test
    public void aLaterBookingUploadsPhotosAndVoiceNoteOnceAndIsReceivedOnce() throws Exception {
        openForm("0", 0, 0);
        new DatabaseHandler(form).addPhoto("cGhvdG8=");
        voiceNoteRecorded();
        chooseTime(2, 0);
        review();
        Intent received = book();
        assertEquals(BookingReceivedActivity.class.getName(), received.getComponent().getClassName());
        String jobId = received.getStringExtra("jobid");
        // Fields 1 and 2 read 1 once the photo and the voice note reached the server.
        String[] job = server.jobRecord(jobId);
        assertEquals("1", job[1]);
        assertEquals("1", job[2]);
        // No further screen follows, so the booking was received only once.
        assertNull(nextStarted(form));
    }

    @Test
    public void aLaterBookingWithOnlyAVoiceNoteIsReceived() throws Exception {
        openForm("0", 0, 0);
        voiceNoteRecorded();
        chooseTime(2, 0);
        review();
        Intent received = book();
        assertEquals(BookingReceivedActivity.class.getName(), received.getComponent().getClassName());
        assertEquals("1", server.jobRecord(received.getStringExtra("jobid"))[2]);
    }

    @Test
    public void aBiddingServiceNeedsADateAndASlotAndIsOpenedForBids() throws Exception {
        // A third argument of 1 opens a bidding service, which asks for a date before the review
        // can open.
        openForm("0", 0, 1);
        form.findViewById(R.id.continue_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(form.getFragmentManager().findFragmentById(R.id.fragment_container));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog slots = (AlertDialog) ShadowDialog.getLatestDialog();
        // The slot dialog has no negative button, and its first row hides the no-slots message
        // because slots are offered.
        assertEquals(View.GONE, slots.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        ListView slotList = (ListView) ((ViewGroup) slots.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals(View.GONE, slotList.getAdapter().getView(0, null, slotList).findViewById(R.id.no_slots_txt).getVisibility());
        slots.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.continue_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting both dialogs as they open still leaves the review closed; it opens only after
        // the time chosen next.
        assertNull(form.getFragmentManager().findFragmentById(R.id.fragment_container));

        chooseTime(2, 0);
        review();
        Intent received = book();
        assertEquals(BookingReceivedActivity.class.getName(), received.getComponent().getClassName());
        // Field 9 marks the job as bidding.
        assertEquals("bidding", server.jobRecord(server.lastJobId())[9]);
        BookingReceivedActivity done = Robolectric.buildActivity(BookingReceivedActivity.class, received).setup().get();
        assertEquals("Job ID: " + server.lastJobId(), text(done.findViewById(android.R.id.content), R.id.job_id_txt));
    }
}
