/*
 * Checks the display and notification settings pages and the profile page's rows. open pairs a
 * simulated ring with the given firmware version, or none when it is null, then starts the app and
 * takes the newest fragment as the page. Switch and picker changes are read back from prefs,
 * broadcasts and the ring's last packets. Display rows are matched against the firmware_version
 * pref. The notification tests follow the exception and listener-access prompts.
 */
package com.obneno.ring.funsport2.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.host.AppHost;
import com.obneno.ring.funsport2.host.Ring;
import com.obneno.ring.funsport2.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.obneno.ring.funsport2.service.RingTest.broadcasts;
import static com.obneno.ring.funsport2.service.RingTest.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static final String ADDRESS = "C0:FF:EE:00:00:06";
    final Context context = RuntimeEnvironment.getApplication();
    Ring ring;
    AppHost app;
    View page;

    void open(int entry, String version) {
        // A null version leaves ring null and gives the app no target to connect to.
        if (version != null) {
            ring = Ring.paired("MS1020", ADDRESS, version);
            SPUtils.put(context, "auto_connect", true);
            SPUtils.put(context, "target_address", ADDRESS);
        }
        app = AppHost.start();
        AppHost.idleFor(5);
        // Packets from connecting are cleared so last() sees only the page's writes.
        if (ring != null) ring.written.clear();
        app.main().findViewById(entry).performClick();
        AppHost.idle();
        List<Fragment> pages = app.main().getSupportFragmentManager().getFragments();
        page = pages.get(pages.size() - 1).getView();
    }

    /**
     * setChecked runs the switch's change listener; idling lets its saves and sends finish.
     */
    void toggle(int id, boolean on) {
        ((CompoundButton) page.findViewById(id)).setChecked(on);
        AppHost.idle();
    }

    int visibility(int id) {
        return page.findViewById(id).getVisibility();
    }

    @Test
    public void displaySwitchesAndTimeFormatReachTheRing() {
        open(R.id.tv_display, "41.4A.01.00");
        toggle(R.id.sb_display_steps, false);
        // The switch is saved as 0 for off.
        assertEquals(0, SPUtils.get(context, "display_steps", 1));
        assertTrue(broadcasts().contains("com.obneno.ring.funsport2.ACTION_SET_DISPLAY"));
        // Byte 4 of the 0xF1 0x02 display packet follows the steps switch.
        assertEquals(0, ring.last(0xF1, 0x02)[4]);

        page.findViewById(R.id.rl_display_timeFormat).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(1);
        dialog.findViewById(R.id.tv_positive).performClick();
        AppHost.idle();
        // Picker value 1 is saved as the time format and shown as the time-and-date label.
        assertEquals(1, SPUtils.get(context, "display_time_format", 0));
        assertEquals(context.getString(R.string.display_time_date),
                ((TextView) page.findViewById(R.id.tv_display_timeFormat)).getText().toString());
        // Byte 4 still holds the steps switch turned off above.
        assertArrayEquals(bytes(0xF1, 0x02, 0x01, 1, 0, 1, 1, 1, 1, 0, 0, 0, 1, 1), ring.last(0xF1, 0x02));
    }

    @Test
    public void displayRowsFollowTheFirmwareVersion() {
        // versions[i] goes with row shown[i]; an empty version and 20.4A.01.00 hide all three
        // rows.
        String[] versions = {"", "20.4A.01.00", "31.2D.00.00", "32.2D.00.00", "44.4A.01.00", "43.4A.01.00", "50.4A.01.00"};
        int[][] shown = {// heart rate, blood pressure, time format
                {View.GONE, View.GONE, View.GONE},
                {View.GONE, View.GONE, View.GONE},
                {View.VISIBLE, View.GONE, View.VISIBLE},
                {View.VISIBLE, View.GONE, View.GONE},
                {View.VISIBLE, View.VISIBLE, View.VISIBLE},
                {View.VISIBLE, View.VISIBLE, View.GONE},
                {View.VISIBLE, View.VISIBLE, View.GONE}};
        // No ring is needed: the page reads the version from the firmware_version pref written in
        // the loop.
        open(R.id.tv_display, null);
        for (int i = 0; i < versions.length; i++) {
            SPUtils.put(context, "firmware_version", versions[i]);
            // The page is closed and opened again so it reads the newly stored version.
            app.main().popFragment();
            AppHost.idle();
            app.main().findViewById(R.id.tv_display).performClick();
            AppHost.idle();
            List<Fragment> pages = app.main().getSupportFragmentManager().getFragments();
            page = pages.get(pages.size() - 1).getView();
            // The version is the assertion message, so a failure names it; the language row must
            // stay hidden for every version listed.
            assertEquals(versions[i], shown[i][0], visibility(R.id.rl_display_hr));
            assertEquals(versions[i], shown[i][1], visibility(R.id.rl_display_blood_pressure));
            assertEquals(versions[i], shown[i][2], visibility(R.id.rl_display_timeFormat));
            assertEquals(View.GONE, visibility(R.id.rl_display_language));
        }
    }

    /** Counts the switches and tappable rows under view, each checked to lead with a label. */
    static int labelled(View view) {
        // A switch is labelled by the first child of its parent row, and a clickable
        // RelativeLayout by its own first child, which must be a TextView with text.
        if (view instanceof SwitchButton || view instanceof RelativeLayout && view.hasOnClickListeners()) {
            ViewGroup row = view instanceof SwitchButton ? (ViewGroup) view.getParent() : (ViewGroup) view;
            assertTrue(((TextView) row.getChildAt(0)).getText().length() > 0);
            return 1;
        }
        // Other views are searched through their children; a counted row is not descended into,
        // and a plain view counts 0.
        int count = 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += labelled(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    @Test
    public void everySwitchAndRowSaysWhatItIs() {
        int[] entries = {R.id.tv_notify, R.id.tv_display, R.id.tv_profile};
        // Expected counts for the notification, display and profile pages, in that order.
        int[] rows = {8, 11, 8};
        app = AppHost.start();
        for (int i = 0; i < entries.length; i++) {
            app.main().findViewById(entries[i]).performClick();
            AppHost.idle();
            List<Fragment> pages = app.main().getSupportFragmentManager().getFragments();
            assertEquals(rows[i], labelled(pages.get(pages.size() - 1).getView()));
            // Closing each page returns to the home screen before the next entry is tapped.
            app.main().popFragment();
            AppHost.idle();
        }
    }

    @Test
    public void notificationSwitchesReachThePrefsAndTheRing() {
        open(R.id.tv_notify, "20.4A.01.00");
        toggle(R.id.sb_shock, false);
        toggle(R.id.sb_protect, true);
        toggle(R.id.sb_long_sit, true);
        toggle(R.id.sb_heart, false);
        // Each switch is saved under its own pref key; each default passed is the opposite value,
        // so a missing key fails.
        assertEquals(false, SPUtils.get(context, "message_shock", true));
        assertEquals(true, SPUtils.get(context, "protect_device", false));
        assertEquals(true, SPUtils.get(context, "long_sit", false));
        assertEquals(false, SPUtils.get(context, "heart_rate", true));
        // Shock off sends 0x05 0x00 and protect on sends 0x06 0x01. Long-sit on sends 0x07 0x01
        // with 30 as the time, since no time was picked.
        assertArrayEquals(bytes(0x05, 0x00), ring.last(0x05));
        assertArrayEquals(bytes(0x06, 0x01), ring.last(0x06));
        assertArrayEquals(bytes(0x07, 0x01, 30, 0), ring.last(0x07));
    }

    @Test
    public void callAndSmsSwitchesPromptForTheExceptionsUntilToldNotTo() {
        open(R.id.tv_notify, null);
        toggle(R.id.sb_call, true);
        // Turning on call notifications raises a prompt titled add_to_exceptions.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.add_to_exceptions), shadowOf(prompt).getTitle().toString());
        // The negative button keeps the switch on and saves exceptions_prompt as false.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertEquals(true, SPUtils.get(context, "call_notification", false));
        assertEquals(false, SPUtils.get(context, "exceptions_prompt", true));

        // Cleared so a dialog from the SMS switch would be the latest one.
        ShadowDialog.reset();
        toggle(R.id.sb_sms, true);
        assertEquals(true, SPUtils.get(context, "message_notification", false));
        assertEquals("told not to prompt again", null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void weChatAndQqNeedTheListenerAccess() {
        open(R.id.tv_notify, null);
        toggle(R.id.sb_wechat, true);
        // Without listener access, the WeChat switch asks for it in a dialog whose positive button
        // opens the listener settings.
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.allow_access_notification), ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(app.main()).getNextStartedActivity().getAction());
        // Resuming rechecks the access; since it was not granted, the switch is turned back off
        // and saved off.
        app.activity.pause().resume();// back from the settings without granting it
        AppHost.idle();
        assertFalse(((CompoundButton) page.findViewById(R.id.sb_wechat)).isChecked());
        assertEquals(false, SPUtils.get(context, "wechat_notification", true));

        // with the access granted, the switch stays on and nothing is asked
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                context.getPackageName() + "/com.obneno.ring.funsport2.service.NotificationService_155");
        // The setting written above lists this package's listener service as enabled, which the
        // app reads as access granted. The dialog record is cleared so any new prompt would show.
        ShadowDialog.reset();
        toggle(R.id.sb_qq, true);
        app.activity.pause().resume();
        AppHost.idle();
        // No dialog this time, and the QQ switch stays on.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(true, SPUtils.get(context, "qq_notification", false));
    }
}
