/*
 * Turns a forwarded alarm intent into a sounding notification. The intent carries alarmName,
 * alarmMsg, alarmType and type: onHandleIntent maps type and alarmType to a sound URI, keeps it in
 * soundUri, then handleNotification posts a high-priority notification with that title, body and
 * sound that opens ServicesActivity, and wakes the screen for 15 seconds. onCreate makes the
 * service foreground first, which a start through startForegroundService requires. IntentService
 * hands intents to one worker thread in turn, so the shared fields hold one alarm at a time.
 */
package dalrebex.connect.Services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import dalrebex.connect.Activities.ServicesActivity;
import dalrebex.connect.R;

public class AlarmNotificationService extends IntentService {

    private NotificationManager alarmNotificationManager;

    /**
     * Used by the foreground notification from onCreate and by sendNotification. Alarm
     * notifications use id 100, so they never replace the foreground one.
     */
    public static final int NOTIFICATION_ID = 1;

    /**
     * Hold the extras of the intent being handled and are overwritten by each new intent.
     */
    String alarmName = "",alarmMsg = "",alarmType = "",type = "";

    /**
     * Written by onHandleIntent and read by handleNotification, so selection has to come first. It
     * is null when a known type has an alarmType other than beep or voice.
     */
    Uri soundUri;
    public AlarmNotificationService() {
        // The name labels the worker thread that runs onHandleIntent.
        super("AlarmNotificationService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 a foreground notification needs a channel, and every one an icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel("4565", "Alarm", NotificationManager.IMPORTANCE_LOW));
        }
        // Runs on every API level. Below API 26 the "4565" channel id is ignored, and from 26 it
        // refers to the low-importance channel created just above.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, "4565").setSmallIcon(R.mipmap.icon).setContentTitle("Alarm").build());
    }

    @Override
    public void onHandleIntent(Intent intent) {

            alarmName = intent.getStringExtra("alarmName");
            alarmMsg = intent.getStringExtra("alarmMsg");
            alarmType = intent.getStringExtra("alarmType");
            type = intent.getStringExtra("type");

            Log.e("onHandleIntent alarmName", " " + alarmName + ", alarmMsg: " + alarmMsg + ", alarmType: " + alarmType + ", type: " + type);



            // Known types are beforeSehr, Sehr, beforeIftar and Iftar, matched in any letter case.
            // Each takes the beep for "beep" or its own voice clip for "voice", and any other type
            // falls through to the system notification tone whatever alarmType is.
            if (type.equalsIgnoreCase("beforeSehr"))
            {
                Log.e("type.equals", "beforeSehr");

                if (alarmType.equalsIgnoreCase("beep")) {
                    Log.e("alarmType.equals", "beep");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.beep);
                    } else {
                        soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.beep);
                    }
                } else if (alarmType.equalsIgnoreCase("voice")) {
                    Log.e("alarmType.equals", "voice");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sehr_beforethirtyminutes);
                    } else {
                        soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sehr_beforethirtyminutes);
                    }
                }else{
                    // Null leaves the notification without a sound. On API 26+ it gives a silent
                    // channel.
                    soundUri = null;
                }
            }
            else if (type.equalsIgnoreCase("Sehr"))
            {
                Log.e("type.equals", "Sehr");

                if (alarmType.equalsIgnoreCase("beep")) {
                    Log.e("alarmType.equals", "beep");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.beep);
                    } else {
                        soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.beep);
                    }
                } else if (alarmType.equalsIgnoreCase("voice")) {
                    Log.e("alarmType.equals", "voice");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sehrtimeup);
                    } else {
                        soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sehrtimeup);
                    }
                }else{
                    soundUri = null;
                }
            }
            else if (type.equalsIgnoreCase("beforeIftar"))
            {
                Log.e("type.equals", "beforeIftar");

                if (alarmType.equalsIgnoreCase("beep")) {
                    Log.e("alarmType.equals", "beep");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.beep);
                    } else {
                        soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.beep);
                    }
                } else if (alarmType.equalsIgnoreCase("voice")) {
                    Log.e("alarmType.equals", "voice");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.iftar_beforethirtyminutes);
                    } else {
                        soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.iftar_beforethirtyminutes);
                    }
                }  else{
                    soundUri = null;
                }
            }
            else if (type.equalsIgnoreCase("Iftar"))
            {
                Log.e("type.equals", "Iftar");

                if (alarmType.equalsIgnoreCase("beep")) {
                    Log.e("alarmType.equals", "beep");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.beep);
                    } else {
                        soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.beep);
                    }
                } else if (alarmType.equalsIgnoreCase("voice")) {
                    Log.e("alarmType.equals", "voice");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.iftartimeup);
                    } else {
                        soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.iftartimeup);
                    }
                } else{
                    soundUri = null;
                }
            }else{
                // The default notification tone is used only for unrecognised types.
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }

            // alarmName becomes the title, and on API 26+ also the channel name; alarmMsg becomes
            // the text.
            handleNotification(alarmName,alarmMsg);
            // Below API 26 the receiver started this with a wake lock, released here.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Posts msg as expandable big text under NOTIFICATION_ID, opening ServicesActivity when tapped
     * and removing itself then.
     */
    private void sendNotification(String msg) {
        alarmNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, ServicesActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setContentTitle("Alarm")
                .setSmallIcon(R.mipmap.icon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg)
        .setAutoCancel(true);

        mBuilder.setContentIntent(contentIntent);
        alarmNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }


    private void handleNotification(String title,String body) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager) AlarmNotificationService.this.getSystemService(Context.NOTIFICATION_SERVICE);

            // USAGE_ALARM plays the channel's sound on the alarm stream rather than the
            // notification stream.
            AudioAttributes attributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build();

            // A channel keeps the sound it was made with: one channel per sound.
            String channelId = "4565:" + soundUri;
            // Recreating a channel with an existing id updates only its name and keeps the first
            // sound. For example, every beep alarm shares "4565:" plus the beep URI, and all
            // silent ones share "4565:null".
            NotificationChannel mChannel = new NotificationChannel(channelId,title, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableVibration(true);

            mChannel.setSound(soundUri, attributes);
            notificationManager.createNotificationChannel(mChannel);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AlarmNotificationService.this, channelId);
            // The DEFAULT_ALL set further down replaces this value, because the later setDefaults
            // call wins.
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);

            mBuilder.setChannelId(channelId);

            Intent resultIntent = new Intent(AlarmNotificationService.this, ServicesActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, an existing ServicesActivity in the task gets the
            // intent instead of a new copy, and activities above it close.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this pending intent fire only once.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            AlarmNotificationService.this,
                            0,
                            resultIntent,
                            PendingIntent.FLAG_ONE_SHOT
                    );

            mBuilder.setContentTitle(title)
                    .setSmallIcon(R.mipmap.icon)
                    .setContentText(body)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(resultPendingIntent)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setTicker(body);

            // The fixed id 100 makes each alarm replace the previous alarm's notification.
            notificationManager.notify(100, mBuilder.build());

            PowerManager powerManager = (PowerManager) AlarmNotificationService.this.getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP with FULL_WAKE_LOCK turns the screen on. The 15000 ms timeout
            // is the only release.
            final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, "TAG");
            wakeLock.acquire(15000);

        } else {

            // Below API 26 there are no channels, so the sound comes from setSound on the builder,
            // and the "4565" id given to the builder has no effect.
            Intent resultIntent = new Intent(AlarmNotificationService.this, ServicesActivity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(AlarmNotificationService.this,0, resultIntent,PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AlarmNotificationService.this,"4565")
                    .setSmallIcon(R.mipmap.icon)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(resultPendingIntent);

            NotificationManager notificationManager = (NotificationManager) AlarmNotificationService.this.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posts under the same id 100 as the API 26+ path, so each new alarm replaces the last
            // one on every version.
            notificationManager.notify(100, mBuilder.build());

            PowerManager powerManager = (PowerManager) AlarmNotificationService.this.getSystemService(Context.POWER_SERVICE);
            final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, "TAG");
            wakeLock.acquire(15000);
        }
    }
}
