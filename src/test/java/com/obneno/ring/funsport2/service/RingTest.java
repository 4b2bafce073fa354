package com.obneno.ring.funsport2.service;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.activity.MainActivity;
import com.obneno.ring.funsport2.host.AppHost;
import com.obneno.ring.funsport2.host.Ring;
import com.obneno.ring.funsport2.model.StateModel;
import com.obneno.ring.funsport2.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RingTest {
    static final String ADDRESS = "C0:FF:EE:00:00:01";
    final Application context = RuntimeEnvironment.getApplication();

    /** Starts the app, then connects the ring as a new user does, from the home page. */
    static AppHost connectFromHomePage() {
        AppHost app = AppHost.start();
        app.main().findViewById(R.id.tv_connect).performClick();
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        AppHost.idle();// the list lays its rows out
        chooser.getRecyclerView().getChildAt(0).performClick();
        AppHost.idleFor(5);
        return app;
    }

    public static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    public static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    @Test
    public void connectsToTheChosenRingAndRunsTheHandshake() {
        Ring ring = Ring.paired("MS1020", ADDRESS, "20.4A.01.00");
        ring.battery = bytes(64, 0, 0, 0, 0, 0, 0, 3);
        AppHost app = connectFromHomePage();

        assertTrue(app.ble().getConnectionState());
        assertEquals(ADDRESS, SPUtils.get(context, "target_address", ""));
        assertEquals(true, SPUtils.get(context, "auto_connect", false));
        assertEquals("20.4A.01.00", SPUtils.get(context, "firmware_version", ""));
        assertEquals(true, SPUtils.get(context, "new_formula", false));
        assertEquals(ADDRESS, SPUtils.get(context, "data_address", ""));
        assertEquals(ADDRESS, SPUtils.get(context, "dev_info_addr", ""));
        assertEquals(64, SPUtils.get(context, "batt_percentage", 0));
        assertEquals(3, SPUtils.get(context, "batt_status", 0));
        assertTrue(broadcasts().contains("com.obneno.ring.funsport2.ACTION_READ_FIRMWARE_VERSION"));
        assertTrue(broadcasts().contains("com.obneno.ring.funsport2.ACTION_READ_BATTERY"));

        // vibrate (on by default), long-sit (off, 30 minutes), protect, profile, alarms, display
        assertArrayEquals(bytes(0x05, 0x01), ring.written.get(0));
        assertArrayEquals(bytes(0x07, 0x00, 30, 0), ring.written.get(1));
        assertArrayEquals(bytes(0x06, 0x00), ring.written.get(2));
        assertArrayEquals(bytes(0xF1, 0x01, 0, 20, 168, 55, 0, 0), ring.written.get(3));
        assertEquals(0x0C, ring.written.get(4)[0]);
        assertArrayEquals(bytes(0xF1, 0x02, 0x01, 0, 1, 1, 1, 1, 1, 0, 0, 0, 1, 1), ring.written.get(5));
        assertArrayEquals(bytes(0xF4, 0x00), ring.written.get(6));
        assertEquals(0x04, ring.last(0x04, 0x00)[0]);
    }

    @Test
    public void autoConnectsToTheSavedRingAtTheNextStartAndReconnectsAfterADrop() {
        Ring ring = Ring.paired("MS1020", ADDRESS, "20.4A.01.00");
        SPUtils.put(context, "auto_connect", true);
        SPUtils.put(context, "target_address", ADDRESS);
        AppHost app = AppHost.start();
        AppHost.idleFor(5);
        assertTrue(app.ble().getConnectionState());

        ring.drop();
        assertFalse(app.ble().getConnectionState());
        AppHost.idleFor(35);
        assertTrue(app.ble().getConnectionState());
    }

    @Test
    public void disconnectingOnRequestDoesNotReconnect() {
        Ring.paired("MS1020", ADDRESS, "20.4A.01.00");
        AppHost app = connectFromHomePage();
        app.main().disconnectFromBLE();
        AppHost.idleFor(35);
        assertFalse(app.ble().getConnectionState());
        assertTrue(broadcasts().contains("com.obneno.ring.funsport2.ACTION_GATT_DISCONNECTED"));
    }

    @Test
    public void syncsTheHistoryInTheNewProtocolAndSetsTheRingsClock() {
        Ring ring = Ring.paired("MS1020", ADDRESS, "20.4A.01.00");
        ring.base.add(Calendar.HOUR_OF_DAY, -3);
        ring.records.add(new int[]{1, 0, 100});
        ring.records.add(new int[]{2, 30, 900});
        ring.records.add(new int[]{3, 90, 900});
        ring.state = 1;
        ring.steps = 1200;
        connectFromHomePage();

        List<StateModel> rows = DataSupport.order("recvTime ASC").find(StateModel.class);
        assertEquals(4, rows.size());
        long base = ring.base.getTimeInMillis() / 1000 * 1000;
        assertEquals(base + 30 * 60000L, rows.get(1).getRecvTime());
        assertEquals(900, rows.get(1).getSteps());
        assertEquals(3, rows.get(2).getState());
        assertEquals(1200, rows.get(3).getSteps());
        assertEquals(1, rows.get(3).getIsCurrent());
        assertEquals(ADDRESS, rows.get(3).getAddress());
        // each record confirmed in turn, then the current state, then the clock
        assertArrayEquals(bytes(0xF4, 0x02, 2, 0), ring.last(0xF4, 0x02));
        assertNotNull(ring.last(0xF4, 0x03));
        Calendar now = Calendar.getInstance();
        byte[] time = ring.last(0x04, 0x00);
        assertEquals(now.get(Calendar.YEAR) % 100, time[2]);
        assertEquals(now.get(Calendar.DAY_OF_MONTH), time[4]);
        assertTrue(broadcasts().contains("com.obneno.ring.funsport2.ACTION_SYNC_END"));
        assertTrue((long) SPUtils.get(context, "last_sync_time_long", 0L) > 0);
    }

    @Test
    public void syncsTheHistoryInTheOldProtocolOnceTheRingIsBonded() {
        Ring ring = new Ring("MS1020", ADDRESS, "20.30.01.00");
        ring.base.add(Calendar.HOUR_OF_DAY, -2);
        ring.records.add(new int[]{1, 10, 300});
        ring.steps = 500;
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SPUtils.put(context, "auto_connect", true);
        SPUtils.put(context, "target_address", ADDRESS);
        AppHost app = AppHost.start();
        AppHost.idleFor(5);
        assertTrue(app.ble().getConnectionState());
        assertNull("waits for the bond before reading on", ring.last(0x05));

        ring.bond();
        AppHost.idleFor(5);
        assertArrayEquals(bytes(0x0A, 0x01), ring.last(0x0A));
        List<StateModel> rows = DataSupport.order("recvTime ASC").find(StateModel.class);
        assertEquals(2, rows.size());
        assertEquals(300, rows.get(0).getSteps());
        assertEquals(500, rows.get(1).getSteps());
        assertNotNull(ring.last(0x04, 0x00));
        assertTrue((long) SPUtils.get(context, "last_sync_time_long", 0L) > 0);
    }

    @Test
    public void theSyncIconAndTheAutoSyncStartASync() {
        Ring ring = Ring.paired("MS1020", ADDRESS, "20.4A.01.00");
        AppHost app = connectFromHomePage();
        ring.written.clear();
        app.main().findViewById(R.id.iv_sync).performClick();
        AppHost.idleFor(5);
        assertNotNull(ring.last(0xF4, 0x00));

        // chkAutoSync, at each resume, syncs a ring not synced since 09:01 once it is past 09:01.
        ring.written.clear();
        SPUtils.put(context, "last_sync_time_long", 1L);
        app.activity.pause().resume();
        AppHost.idleFor(5);
        Calendar nine = Calendar.getInstance();
        nine.set(Calendar.HOUR_OF_DAY, 9);
        nine.set(Calendar.MINUTE, 1);
        assertEquals(System.currentTimeMillis() > nine.getTimeInMillis(), ring.last(0xF4, 0x00) != null);

        // the service goes away, as when the system stops it: a tap says the ring is not connected
        shadowOf(context).getBoundServiceConnections().get(0).onServiceDisconnected(new ComponentName(context, BluetoothLeService.class));
        ShadowToast.reset();
        app.main().findViewById(R.id.iv_sync).performClick();
        AppHost.idle();
        assertEquals(context.getString(R.string.device_not_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveActivityIsSavedAndRefreshesTheStepsCard() {
        Ring ring = Ring.paired("MS1020", ADDRESS, "20.4A.01.00");
        AppHost app = connectFromHomePage();
        ring.sendLive(1, 4321);
        AppHost.idleFor(1);
        StateModel last = DataSupport.findLast(StateModel.class);
        assertEquals(4321, last.getSteps());
        assertTrue(broadcasts().contains("com.obneno.ring.funsport2.ACTION_ACTION_CHANGED"));
        assertEquals("4321 steps", ((android.widget.TextView) app.main().findViewById(R.id.tv_count)).getText().toString());

        // A frame with the state alone keeps today's last step count.
        ring.sendRealtime(0x02, 0x00, 3, 0, 0, 0, 0);
        AppHost.idleFor(1);
        last = DataSupport.findLast(StateModel.class);
        assertEquals(3, last.getState());
        assertEquals(4321, last.getSteps());
    }

    @Test
    public void aLowBatteryIsNotified() {
        Ring ring = Ring.paired("MS1020", ADDRESS, "20.4A.01.00");
        AppHost app = connectFromHomePage();
        ring.sendBattery(15, 3);
        AppHost.idleFor(1);
        assertEquals(15, SPUtils.get(context, "batt_percentage", 0));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(context.getString(R.string.low_battery),
                shadowOf(shadowOf(nm).getNotification(2)).getContentText());

        ring.sendBattery(96, MainActivity.BATT_STATE_CHARGING);
        AppHost.idleFor(1);
        assertEquals(context.getString(R.string.full_battery),
                shadowOf(shadowOf(nm).getNotification(2)).getContentText());
    }

    @Test
    public void protocolEdges() {
        // A ring with no history answers the start with an all-zero base: nothing is saved but
        // the current state, and the sync still ends with the ring's clock set.
        Ring ring = Ring.paired("MS1020", ADDRESS, "20.4A.01.00");
        connectFromHomePage();
        assertEquals(1, DataSupport.findAll(StateModel.class).size());
        assertNotNull(ring.last(0x04, 0x00));

        // A record that comes before any base has no time to stand at and is dropped.
        ring.sendRealtime(0xF4, 0x02, 0, 0, 1, 1, 10, 0, 50, 0);
        AppHost.idleFor(1);
        assertEquals(1, DataSupport.findAll(StateModel.class).size());
    }

    @Test
    public void aShortFirmwareValueEndsTheConnection() {
        Ring ring = Ring.paired("MS1020", ADDRESS, "20.4A.01.00");
        ring.firmware = new byte[11];
        AppHost app = connectFromHomePage();
        assertFalse(app.ble().getConnectionState());
        assertFalse(SPUtils.contains(context, "firmware_version"));
        assertNull(ring.last(0x05));
    }
}
