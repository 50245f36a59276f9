/*
 * Receives SMS broadcasts, rebuilds the messages from the bundled PDUs, and passes the body to one
 * statically bound SmsListener when it is numeric and came from OtpConstants.SMS_SENDER.
 * bindListener must have set the listener before such a message arrives, because onReceive calls
 * it directly.
 */
package z14ui.client.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import z14ui.client.constants.OtpConstants;

public class SmsReceiver extends BroadcastReceiver {
    /**
     * Static, so it is shared by every receiver instance, and the last bindListener call replaces
     * any earlier listener.
     */
    private static SmsListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs = null;
        String msg_from = "";
        String msgBody = "";
        if (bundle != null) {
            //---retrieve the SMS message received---
            Object[] pdus = (Object[]) bundle.get("pdus");
            msgs = new SmsMessage[pdus.length];
            for (int i = 0; i < msgs.length; i++) {
                // From API 23 on, the bundle's "format" extra is passed so createFromPdu knows
                // which PDU format to parse.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String format = bundle.getString("format");
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i], format);
                } else {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
                // Each pass overwrites sender and body, so only the last PDU's values reach the
                // check below.
                msg_from = msgs[i].getOriginatingAddress();
                msgBody = msgs[i].getMessageBody();
            }

            Log.i("SMS", msgBody);

            // Only numeric codes from the expected sender are forwarded
            if (OtpConstants.SMS_SENDER.equals(msg_from) && msgBody.matches("-?\\d+(\\.\\d+)?")) {
                mListener.messageReceived(msgBody);
            }
        }
    }

    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }
}
