/*
 * Drives the alarm screens against a simulated ring and Robolectric's shadow AlarmManager. Tests
 * save alarms through AddAlarmActivity or straight into the LitePal table. They then check the
 * stored row, the next scheduled trigger and the alarm packet the ring got. Firing goes through
 * the scheduled PendingIntent or a direct AlarmClockReceiver call. Weekdays are indexes 0 to 6
 * from Sunday, that is DAY_OF_WEEK minus one.
 */
package com.obneno.ring.funsport2.activity;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.host.AppHost;
import com.obneno.ring.funsport2.host.Ring;
import com.obneno.ring.funsport2.model.AlarmModel;
import com.obneno.ring.funsport2.receiver.AlarmClockReceiver;
import com.obneno.ring.funsport2.utils.AlarmUtils;
import com.obneno.ring.funsport2.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Address the simulated ring answers on; startConnected saves it as the target so the app
     * connects on start.
     */
    static final String ADDRESS = "C0:FF:EE:00:00:09";
    final Context context = RuntimeEnvironment.getApplication();
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    Ring ring;
    AppHost app;

    /** Starts the app with a ring connected. */
    void startConnected() {
        ring = Ring.paired("MS1020", ADDRESS, "20.4A.01.00");
        SPUtils.put(context, "auto_connect", true);
        SPUtils.put(context, "target_address", ADDRESS);
        app = AppHost.start();
        // Gives the app time to reach the ring before a test acts.
        AppHost.idleFor(5);
    }

    /**
     * Saves an open alarm row with hour and minutes as plain decimal strings, so 7 becomes "7". It
     * schedules nothing, so tests that need a pending alarm call AlarmUtils.startAlarmClock
     * themselves.
     */
    static AlarmModel stored(String name, int hour, int minutes, String repeat) {
        AlarmModel alarm = new AlarmModel();
        alarm.setName(name);
        alarm.setHour(hour + "");
        alarm.setMinutes(minutes + "");
        alarm.setRepeat_time(repeat);
        alarm.setStatus("open");
        alarm.save();
        return alarm;
    }

    /**
     * Fills the add-alarm form and taps tv_right to save; days are child indexes of ll_week.
     */
    static void saveAs(AddAlarmActivity page, int hour, int minute, String name, int... days) {
        TimePicker picker = (TimePicker) page.findViewById(R.id.timePicker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        ((EditText) page.findViewById(R.id.edt_name)).setText(name);
        LinearLayout week = (LinearLayout) page.findViewById(R.id.ll_week);
        // All seven boxes are cleared first so only the days passed end up checked, whatever the
        // page preset.
        for (int i = 0; i < 7; i++) {
            ((CheckBox) week.getChildAt(i)).setChecked(false);
        }
        for (int day : days) {
            ((CheckBox) week.getChildAt(day)).setChecked(true);
        }
        page.findViewById(R.id.tv_right).performClick();
        AppHost.idleFor(1);
    }

    @Test
    public void addsAnAlarmFromTheHomePage() {
        startConnected();
        app.main().findViewById(R.id.tv_alarm).performClick();
        AddAlarmActivity page = AppHost.open(app.main(), AddAlarmActivity.class);
        saveAs(page, 7, 30, "Wake", 1, 3);

        List<AlarmModel> rows = DataSupport.findAll(AlarmModel.class);
        assertEquals(1, rows.size());
        AlarmModel alarm = rows.get(0);
        assertEquals("Wake", alarm.getName());
        assertEquals("7", alarm.getHour());
        assertEquals("30", alarm.getMinutes());
        assertEquals("1;3", alarm.getRepeat_time());
        assertEquals("open", alarm.getStatus());
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.type);
        // The expected trigger comes from calculateNextTime with the same inputs, since it depends
        // on the current clock.
        assertEquals(AlarmUtils.calculateNextTime(7, 30, "1;3"), scheduled.triggerAtTime);
        // The PendingIntent carries the saved row's id under the extra "id"; -1 would mean it is
        // missing.
        assertEquals(alarm.getId(), shadowOf(scheduled.operation).getSavedIntent().getLongExtra("id", -1));
        // enabled, 07:30, Monday and Wednesday
        assertArrayEquals(new byte[]{0x0C, 1, 1, 7, 30, 0b1010, 0, 0, 0, 0, 0, 0, 0, 0}, ring.last(0x0C));
        assertTrue(page.isFinishing());
    }

    @Test
    public void editsAStoredAlarm() {
        startConnected();
        AlarmModel alarm = stored("Nap", 13, 0, "2");
        // Scheduled beforehand so the edit has an existing alarm to replace; the count check below
        // shows it is not left alongside the new one.
        AlarmUtils.startAlarmClock(context, alarm);
        AddAlarmActivity.start(app.main(), alarm);
        AddAlarmActivity page = AppHost.open(app.main(), AddAlarmActivity.class);
        assertEquals("Nap", ((EditText) page.findViewById(R.id.edt_name)).getText().toString());
        assertEquals(13, (int) ((TimePicker) page.findViewById(R.id.timePicker)).getCurrentHour());
        // The stored repeat "2" checks weekday box 2.
        assertTrue(((CheckBox) ((LinearLayout) page.findViewById(R.id.ll_week)).getChildAt(2)).isChecked());

        saveAs(page, 14, 15, "Nap", 2, 4);
        AlarmModel row = DataSupport.find(AlarmModel.class, alarm.getId());
        assertEquals("14", row.getHour());
        assertEquals("2;4", row.getRepeat_time());
        // The edit updates the same row rather than adding one.
        assertEquals(1, DataSupport.findAll(AlarmModel.class).size());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmUtils.calculateNextTime(14, 15, "2;4"), alarms.getNextScheduledAlarm().triggerAtTime);
    }

    /**
     * Records each String posted on the default EventBus while registered.
     */
    public static class Events {
        final List<String> posted = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            posted.add(event);
        }
    }

    @Test
    public void aOneTimeAlarmFiresAndCloses() throws Exception {
        startConnected();
        AlarmModel alarm = stored("Once", 6, 0, "");
        AlarmUtils.startAlarmClock(context, alarm);
        Events events = new Events();
        EventBus.getDefault().register(events);
        // Sends the scheduled PendingIntent as the AlarmManager would at trigger time.
        alarms.getNextScheduledAlarm().operation.send();
        AppHost.idle();
        EventBus.getDefault().unregister(events);

        // With an empty repeat, the fired alarm's status changes from open to gattClose.
        assertEquals("gattClose", DataSupport.find(AlarmModel.class, alarm.getId()).getStatus());
        assertTrue(events.posted.contains(AlarmClockReceiver.ALARM_SINGLE));
        assertEquals(AlarmClockReceiver.ALARM_ON, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void aRepeatingAlarmIsScheduledAgainAWeekOn() {
        Calendar now = Calendar.getInstance();
        // Example: on a Tuesday DAY_OF_WEEK is 3, giving index 2.
        int today = now.get(Calendar.DAY_OF_WEEK) - 1;
        // An alarm for this very minute, repeating on today's weekday.
        AlarmModel alarm = stored("Daily", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), today + "");
        Intent fired = new Intent(context, AlarmClockReceiver.class).putExtra("id", alarm.getId());
        // The receiver is called directly, so nothing was scheduled before it and the one alarm
        // read below is the reschedule.
        new AlarmClockReceiver().onReceive(context, fired);

        Calendar next = (Calendar) now.clone();
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Same weekday and minute one week later, with seconds and milliseconds cut to zero.
        next.add(Calendar.DATE, 7);
        assertEquals(next.getTimeInMillis(), alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals("open", DataSupport.find(AlarmModel.class, alarm.getId()).getStatus());
    }

    @Test
    public void nextTimeRules() {
        Calendar now = Calendar.getInstance();
        Calendar later = (Calendar) now.clone();
        // Two minutes ahead, cut to the minute as calculateNextTime returns it; the check is
        // skipped when that crosses midnight.
        later.add(Calendar.MINUTE, 2);
        later.set(Calendar.SECOND, 0);
        later.set(Calendar.MILLISECOND, 0);
        if (later.get(Calendar.DATE) == now.get(Calendar.DATE)) {// today, while the time is still ahead
            assertEquals(later.getTimeInMillis(), AlarmUtils.calculateNextTime(
                    later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE), ""));
        }
        Calendar passed = (Calendar) now.clone();
        passed.set(Calendar.HOUR_OF_DAY, 0);
        passed.set(Calendar.MINUTE, 0);
        passed.set(Calendar.SECOND, 0);
        passed.set(Calendar.MILLISECOND, 0);
        passed.add(Calendar.DATE, 1);// a time gone by today rings tomorrow
        assertEquals(passed.getTimeInMillis(), AlarmUtils.calculateNextTime(0, 0, null));

        // yesterday's weekday is six days on, wherever the week ends
        int yesterday = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Yesterday's index wraps: on Sunday DAY_OF_WEEK is 1, and (1 + 5) % 7 = 6, Saturday.
        // Tomorrow's midnight plus five days is midnight six days from today, and (yesterday + 2)
        // % 7 is tomorrow's index.
        Calendar sixDays = (Calendar) passed.clone();
        sixDays.add(Calendar.DATE, 5);
        sixDays.set(Calendar.HOUR_OF_DAY, 0);
        assertEquals(sixDays.getTimeInMillis(), AlarmUtils.calculateNextTime(0, 0, yesterday + ""));
        // of several days, the nearest
        assertEquals(passed.getTimeInMillis(), AlarmUtils.calculateNextTime(0, 0, yesterday + ";" + (yesterday + 2) % 7));
    }

    @Test
    public void theRingGetsTheFirstThreeAlarms() {
        startConnected();
        stored("A", 1, 1, "0");
        stored("B", 2, 2, "");
        stored("C", 3, 3, "6");
        stored("D", 4, 4, "1");
        // This broadcast makes the app send its stored alarms to the ring; four are stored but the
        // packet has room for three.
        app.main().sendBroadcast(new Intent("com.obneno.ring.funsport2.ACTION_SET_SMART_ALARM"));
        AppHost.idle();
        // After the two leading bytes each slot is enabled, hour, minute and weekday mask. A's day
        // 0 sets bit 0, B has no days, C's day 6 sets bit 6, and D is dropped.
        assertArrayEquals(new byte[]{0x0C, 1, 1, 1, 1, 0b1, 1, 2, 2, 0, 1, 3, 3, 0b1000000}, ring.last(0x0C));
    }
}
