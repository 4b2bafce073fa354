/*
 * Handles a fired alarm by loading the stored alarm whose id came in the intent and deciding
 * whether it runs again. A one-time alarm, one with no repeat_time, is marked "gattClose", saved
 * and announced on EventBus with ALARM_SINGLE. A repeating alarm is scheduled again through
 * AlarmUtils. In both cases an ALARM_ON broadcast follows.
 */
package com.obneno.ring.funsport2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obneno.ring.funsport2.model.AlarmModel;
import com.obneno.ring.funsport2.utils.AlarmUtils;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * 闹钟监听
 */
public class AlarmClockReceiver extends BroadcastReceiver {
    public static final String ALARM_ON = "com.yoho.ring.ALARM_ON";
    public static final String ALARM_SINGLE = "com.yoho.ring.ALARM_ON_SINGLE";

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra("id", -1);
        // -1 is the default when the intent carries no id.
        if (id == -1) {
            Log.e(getClass().getName(), "alarm is not available.");
        } else {
            AlarmModel alarmClock = DataSupport.find(AlarmModel.class, id);
            String repeat_time = alarmClock.getRepeat_time();
            if (repeat_time == null || repeat_time.length() == 0) {
                alarmClock.setStatus("gattClose");
                alarmClock.update(alarmClock.getId());
                EventBus.getDefault().post(ALARM_SINGLE);
            } else {
                AlarmUtils.startAlarmClock(context, alarmClock);
            }
            Intent i = new Intent(ALARM_ON);
            context.sendBroadcast(i);
        }
    }
}
