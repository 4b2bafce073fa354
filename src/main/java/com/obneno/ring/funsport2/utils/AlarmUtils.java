/*
 * Schedules and cancels one-shot wake-up broadcasts to AlarmClockReceiver for stored alarms, and
 * works out when each should next fire. startAlarmClock builds a PendingIntent with the alarm id
 * as its request code. It then asks calculateNextTime for the wall-clock trigger time and
 * registers it with AlarmManager. cancelAlarmClock rebuilds an equal PendingIntent from the same
 * code so that AlarmManager can match and drop it. Each registration fires once, so a repeating
 * alarm only fires again after startAlarmClock is called again.
 */
package com.obneno.ring.funsport2.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obneno.ring.funsport2.model.AlarmModel;
import com.obneno.ring.funsport2.receiver.AlarmClockReceiver;

import java.util.Calendar;

public class AlarmUtils {

    public static void startAlarmClock(Context context, AlarmModel alarmClock) {
        //创建延时意图
        Intent broadcast = new Intent(context,AlarmClockReceiver.class);
        // The receiver gets the alarm id as the extra "id". Extras take no part in PendingIntent
        // matching, so only the request code tells alarms apart.
        broadcast.putExtra("id", alarmClock.getId());
        // The long id is narrowed to int for the request code. With FLAG_UPDATE_CURRENT,
        // rescheduling the same id updates the existing PendingIntent's extras instead of creating
        // a second one.
        PendingIntent pending = PendingIntent.getBroadcast(context, (int) alarmClock.getId(),
                broadcast ,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Hour and minutes are stored as strings and parsed here, so a non-numeric value throws
        // NumberFormatException before anything is scheduled.
        long triggerAtTime = calculateNextTime(Integer.parseInt(alarmClock.getHour()), Integer.parseInt(alarmClock.getMinutes()), alarmClock.getRepeat_time());

        // From KitKat on, set() may be deferred and batched by the system, so setExact is used
        // there to fire at the computed minute.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, pending);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pending);
        }
    }

    public static void cancelAlarmClock(Context context, int alarmClockCode) {
        Intent broadcast = new Intent(context,AlarmClockReceiver.class);

        // The code must equal the int request code used at start, that is the alarm id cast to
        // int; otherwise no PendingIntent matches and nothing is cancelled.
        PendingIntent pending = PendingIntent.getBroadcast(context, alarmClockCode,
                broadcast , PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //取消闹钟
        alarmMgr.cancel(pending);
    }

    /**
     * weeks is a semicolon-separated list of day numbers where 0 becomes Calendar.SUNDAY after the
     * +1 below. A null or empty value means a one-shot alarm.
     */
    public static long calculateNextTime(int hour, int minute, String weeks) {
        long nextTime = 0;
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        nextTime = calendar.getTimeInMillis();
        // One-shot case: the result is today at hour:minute, or the same time tomorrow if that
        // moment is now or already past. For example, 07:00 requested at 09:30 gives tomorrow at
        // 07:00.
        if (weeks == null || weeks.length() == 0) {
            if (nextTime <= now) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                nextTime = calendar.getTimeInMillis();
            }
        } else {
            nextTime = 0;
            String[] weeksValue = weeks.split(";");
            long tempTime = 0;
            for (String aWeeksValue : weeksValue) {
                int week = Integer.parseInt(aWeeksValue) + 1;
                // Moves the calendar to that weekday within its current week, keeping the hour and
                // minute. A day already past is pushed one week later, and the earliest candidate
                // wins. For example, on a Wednesday at 10:00 with 08:00 and weeks "1;3", Monday
                // and Wednesday 08:00 are both past, so next Monday at 08:00 is returned.
                calendar.set(Calendar.DAY_OF_WEEK, week);
                tempTime = calendar.getTimeInMillis();
                if (tempTime <= now) {
                    tempTime += AlarmManager.INTERVAL_DAY * 7;
                }
                // A nextTime of 0 means no candidate has been taken yet.
                if (nextTime == 0) {
                    nextTime = tempTime;
                } else {
                    nextTime = Math.min(tempTime, nextTime);
                }
            }
        }

        return nextTime;
    }
}
