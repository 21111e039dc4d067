/*
 * Opens the incoming audio-call screen when a "MyAction" broadcast arrives, copying the call id
 * and caller name from the broadcast's extras. Then, whatever the action, it wakes the screen with
 * a full wake lock.
 */
package dalrebex.connect.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

public class AudioCallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Log.i("Receiver", "Broadcast received: " + action);

        if (action.equals("MyAction")) {

            Log.e("in AudioCallReceiver","true");

            Intent i = new Intent();
            // The target activity is named by string. FLAG_ACTIVITY_NEW_TASK is needed below
            // because a receiver's context has no activity task to start into.
            i.setClassName("dalrebex.connect","dalrebex.connect.audiocall.AudioIncomingCallScreenActivity");
            i.putExtra("id",14);
            Log.e("in AudioCallReceiver CALL_ID",intent.getExtras().getString("CALL_ID"));
            i.putExtra("CALL_ID",intent.getExtras().getString("CALL_ID"));
            i.putExtra("CALLER_NAME",intent.getExtras().getString("CALLER_NAME"));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        // This sits outside the action check, so every broadcast this receiver gets turns the
        // screen on. The 15000 ms timeout releases the lock, since nothing calls release.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, "TAG");
        wakeLock.acquire(15000);
    }
}
