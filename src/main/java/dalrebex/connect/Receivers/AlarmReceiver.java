/*
 * Handles each alarm broadcast by reading a stored alarmSet flag, locating the device through
 * GPSTracker and reverse-geocoding that position to a locality name. Only when the locality is
 * Islamabad or Rawalpindi does it pass the received intent, extras included, on to
 * AlarmNotificationService. Any other locality, a failed location check or a geocoder IOException
 * ends the broadcast with no notification.
 */
package dalrebex.connect.Receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import dalrebex.connect.GPSTracker;
import dalrebex.connect.Services.AlarmNotificationService;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {

    SharedPreferences pref;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("in AlarmReceiver onReceive","true");

        // Mode 0 is MODE_PRIVATE. With the default of "" a missing key counts as not set, and only
        // the string "true", in any letter case, enables the alarm.
        pref = context.getSharedPreferences("IVY_Customer", 0);
        String alarmSet = pref.getString("alarmSet","");
        if(alarmSet.equalsIgnoreCase("true"))
        {
            GPSTracker gpsTracker = new GPSTracker(context);

            if(gpsTracker.canGetLocation())
            {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                List<Address> addresses;
                try {
                    // Asks for at most one address. The lookup blocks and can throw IOException,
                    // which the catch below logs.
                    addresses = geocoder.getFromLocation(gpsTracker.getLatitude(), gpsTracker.getLongitude(), 1);
                    // No address, or one without a locality, is no known city.
                    String cityName = addresses == null || addresses.isEmpty() || addresses.get(0).getLocality() == null ? "" : addresses.get(0).getLocality();
                    Log.e("cityName",cityName);

                    if(cityName.equalsIgnoreCase("islamabad") || cityName.equalsIgnoreCase("rawalpindi")) {

                        ComponentName comp = new ComponentName(context.getPackageName(), AlarmNotificationService.class.getName());

                        // setComponent retargets and returns the received intent itself, so the
                        // service reads the alarm extras from it. From API 26 the start must be a
                        // foreground start, which AlarmNotificationService.onCreate answers with
                        // startForeground; below that a wakeful start holds a wake lock until the
                        // service completes the intent.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ContextCompat.startForegroundService(context, intent.setComponent(comp));
                        } else {
                            WakefulBroadcastReceiver.startWakefulService(context, intent.setComponent(comp));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
