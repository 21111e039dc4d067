/*
 * Robolectric tests of the app's broadcast receivers: an alarm that is shown only when the
 * device's last known location geocodes to certain localities, and an incoming-call broadcast that
 * opens the call screen. deviceIn sets the host's side, granting location permission, placing the
 * device and choosing the locality the HostGeocoder shadow returns, and must run before an alarm
 * is sent. Alarms pass from the receiver to AlarmNotificationService, whose notifications and
 * channels are then checked.
 */
package dalrebex.connect;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import dalrebex.connect.Activities.ServicesActivity;
import dalrebex.connect.Receivers.AlarmReceiver;
import dalrebex.connect.Services.AlarmNotificationService;
import dalrebex.connect.audiocall.AudioIncomingCallScreenActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReceiversTest.HostGeocoder.class)
public class ReceiversTest {

    /** The host's geocoder: it names the locality the test gives for every position. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Static so deviceIn can set it before the broadcast; null, a filled list or an empty list
         * is returned as it is.
         */
        static List<Address> answer;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates, so only answer decides the locality the app sees.
            return answer;
        }
    }

    final Application app = RuntimeEnvironment.getApplication();

    /** The host's part: the device is at a place whose locality the geocoder names. */
    void deviceIn(String city) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A last known GPS fix gives the receiver a position to geocode; its coordinates do not
        // affect the result.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(33.7);
        here.setLongitude(73.1);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.US);
        address.setLocality(city);
        HostGeocoder.answer = Collections.singletonList(address);
        // commit writes synchronously, so the alarm flag is in place before the broadcast is
        // handled.
        app.getSharedPreferences("IVY_Customer", 0).edit().putString("alarmSet", "true").commit();
    }

    static Intent alarm() {
        return new Intent(RuntimeEnvironment.getApplication(), AlarmReceiver.class).putExtra("alarmName", "Iftar")
                .putExtra("alarmMsg", "It is time for iftar").putExtra("alarmType", "voice").putExtra("type", "Iftar");
    }

    @Test
    public void anAlarmInTheCityIsShownAsANotificationThatOpensTheHomeScreen() {
        deviceIn("Islamabad");
        app.sendBroadcast(alarm());
        shadowOf(Looper.getMainLooper()).idle();
        // In Islamabad the receiver forwards the alarm to the notification service.
        Intent forwarded = shadowOf(app).getNextStartedService();
        assertEquals(AlarmNotificationService.class.getName(), forwarded.getComponent().getClassName());

        AlarmNotificationService service = Robolectric.buildIntentService(AlarmNotificationService.class, forwarded).create().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The foreground notification has a channel, as API 26 and later ask.
        assertTrue(notifications.getNotificationChannel(shadowOf(service).getLastForegroundNotification().getChannelId()) != null);
        // Both calls post notification 100, so the second replaces the first; each sound type gets
        // a channel with its own raw sound.
        service.onHandleIntent(new Intent(forwarded).putExtra("alarmType", "beep"));
        Notification beep = shadowOf(notifications).getNotification(100);
        assertTrue(String.valueOf(notifications.getNotificationChannel(beep.getChannelId()).getSound()).endsWith("/" + R.raw.beep));
        service.onHandleIntent(forwarded);
        Notification shown = shadowOf(notifications).getNotification(100);
        assertEquals("Iftar", shadowOf(shown).getContentTitle().toString());
        assertEquals("It is time for iftar", shadowOf(shown).getContentText().toString());
        assertTrue(String.valueOf(notifications.getNotificationChannel(shown.getChannelId()).getSound()).endsWith("/" + R.raw.iftartimeup));
        // Tapping the notification opens the home screen.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ServicesActivity.class.getName(), tapped.getComponent().getClassName());
    }

    @Test
    public void anAlarmOutsideTheCitiesIsNotShown() {
        deviceIn("Lahore");
        app.sendBroadcast(alarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        // A place with no locality, or with no address at all.
        deviceIn(null);
        app.sendBroadcast(alarm());
        shadowOf(Looper.getMainLooper()).idle();
        HostGeocoder.answer = Collections.emptyList();
        app.sendBroadcast(alarm());
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService hands out one intent per call, so null here means neither the
        // no-locality nor the no-address broadcast started the service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void anIncomingCallOpensTheCallScreenWithTheCaller() {
        // The MyAction broadcast, limited to this package, carries the call id and caller name to
        // the call receiver.
        app.sendBroadcast(new Intent("MyAction").setPackage(app.getPackageName())
                .putExtra("CALL_ID", "call-42").putExtra("CALLER_NAME", "Ali Raza"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioIncomingCallScreenActivity.class.getName(), call.getComponent().getClassName());
        AudioIncomingCallScreenActivity screen = Robolectric.buildActivity(AudioIncomingCallScreenActivity.class, call).setup().get();
        assertEquals("Ali Raza", AppTest.text(screen.findViewById(android.R.id.content), R.id.caller_name_txt));
        assertEquals("call-42", AppTest.text(screen.findViewById(android.R.id.content), R.id.call_id_txt));
        screen.findViewById(R.id.close_btn).performClick();
        // Close finishes the call screen.
        assertTrue(screen.isFinishing());
    }
}
