/*
 * Watches incoming SMS and decodes each PDU into a message. When the seventh space-separated word
 * is "Connect", it passes the first word as extra "code" in a "custom-event-name" broadcast
 * through LocalBroadcastManager, so only receivers in this process get it.
 */
package dalrebex.connect.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.util.Log;

public class SmsListener extends BroadcastReceiver{

    /**
     * Set at the start of each onReceive so that sendMessage, which has no context parameter, can
     * reach LocalBroadcastManager; it must be set before sendMessage runs.
     */
    Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        mContext = context;
        Log.e("smsListener called","true");

        Log.e("intent.getAction()", intent.getAction());
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Bundle bundle = intent.getExtras();           //---get the SMS message passed in---
            SmsMessage[] msgs = null;
            if (bundle != null){
                //---retrieve the SMS message received---
                try{
                    // The "pdus" extra holds one raw byte-array PDU per message part. Each part is
                    // decoded and tested on its own, so a long text split across parts is checked
                    // part by part.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    msgs = new SmsMessage[pdus.length];
                    for(int i=0; i<msgs.length; i++){
                        msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                        String msgBody = msgs[i].getMessageBody();
                        // Splitting is on single spaces. For example, "123456 is your code for the
                        // Connect app" gives eight words with "Connect" at index 6, so "123456" is
                        // sent.
                        String[] bodyWords = msgBody.split(" ");

                        // the seventh word marks messages sent by Connect; the first word is the code
                        if(bodyWords.length > 6 && bodyWords[6].equalsIgnoreCase("Connect")) {

                            sendMessage(msgs[i].getMessageBody().split(" ")[0]);

                            Log.e("SmsListener if msg from Connect ","true");
                        }

                    }
                }catch(Exception e){
                }
            }
        }
    }

    // Send an Intent with an action named "custom-event-name".
    private void sendMessage(String code) {

        Log.e("SmsListener in sendMessage","true");
        // The code travels under extra "code", and the context stored by onReceive supplies the
        // LocalBroadcastManager instance.
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("code", code);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        Log.e("SmsListener in sendMessage broadcast fire","true");

    }

}
