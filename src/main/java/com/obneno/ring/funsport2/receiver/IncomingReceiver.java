/*
 * Turns system call-state and SMS broadcasts into this app's own broadcast actions, each only
 * while its preference switch is on. Both switches default to false when unset, so nothing is
 * forwarded until they are enabled. Ringing, off-hook and idle map to three separate actions.
 */
package com.obneno.ring.funsport2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obneno.ring.funsport2.utils.SPUtils;

/**
 * 来电辅助
 */
public class IncomingReceiver extends BroadcastReceiver {
    public static final String TAG = IncomingReceiver.class.getSimpleName();
    public static final boolean DEBUG = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
            boolean isNotify = (boolean) SPUtils.get(context, "call_notification", false);
            if (isNotify) {
                // A missing state, or one other than the three handled, sends nothing.
                String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
                if (state != null) {
                    if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        // 响铃状态
                        Intent incomingRingingIntent = new Intent("com.obneno.ring.funsport2.ACTION_INCOMING_RINGING");
                        // Only the ringing action carries an extra, the incoming number;
                        // getStringExtra gives null when the system supplied none.
                        incomingRingingIntent.putExtra("incoming_number", intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
                        incomingRingingIntent.setPackage(context.getPackageName());// the number stays in this app
                        context.sendBroadcast(incomingRingingIntent);
                    } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        // 通话状态 挂起状态
                        Intent incomingOffhookIntent = new Intent("com.obneno.ring.funsport2.ACTION_INCOMING_OFFHOOK");
                        // The off-hook and idle actions carry no extras and are not limited to a
                        // package.
                        context.sendBroadcast(incomingOffhookIntent);
                    } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        // 空闲状态
                        Intent incomingIdleIntent = new Intent("com.obneno.ring.funsport2.ACTION_INCOMING_IDLE");
                        context.sendBroadcast(incomingIdleIntent);
                    }
                }
            }
        } else if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            boolean isNotify = (boolean) SPUtils.get(context, "message_notification", false);
            if (isNotify) {
                // The forwarded SMS action carries neither sender nor text, only the fact that a
                // message arrived.
                context.sendBroadcast(new Intent("com.obneno.ring.funsport2.ACTION_RECV_SMS"));
            }
        }
    }
}
