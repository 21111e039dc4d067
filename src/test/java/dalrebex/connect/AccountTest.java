/*
 * Robolectric tests of the account screens: sign-up through settings, the profile, the email and
 * password editors, and the profile photo. Each test starts with customer 3001234567 registered.
 * Results are checked both in the shared preferences and in the server's stored row, which the
 * asserts read as {id, name, email, password}. Saves that go over the network are awaited with
 * waitFor before their effects are checked.
 */
package dalrebex.connect;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dalrebex.connect.Activities.ChangePassword;
import dalrebex.connect.Activities.ProfileActivity;
import dalrebex.connect.Activities.RegisterActivity;
import dalrebex.connect.Activities.ServicesActivity;
import dalrebex.connect.Activities.SettingsActivity;
import dalrebex.connect.Activities.UpdateEmailActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    @Before
    public void registerCustomer() throws Exception {
        // Runs before every test, so each one begins with this number registered.
        register("3001234567");
    }

    /**
     * Reads the shown text of a TextView, or of an EditText, which extends it.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsSavesNameAndEmailAndTheSignUpEndsOnTheHomeScreen() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The number is shown with a leading "+92", while the server keys the same customer as
        // "923001234567".
        assertEquals("+923001234567", text(settings, R.id.number_value_txt));
        ((EditText) settings.findViewById(R.id.name_value_txt)).setText("Amna");
        ((EditText) settings.findViewById(R.id.email_value_txt)).setText("amna@example.com");
        settings.findViewById(R.id.save_btn).performClick();
        // Saving opens the welcome screen; the "code" extra is what that screen is built from
        // below.
        Intent next = nextStarted(settings);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("code", next.getStringExtra("fromActivity"));
        assertEquals("Amna", prefs().getString("name", ""));
        // The server gave the customer id "101", and the password is still empty at this point.
        assertArrayEquals(new String[]{"101", "Amna", "amna@example.com", ""}, server.customer("923001234567"));

        RegisterActivity welcome = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        // The welcome title is built from the name that was just saved.
        assertEquals("Welcome, Amna!", text(welcome, R.id.title));
        welcome.findViewById(R.id.done_btn).performClick();
        assertEquals(ServicesActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileShowsTheStoredValuesAndSavesGenderAndBirthDate() {
        prefs().edit().putString("name", "Amna").putString("reg_email", "amna@example.com").commit();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Amna", text(profile, R.id.name_et));
        assertEquals("amna@example.com", text(profile, R.id.email_et));
        assertEquals("+923001234567", text(profile, R.id.number_et));
        // Before a choice is made, the gender field shows the prompt.
        assertEquals("Please Select Gender", text(profile, R.id.gender_et));

        profile.findViewById(R.id.linear_gender).performClick();
        // Tapping this entry of the latest dialog picks "Female", which is both shown and stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.sortJobtitle_text).performClick();
        assertEquals("Female", text(profile, R.id.gender_et));
        assertEquals("Female", prefs().getString("u_gender", ""));

        profile.findViewById(R.id.linear_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 2 means March, and the date is shown as "Mar 05, 1990".
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's button before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mar 05, 1990", text(profile, R.id.dob_et));
        assertEquals("Mar 05, 1990", prefs().getString("dateofbirth", ""));
    }

    @Test
    public void theEmailIsEditedOnItsOwnScreenAndSaved() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.linear_email).performClick();
        // The tap opens the editor with "updated" set to "email".
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals("email", edit.getStringExtra("updated"));
        UpdateEmailActivity update = Robolectric.buildActivity(UpdateEmailActivity.class, edit).setup().get();
        ((EditText) update.findViewById(R.id.value_et)).setText("new@example.com");
        update.findViewById(R.id.save_btn).performClick();
        // The save is asynchronous, so the test waits until the screen finishes before reading
        // prefs and server.
        assertTrue(waitFor(update::isFinishing));
        assertEquals("new@example.com", prefs().getString("reg_email", ""));
        assertEquals("new@example.com", server.customer("923001234567")[2]);
    }

    @Test
    public void aNewPasswordIsSavedOnlyWhenBothEntriesMatchAndTheOldOneIsRight() throws Exception {
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        change.findViewById(R.id.continue_btn).performClick();
        // With both fields empty, the entries count as not matching.
        assertEquals("password did'nt match try again", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.et_enter_pass)).setText("secret1");
        ((EditText) change.findViewById(R.id.et_confirm_pass)).setText("secret2");
        change.findViewById(R.id.continue_btn).performClick();
        // Entries that differ are not sent, so the stored password stays empty.
        assertEquals("", server.customer("923001234567")[3]);

        ((EditText) change.findViewById(R.id.et_confirm_pass)).setText("secret1");
        change.findViewById(R.id.continue_btn).performClick();
        // This first change goes through with the old-password field empty while the stored
        // password is still empty.
        assertTrue(waitFor(change::isFinishing));
        assertEquals("secret1", server.customer("923001234567")[3]);
        // The password goes in the request's body, not in its address.
        assertFalse(String.valueOf(server.lastQuery).contains("secret1"));

        ChangePassword again = Robolectric.buildActivity(ChangePassword.class).setup().get();
        ((EditText) again.findViewById(R.id.enter_old_password)).setText("guess");
        ((EditText) again.findViewById(R.id.et_enter_pass)).setText("secret3");
        ((EditText) again.findViewById(R.id.et_confirm_pass)).setText("secret3");
        again.findViewById(R.id.continue_btn).performClick();
        // A wrong old password gives this toast and leaves "secret1" in place.
        assertTrue(waitFor(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("secret1", server.customer("923001234567")[3]);
        ((EditText) again.findViewById(R.id.enter_old_password)).setText("secret1");
        again.findViewById(R.id.continue_btn).performClick();
        assertTrue(waitFor(again::isFinishing));
        assertEquals("secret3", server.customer("923001234567")[3]);
    }

    @Test
    public void aFullSizePhotoIsShownSampledDown() throws Exception {
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        // Writes a 4000 by 3000 PNG, far wider than any test screen.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4000, 3000, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        // These prefs point the profile at the file as a phone image.
        prefs().edit().putString("imagePath", photo.getPath()).putString("img_type", "phone").commit();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) profile.findViewById(R.id.profile_image)).getDrawable()).getBitmap();
        // The shown bitmap must be under twice the screen width; on a 480 px screen that means
        // under 960 px, so the photo was decoded at a reduced size rather than 4000 px wide.
        assertTrue(shown.getWidth() < 2 * profile.getResources().getDisplayMetrics().widthPixels);
    }
}
