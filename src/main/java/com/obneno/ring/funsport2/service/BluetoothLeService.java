package com.obneno.ring.funsport2.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2._log._Raw;
import com.obneno.ring.funsport2._log._SleepRaw;
import com.obneno.ring.funsport2._log._SleepState;
import com.obneno.ring.funsport2._log._Sync;
import com.obneno.ring.funsport2.activity.MainActivity;
import com.obneno.ring.funsport2.constant.Constant;
import com.obneno.ring.funsport2.model.AlarmModel;
import com.obneno.ring.funsport2.model.StateModel;
import com.obneno.ring.funsport2.ota.OTA;
import com.obneno.ring.funsport2.utils.SPUtils;
import com.obneno.ring.funsport2.utils.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.litepal.crud.DataSupport;

/**
 * Clients reach the instance through LocalBinder.getService(); the service is also started sticky
 * and kept in the foreground, so the connection and its callbacks can outlive the binding
 * activity.
 */
public class BluetoothLeService extends Service {

    public static final String TAG = BluetoothLeService.class.getSimpleName();
    public static final boolean DEBUG = true;

    /**
     * Primary service of the device; onServicesDiscovered requires it, and every read,
     * notification and control write below looks its characteristics up under this service.
     */
    public static final UUID YOHO_SERVICE = UUID.fromString(
            "a1b20001-c3d4-4e5f-8a9b-0c1d2e3f4a5b");

    public static final UUID YOHO_USER_INFO = UUID.fromString(
            "a1b20002-c3d4-4e5f-8a9b-0c1d2e3f4a5b");

    /**
     * Read once per connection while ConnectSeq is SEQ_READ_FW_VER; the firmware version bytes sit
     * at offsets 11 to 14 of its value.
     */
    public static final UUID YOHO_DEVICE_INFO = UUID.fromString(
            "a1b20003-c3d4-4e5f-8a9b-0c1d2e3f4a5b");

    /**
     * Both read and notified; in either case byte 0 is taken as the percentage and byte 7 as the
     * state, and both are stored and broadcast.
     */
    public static final UUID YOHO_BATTERY_INFO = UUID.fromString(
            "a1b20004-c3d4-4e5f-8a9b-0c1d2e3f4a5b");

    /**
     * Notifications here are sorted by their first byte: 0xF4 frames belong to the new sync
     * protocol, 0xF3 frames carry blood pressure, and anything else is read as a 16-bit flag word
     * describing a live report.
     */
    public static final UUID YOHO_REALTIME_DATA = UUID.fromString(
            "a1b20005-c3d4-4e5f-8a9b-0c1d2e3f4a5b");

    /**
     * Notifications from this characteristic are the frames of the old sync protocol and go to
     * procSync_Old.
     */
    public static final UUID YOHO_SYNC_DATA = UUID.fromString(
            "a1b20006-c3d4-4e5f-8a9b-0c1d2e3f4a5b");

    /**
     * Target of every command write in this class; its write completions drive the ConnectSeq
     * chain in onCharacteristicWrite.
     */
    public static final UUID YOHO_CONTROL = UUID.fromString(
            "a1b20007-c3d4-4e5f-8a9b-0c1d2e3f4a5b");
    /**
     * Standard Client Characteristic Configuration descriptor (0x2902); writing
     * ENABLE_NOTIFICATION_VALUE to it makes the device start sending notifications for its
     * characteristic.
     */
    public static final UUID YOHO_CHARACTERISTIC_CONFIGURATION = UUID.fromString(
            "00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Separate service and characteristic used only by the OTA write helpers at the end of the
     * class.
     */
    public static final UUID SPP_DATA_OTA_SERVICE = UUID.fromString(
            "a1b20100-c3d4-4e5f-8a9b-0c1d2e3f4a5b");
    public static final UUID SPP_DATA_OTA = UUID.fromString(
            "a1b20101-c3d4-4e5f-8a9b-0c1d2e3f4a5b");

    private final IBinder mBinder = new LocalBinder();

    /**
     * Public so bound clients can reach the adapter and the GATT handle directly; mBluetoothGatt
     * is replaced on each connect and set to null by gattClose, so readers must expect null
     * between connections.
     */
    public BluetoothAdapter mBluetoothAdapter;
    public BluetoothGatt mBluetoothGatt;
    public BluetoothManager mBluetoothManager;

    /**
     * The same id is passed to startForeground and to later notify calls, which is how the
     * connected or disconnected text replaces the existing foreground notification instead of
     * adding a second one.
     */
    private static final int FOREGROUND_ID = 1031;
    private NotificationManager notificationManager;

    /**
     * Set only in onConnectionStateChange; getConnectionState also needs an enabled adapter and a
     * non-null GATT before it reports a connection.
     */
    public int mConnectionState = STATE_DISCONNECTED;
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 2;

    /**
     * Static handshake between disconnect() and onConnectionStateChange: set before asking for a
     * disconnect, read when the disconnect arrives to skip the reconnect timer, then cleared so
     * the next unexpected drop reconnects again.
     */
    public static boolean isNormalDisconnected = false;

    /**
     * getDeviceType returns one of these three values; the receiver and the write chain branch on
     * them to choose the old or new command formats.
     */
    public static final int DEVICE_TYPE_MS1001 = 0x03E9;
    public static final int DEVICE_TYPE_MS1020 = 0x03FC;
    public static final int DEVICE_TYPE_F0 = 0x03FD;

    /**
     * Selector passed to notifyOtherApp_New to decide which of its two app flags is set.
     */
    public static final int OTHER_APP_WECHAT = 1;
    public static final int OTHER_APP_QQ = 2;

    /**
     * Step tags kept in ConnectSeq; they are never written to the device, only compared in the
     * read, write and descriptor callbacks to decide what the completed request was and what comes
     * next.
     */
    public static final int SEQ_NON = 0x0000;
    public static final int SEQ_READ_FW_VER = 0x0001;
    public static final int SEQ_READ_BATT = 0x0002;
    public static final int SEQ_SET_BATT_NOTIFY = 0x0003;
    public static final int SEQ_SET_RT_NOTIFY = 0x0004;
    public static final int SEQ_SET_SYNC_NOTIFY = 0x0005;
    public static final int SEQ_SET_VIBRATE = 0x0006;
    public static final int SEQ_SET_LONGSIT = 0x0007;
    public static final int SEQ_SET_PROTECT = 0x0008;
    public static final int SEQ_SET_PROFILE = 0x0009;
    public static final int SEQ_SET_SMART_ALARM = 0x000A;
    public static final int SEQ_SET_DISPLAY = 0x000B;
    public static final int SEQ_SET_TIME = 0x000C;
    public static final int SEQ_START_OLD_SYNC = 0x0015;
    public static final int SEQ_START_NEW_SYNC = 0x0016;
    public static final int SEQ_NEW_SYNC_BASE = 0x001F;
    public static final int SEQ_NEW_SYNC_RECORD = 0x0020;
    public static final int SEQ_NEW_SYNC_CURRENT = 0x0021;
    public static final int SEQ_FIND_WRISTBAND = 0x0047;
    public static final int SEQ_WRITE_SINGLE_CMD = 0x0063;
    public static final int SEQ_SET_HR_TEST = 0x0051;
    public static final int SEQ_SET_BP_TEST = 0x0052;
    public static final int SEQ_START_REPORT_RAW_LOG = 0x005D;
    public static final int SEQ_START_REPORT_SLEEP_LOG = 0x005E;
    /**
     * Thresholds compared against the firmware byte at offset 13: at or below
     * USE_NEW_SYNC_PROTOCOL_CD the old sync protocol is used, and below USE_NEW_FORMULA_CD the
     * new_formula preference is stored as false.
     */
    public static final int USE_NEW_SYNC_PROTOCOL_CD = 0x0049;
    public static final int USE_NEW_FORMULA_CD = 0x0035;
    /**
     * Static, so one step value is shared by everything in the process; onCreate, onDestroy and
     * every connection change reset it to SEQ_NON, and each receiver command overwrites it, so a
     * command sent during the connect chain changes which case the next write completion takes.
     */
    private static int ConnectSeq = SEQ_NON;

    public static final int SEQ_OTA_NON = 0x0000;
    public static final int SEQ_OTA_SET_PARAM = 0x0001;
    public static final int SEQ_OTA_START = 0x0002;
    public static final int SEQ_OTA_PROCESS = 0x0003;
    public static final int SEQ_OTA_STOP = 0x0004;
    /**
     * OTA step, read and written by outside code through getOTAFlow and setOTAFlow; every
     * connection change resets it to SEQ_OTA_NON.
     */
    public static int otaSeq = SEQ_OTA_NON;
    /**
     * Empty until the firmware read succeeds; chkOTA splits it on dots and expects four two-digit
     * hex fields.
     */
    private String connectedFwVer = "";

    /**
     * 0 idle, 1 ringing, 2 off hook, as set by the call actions in the receiver; the delayed
     * runnable started on ringing checks it five seconds later.
     */
    private int phoneState = 0;
    /**
     * Epoch milliseconds taken from a sync base frame; history records are saved only while it is
     * greater than zero, and it is reset at the end of each sync and on every connection change.
     */
    private long syncBaseTime = 0;

    /**
     * Flags for the new sync handshake: onCharacteristicWrite sets each one when the matching
     * confirmation write completes, and the waitSync runnables poll them every 100 ms before
     * sending the next confirmation.
     */
    private boolean useNewSyncProtocol = false;
    private boolean isNewSyncStartWritten = false;
    public boolean isSyncBaseWritten = false;
    public boolean isSyncRecordWritten = false;
    public boolean isSyncCurrentWritten = false;
    private boolean isHasSyncRecord = false;
    public int syncSeq = 0;

    /**
     * Optional log file writers; notification handlers write to them only when they are non-null,
     * and closeAllFileStream stops and clears all four.
     */
    private _Sync _sync;
    private _Raw _raw;
    private _SleepRaw _sRaw;
    private _SleepState _sState;

    @Override
    public IBinder onBind(Intent intent) {
        if (DEBUG) {
            Log.i(TAG, "onBind()");
        }
        return mBinder;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        if (DEBUG) {
            Log.i(TAG, "onUnbind()");
        }
        // After using a given device, you should make sure that
        disconnect();
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        if (DEBUG) {
            Log.i(TAG, "onCreate()");
        }
        super.onCreate();
        android.os.Process.setThreadPriority(android.os.Process.myTid(),
                android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

        ConnectSeq = SEQ_NON;

        // Not exported where the system allows it: only this app and the system reach the ring.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, setIntentFilter(), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, setIntentFilter());// Register receiver
        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);// Set notification
        startForeground(FOREGROUND_ID, getForegroundNotification(
                getConnectionState() ? getString(R.string.device_connected) : getString(R.string.device_disconnected)));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DEBUG) {
            Log.i(TAG, "onStartCommand");
        }
        return START_STICKY;// Don't require deliver Intent again, after terminated, started again automatic
    }

    @Override
    public void onDestroy() {
        if (DEBUG) {
            Log.i(TAG, "onDestroy");
        }
        super.onDestroy();
        ConnectSeq = SEQ_NON;
        unregisterReceiver(receiver);
        reConnectTimer.cancel();
        gattClose();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (DEBUG) {
            Log.i(TAG, "onTaskRemoved()");
        }
        super.onTaskRemoved(rootIntent);
    }

    // Create folder
    public static void mkDir(String folder) {
        String folder_name = Environment.getExternalStorageDirectory().toString() + "/" + folder + "/";
        File file = new File(folder_name);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Stops each open log writer and sets the field to null, which switches off the matching
     * logging branches in the notification handlers; runs on every connection state change.
     */
    private void closeAllFileStream() {
        if (_raw != null) {
            _raw.stop();
            _raw = null;
        }
        if (_sRaw != null) {
            _sRaw.stop();
            _sRaw = null;
        }
        if (_sState != null) {
            _sState.stop();
            _sState = null;
        }
        if (_sync != null) {
            _sync.stop();
            _sync = null;
        }
    }

    // Set notification
    public Notification getForegroundNotification(String content) {
        PendingIntent activityPendingIntent =
                PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);

        Notification noti = new NotificationCompat.Builder(this)
                // 設置通知的四要素：標題，內容，小圖標，PendingIntent
                .setContentTitle(getString(R.string.app_name))
                .setContentText(content)
                .setSmallIcon(getNotificationIcon())// notification bar icon
                .setContentIntent(activityPendingIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true)
                .getNotification();

        noti.flags |= Notification.FLAG_FOREGROUND_SERVICE | Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        return noti;
    }

    /**
     * On API level M or newer a transparent small icon is used, except on two device brands
     * matched by Build.BRAND, which, like older releases, get the launcher icon.
     */
    public int getNotificationIcon() {
        // VIVO & OPPO and devices below M use the launcher icon
        return !Build.BRAND.equalsIgnoreCase("vivo") && !Build.BRAND.equalsIgnoreCase("oppo")
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.drawable.transparent_notification : R.mipmap.ic_launcher;
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initBluetooth() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                if (DEBUG) {
                    Log.e(TAG, "Unable to initBluetooth BluetoothManager.");
                }
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            if (DEBUG) {
                Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            }
            return false;
        }
        return true;
    }

    /**
     * Gate for every connect path: false when initBluetooth has not succeeded or Bluetooth is
     * switched off.
     */
    private boolean chkBluetooth() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * Returns a type code from the connected device's name. The default 1020 equals
     * DEVICE_TYPE_MS1020 (0x03FC), so no connection, a null name or any unknown name all give
     * MS1020; only an exact "MS1001" gives 0x03E9 and "F0" in any case gives 0x03FD.
     */
    private int getDeviceType() {
        int deviceType = 1020;// Set MS1020 as default
        if (getConnectedDevice() != null) {
            String deviceName = getConnectedDevice().getName();
            if (deviceName != null) {
                // Set according to device name
                if (deviceName.equals("MS1001")) {
                    deviceType = DEVICE_TYPE_MS1001;
                } else if (!deviceName.equals("MS1001")) {
                    if (deviceName.equalsIgnoreCase("F0")) {
                        deviceType = DEVICE_TYPE_F0;
                    }
                }
            }
        }
        return deviceType;
    }

    /**
     * The action strings here must match the comparisons in the receiver character for character;
     * the profile action is written without a dot before ACTION in both places, so senders must
     * use that exact spelling.
     */
    private IntentFilter setIntentFilter() {
        final IntentFilter filter = new IntentFilter();

        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);// Get bond state while connected

        filter.addAction("com.obneno.ring.funsport2.ACTION_SET_HEART_RATE_TEST");
        filter.addAction("com.obneno.ring.funsport2.ACTION_SET_BLOOD_PRESSURE_TEST");
        filter.addAction("com.obneno.ring.funsport2.ACTION_FIND_WRISTBAND");
        filter.addAction("com.obneno.ring.funsport2.ACTION_SET_SELFIE");
        filter.addAction("com.obneno.ring.funsport2.ACTION_SET_VIBRATE");
        filter.addAction("com.obneno.ring.funsport2.ACTION_SET_LONGSIT");
        filter.addAction("com.obneno.ring.funsport2.ACTION_SET_PROTECT");
        filter.addAction("com.obneno.ring.funsport2.ACTION_SET_SMART_ALARM");
        filter.addAction("com.obneno.ring.funsport2ACTION_SET_PROFILE");
        filter.addAction("com.obneno.ring.funsport2.ACTION_SET_DISPLAY");

        filter.addAction("com.obneno.ring.funsport2.ACTION_START_MANUAL_SYNC");
        filter.addAction("com.obneno.ring.funsport2.ACTION_START_AUTO_SYNC");

        filter.addAction("com.obneno.ring.funsport2.ACTION_INCOMING_RINGING");
        filter.addAction("com.obneno.ring.funsport2.ACTION_INCOMING_OFFHOOK");
        filter.addAction("com.obneno.ring.funsport2.ACTION_INCOMING_IDLE");
        filter.addAction("com.obneno.ring.funsport2.ACTION_RECV_SMS");
        filter.addAction("com.obneno.ring.funsport2.ACTION_WECHAT_NOTIFICATION");
        filter.addAction("com.obneno.ring.funsport2.ACTION_QQ_NOTIFICATION");

        return filter;
    }

    /**
     * Returns the outer service instance, giving bound clients direct access to its public fields
     * and methods.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully.
     * The connection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)} callback.
     */
    public boolean connect(final String address) {
        reConnectTimer.cancel();
        if (chkBluetooth()) {
            final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
            if (device == null) {
                return false;
            }
            if (device.getName() == null) {
                return false;
            }
            // We want to directly connect to the device, so we are setting the autoConnect parameter to false.
            mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
            return true;
        }
        return false;
    }

    /**
     * Same checks as connect but for a device object that is already known; it neither cancels the
     * reconnect timer nor reports whether the attempt started.
     */
    public void connectDirectly(final BluetoothDevice device) {

        if (!chkBluetooth()) {
            return;
        }

        if (device == null) {
            return;
        }

        if (device.getName() == null) {
            return;
        }

        // We want to directly connect to the device, so we are setting the autoConnect parameter to false.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)} callback.
     */
    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            if (DEBUG) {
                Log.w(TAG, "BluetoothAdapter not initialized");
            }
            return;
        }
        isNormalDisconnected = true;// Asked for, so no reconnect follows
        mBluetoothGatt.disconnect();// onConnectionStateChange()
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are released properly.
     */
    public void gattClose() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Calls the hidden removeBond method by reflection because no public API exists for it; any
     * failure is printed and swallowed, so the caller is never told whether the bond was removed.
     */
    private void unBondDevice(BluetoothDevice device) {
        if (DEBUG) {
            Log.i(TAG, "unBondDevice() - " + device.getAddress());
        }
        try {
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the bond only from the bonded device whose address matches; used when a device lacks
     * the expected service.
     */
    private void unBondCurrentDevices(String address) {
        if (DEBUG) {
            Log.i(TAG, "unBondCurrentDevices() - " + address);
        }
        if (address != null) {
            Set<BluetoothDevice> devices = getBondedDevices();
            for (BluetoothDevice device : devices) {
                if (device.getName() != null && device.getAddress().equals(address)) {
                    unBondDevice(device);
                }
            }
        }
    }

    /**
     * Removes every named bonded device except the one at the given address; it runs when the
     * final SEQ_SET_TIME write completes, so after a full connect chain only the current device
     * stays bonded.
     */
    private void unBondOtherDevices(String address) {
        if (DEBUG) {
            Log.i(TAG, "unBondOtherDevices - " + address);
        }
        if (address != null) {
            Set<BluetoothDevice> devices = getBondedDevices();
            for (BluetoothDevice device : devices) {
                if (device.getName() != null && !device.getAddress().equals(address)) {
                    unBondDevice(device);
                }
            }
        }
    }

    // Clears the GATT service cache through the hidden refresh() method
    private boolean refreshDeviceCache(BluetoothGatt gatt) {
        boolean isSuccess = false;
        try {
            Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                isSuccess = (Boolean) refresh.invoke(gatt);
            }
        } catch (Exception e) {

        }
        return isSuccess;
    }

    // Callback method GATT client
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (DEBUG) {
                Log.i(TAG, "onConnectionStateChange()" + " - status = " + status + ", newState = " + newState);
            }
            ConnectSeq = SEQ_NON;
            otaSeq = SEQ_OTA_NON;

            connectedFwVer = "";
            syncBaseTime = 0L;
            useNewSyncProtocol = false;
            resetNewSyncParas();
            closeAllFileStream();

            // Only a successful status with STATE_CONNECTED counts as connected; any error status,
            // even when paired with a connected state, goes down the disconnect path.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectionState = STATE_CONNECTED;
                if (DEBUG) {
                    Log.i(TAG, "STATE_CONNECTED");
                }

                Notification notification = getForegroundNotification(
                        getString(R.string.device_connected));
                notificationManager.notify(FOREGROUND_ID, notification);

                // When a physical layer connection is established between the Central and Peripheral devices,
                // in the CONNECTED state you should immediately complete the Service and Characteristic discovery process
                boolean isDiscoverServices = gatt.discoverServices();
                if (DEBUG) {
                    Log.i(TAG, "discoverServices - " + isDiscoverServices);
                }

                // Sent before service discovery finishes, so receivers must not assume the
                // device's characteristics are ready yet.
                final Intent intent = new Intent("com.obneno.ring.funsport2.ACTION_GATT_CONNECTED");
                sendBroadcast(intent);

            } else {
                mConnectionState = STATE_DISCONNECTED;
                if (DEBUG) {
                    Log.i(TAG, "STATE_DISCONNECTED");
                }

                Notification notification = getForegroundNotification(
                        getString(R.string.device_disconnected));
                notificationManager.notify(FOREGROUND_ID, notification);

                // Only need to call onClose() to ensure any resources held by GATT to be released.
                refreshDeviceCache(gatt);// When instructed to reconnect device, the current BluetoothGatt will clear cache to re-read service
                gattClose();
                OTA.close();

                final Intent intent = new Intent("com.obneno.ring.funsport2.ACTION_GATT_DISCONNECTED");
                sendBroadcast(intent);

                // An unexpected drop restarts the 30 second timer from zero; the 100 ms sleep
                // blocks this callback thread briefly between cancel and start. After a requested
                // disconnect the flag is cleared here, so only one drop is treated as intended.
                if (!isNormalDisconnected) {
                    try {
                        reConnectTimer.cancel();// When disconnect setup at exception state, refresh current reconnect
                        SystemClock.sleep(100);
                        reConnectTimer.start();
                    } catch (IllegalArgumentException e) {
                    }
                } else {
                    reConnectTimer.cancel();// Normal disconnect needs no reconnect
                    isNormalDisconnected = false;
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (DEBUG) {
                Log.i(TAG, "onServicesDiscovered" + " - status = " + status);
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                boolean isServiceExist = false;

                List<BluetoothGattService> gattServices = gatt.getServices();

                // Check if service exists
                for (int i = 0; i < gattServices.size(); i++) {
                    String uuid = gattServices.get(i).getUuid().toString();
                    if (DEBUG) {
                        Log.i(TAG, "onServicesDiscovered() - uuid: " + uuid);
                    }
                    if (uuid.equals(YOHO_SERVICE.toString())) {
                        isServiceExist = true;
                    }
                }

                if (isServiceExist) {
                    final Intent intent = new Intent("com.obneno.ring.funsport2.ACTION_GATT_SERVICES_DISCOVERED");
                    sendBroadcast(intent);

                    // If service exists, step start seq, read Firmware version
                    ConnectSeq = SEQ_READ_FW_VER;// Start seq, read Firmware version
                    readFWVersion(gatt);
                } else {
                    // If service not exists, unbond this device
                    unBondCurrentDevices(gatt.getDevice().getAddress());
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS + 1 && characteristic.getUuid().equals(YOHO_DEVICE_INFO)) {
                if (DEBUG) {
                    Log.i(TAG, "Read firmware version - Status == 1.");
                }
                disconnect();
            } else if (status == BluetoothGatt.GATT_SUCCESS) {
                if (DEBUG) {
                    Log.i(TAG, "onCharacteristicRead " + gatt.getDevice().getName() + " "
                            + gatt.getDevice().getAddress() + " " + characteristic.getUuid().toString() + " <- "
                            + TextUtils.bytes2HexString(characteristic.getValue()) + " status = " + status);
                }

                // Read Firmware version
                if (characteristic.getUuid().equals(YOHO_DEVICE_INFO)) {
                    // The step check means a firmware read started outside the connect chain is
                    // logged but changes nothing.
                    if (ConnectSeq == SEQ_READ_FW_VER) {
                        int fwByte0, fwByte1, fwByte2, fwByte3;
                        // getIntValue returns null when the offset is past the end of the value,
                        // and unboxing that into an int throws, so a value shorter than 15 bytes
                        // ends up in the disconnect below.
                        try {
                            fwByte0 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 11);// 0.0.0.D
                            fwByte1 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 12);// A.0.0.0
                            fwByte2 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 13);// 0.B.0.0
                            fwByte3 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 14);// 0.0.C.0
                        } catch (NullPointerException e) {
                            if (DEBUG) {
                                Log.i(TAG, "Read firmware version - NullPointerException.");
                            }
                            disconnect();
                            return;
                        }

                        // Exactly one of the two branches runs: for example a byte of 0x34 stores
                        // false and 0x35 or more stores true.
                        if (fwByte2 < USE_NEW_FORMULA_CD) {
                            SPUtils.put(getBaseContext(), "new_formula", false);
                        } else if (fwByte2 >= USE_NEW_FORMULA_CD) {
                            SPUtils.put(getBaseContext(), "new_formula", true);
                        }

                        connectedFwVer = String.format("%02X", fwByte1) + "." + String.format("%02X", fwByte2) + "."
                                + String.format("%02X", fwByte3) + "." + String.format("%02X", fwByte0);
                        if (DEBUG) {
                            Log.i(TAG, "connectedFwVer = " + connectedFwVer);
                        }

                        // Save Firmware version to Preferences
                        SPUtils.put(getBaseContext(), "dev_info_addr", getConnectedAddress());
                        SPUtils.put(getBaseContext(), "firmware_version", connectedFwVer);

                        // Save data address to Preferences
                        SPUtils.put(getBaseContext(), "data_address", getConnectedAddress());

                        final Intent intent = new Intent("com.obneno.ring.funsport2.ACTION_READ_FIRMWARE_VERSION");
                        intent.putExtra("firmware_version", connectedFwVer);
                        sendBroadcast(intent);
                        // Runs after connectedFwVer is set, since chkOTA splits that string; it
                        // only broadcasts a suggestion and does not affect the chain.
                        chkOTA();

                        // For example 0x49 keeps the old protocol and 0x4A switches to the new
                        // one. On the old protocol the chain continues only when the device is
                        // already bonded; otherwise it waits for ACTION_BOND_STATE_CHANGED with
                        // BOND_BONDED in the receiver, which resumes at readBattery.
                        if (fwByte2 <= USE_NEW_SYNC_PROTOCOL_CD) {
                            useNewSyncProtocol = false;
                            if (DEBUG) {
                                Log.i(TAG, "useNewSyncProtocol = " + useNewSyncProtocol);
                            }

                            // Only continue when the connected device is already bonded
                            boolean isBonded = false;
                            Set<BluetoothDevice> pairedDevices = getBondedDevices();
                            // Scans all bonded devices for the connected address; isBonded can be
                            // set to true by an earlier match and is only forced back to false
                            // when there is no connected device.
                            for (BluetoothDevice device : pairedDevices) {
                                if (device.getName() != null) {
                                    if (getConnectedDevice() == null) {
                                        isBonded = false;
                                        continue;
                                    }
                                    if (device.getAddress().equals(getConnectedDevice().getAddress())){
                                        isBonded = true;
                                    }
                                }
                            }

                            if (DEBUG) {
                                Log.i(TAG, "isBonded = " + isBonded);
                            }

                            if (isBonded) {
                                ConnectSeq = SEQ_READ_BATT;
                                readBattery(gatt);
                            }
                        } else if (fwByte2 > USE_NEW_SYNC_PROTOCOL_CD) {
                            useNewSyncProtocol = true;
                            if (DEBUG) {
                                Log.i(TAG, "useNewSyncProtocol = " + useNewSyncProtocol);
                            }

                            // New sync protocol does not wait for bonding
                            ConnectSeq = SEQ_READ_BATT;
                            readBattery(gatt);
                        }
                    }
                }

                // Read battery information
                if (characteristic.getUuid().equals(YOHO_BATTERY_INFO)) {
                    // The step check keeps a battery read from the receiver's bond handler or an
                    // outside caller from restarting notification setup twice.
                    if (ConnectSeq == SEQ_READ_BATT) {
                        int percentage = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                        int state = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);

                        if (DEBUG) {
                            Log.i(TAG, "percentage = " + percentage);
                            Log.i(TAG, "state = " + state);
                        }

                        SPUtils.put(getBaseContext(), "dev_info_addr", getConnectedAddress());
                        SPUtils.put(getBaseContext(), "batt_percentage", percentage);
                        SPUtils.put(getBaseContext(), "batt_status", state);

                        final Intent intent = new Intent("com.obneno.ring.funsport2.ACTION_READ_BATTERY");
                        intent.putExtra("batt_percentage", percentage);
                        intent.putExtra("batt_status", state);
                        sendBroadcast(intent);

                        // Set batter notification
                        ConnectSeq = SEQ_SET_BATT_NOTIFY;
                        setBattNotification(gatt);
                    }
                }

            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (DEBUG) {
                    Log.i(TAG, "onCharacteristicWrite " + gatt.getDevice().getName() + " "
                            + gatt.getDevice().getAddress() + " " + characteristic.getUuid().toString() + " -> "
                            + TextUtils.bytes2HexString(characteristic.getValue()) + " status = " + status);
                }

                if (characteristic.getUuid().equals(YOHO_CONTROL)) {
                    // File name stamp for the log files opened below, for example
                    // "yyyyMMdd_HHmmss" plus ".txt".
                    SimpleDateFormat sdf_Sleep = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                    switch (ConnectSeq) {
                        // These steps are advanced by onDescriptorWrite; a control write that
                        // completes while they are set is left alone here.
                        case SEQ_SET_BATT_NOTIFY:
                            break;
                        case SEQ_SET_RT_NOTIFY:
                            break;

                        case SEQ_SET_VIBRATE:// 6
                            ConnectSeq = SEQ_SET_LONGSIT;// +1
                            setLongSit(gatt,
                                    (boolean) SPUtils.get(getBaseContext(), "long_sit", false));
                            break;

                        case SEQ_SET_LONGSIT:// 7
                            ConnectSeq = SEQ_SET_PROTECT;// +1
                            setProtect(gatt,
                                    (boolean) SPUtils.get(getBaseContext(), "protect_device", false));
                            break;

                        case SEQ_SET_PROTECT:// 8
                            ConnectSeq = SEQ_SET_PROFILE;// +1
                            setProfile(gatt);
                            break;

                        case SEQ_SET_PROFILE:// 9
                            ConnectSeq = SEQ_SET_SMART_ALARM;
                            setSmartAlarm(gatt);
                            break;

                        // getDeviceType only returns one of these three codes, so exactly one
                        // branch runs; MS1001 goes straight to the old sync without a display
                        // write.
                        case SEQ_SET_SMART_ALARM:
                            if (getDeviceType() == DEVICE_TYPE_MS1001) {// For MS1001, skip setting display
                                ConnectSeq = SEQ_START_OLD_SYNC;
                                startOldSync(gatt);// Start sync
                            } else if (getDeviceType() == DEVICE_TYPE_MS1020 || getDeviceType() == DEVICE_TYPE_F0) {
                                ConnectSeq = SEQ_SET_DISPLAY;
                                setDisplay(gatt);// Set display
                            }
                            break;

                        // Stores the resolved type for other screens and picks the sync protocol
                        // from the firmware check made earlier in this connection.
                        case SEQ_SET_DISPLAY:// 11
                            SPUtils.put(getBaseContext(), "device_type", getDeviceType());
                            final Intent intent = new Intent("com.obneno.ring.funsport2.ACTION_CHK_DISPLAY");
                            sendBroadcast(intent);

                            if (useNewSyncProtocol) {
                                ConnectSeq = SEQ_START_NEW_SYNC;
                                startNewSync(gatt);// Start sync
                            } else {
                                ConnectSeq = SEQ_START_OLD_SYNC;
                                startOldSync(gatt);// Start sync
                            }
                            break;

                        // These three cases only set flags; the next confirmation is sent by the
                        // waitSync runnables that poll them, not from this callback.
                        case SEQ_START_NEW_SYNC:
                            isNewSyncStartWritten = true;
                            break;
                        case SEQ_NEW_SYNC_BASE:
                            isSyncBaseWritten = true;
                            break;
                        case SEQ_NEW_SYNC_RECORD:
                            isSyncRecordWritten = true;
                            break;
                        // The current-state confirmation is the last write of the new sync, so the
                        // sync state is cleared, the sync time is stored and the clock write
                        // follows.
                        case SEQ_NEW_SYNC_CURRENT:
                            resetNewSyncParas();
                            SPUtils.put(getBaseContext(), "last_sync_time_long", System.currentTimeMillis());

                            ConnectSeq = SEQ_SET_TIME;
                            setTime(gatt);
                            break;

                        // Last step of the connect chain; the connected device is non-null here
                        // because the GATT that reported this write is still open.
                        case SEQ_SET_TIME:// 12
                            ConnectSeq = SEQ_NON;
                            unBondOtherDevices(getConnectedDevice().getAddress());
                            break;

                        // Single commands from the receiver all end here, returning the step to
                        // idle so a later unrelated write is not misread.
                        case SEQ_WRITE_SINGLE_CMD:
                            ConnectSeq = SEQ_NON;
                            break;

                        case SEQ_FIND_WRISTBAND:
                            ConnectSeq = SEQ_NON;

                            final Intent foundIntent = new Intent("com.obneno.ring.funsport2.ACTION_FIND_WRISTBAND_SUCCESSFUL");
                            sendBroadcast(foundIntent);
                            break;

                        case SEQ_SET_HR_TEST:
                            ConnectSeq = SEQ_NON;
                            break;
                        case SEQ_SET_BP_TEST:
                            ConnectSeq = SEQ_NON;
                            break;
                        // Opens a timestamped file under "MS Raw" when a raw report command
                        // completes. setRawLogNotify sets no step itself, so the caller must set
                        // SEQ_START_REPORT_RAW_LOG before calling it for this file to be opened.
                        case SEQ_START_REPORT_RAW_LOG:
                            File file_folder = new File(Environment.getExternalStorageDirectory() + "/MS Raw/");
                            if (!file_folder.exists()) {
                                mkDir("MS Raw");
                            }
                            _raw = new _Raw(Environment.getExternalStorageDirectory() + "/MS Raw/"
                                    + sdf_Sleep.format(new Date()).concat(".txt"));
                            ConnectSeq = SEQ_NON;
                            break;
                        // Opens two files under "MS Sleep" sharing the time stamp pattern, one for
                        // samples and one for states; this runs whenever the step tag matches,
                        // whichever value setSleepLogNotify wrote.
                        case SEQ_START_REPORT_SLEEP_LOG:
                            File file_folder_sleep = new File(Environment.getExternalStorageDirectory() + "/MS Sleep/");
                            if (!file_folder_sleep.exists()) {
                                mkDir("MS Sleep");
                            }
                            _sRaw = new _SleepRaw(Environment.getExternalStorageDirectory() + "/MS Sleep/"
                                    + sdf_Sleep.format(new Date()).concat("_raw.txt"));
                            _sState = new _SleepState(Environment.getExternalStorageDirectory() + "/MS Sleep/"
                                    + sdf_Sleep.format(new Date()).concat("_state.txt"));
                            ConnectSeq = SEQ_NON;
                            break;
                    }
                } else if (characteristic.getUuid().equals(SPP_DATA_OTA)) {
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (DEBUG) {
                Log.i(TAG, "onCharacteristicChanged " + gatt.getDevice().getName() + " "
                        + gatt.getDevice().getAddress() + " " + characteristic.getUuid().toString() + " <- "
                        + TextUtils.bytes2HexString(characteristic.getValue()));
            }

            // Same byte layout as the battery read, but it does not check ConnectSeq, so every
            // battery notification is stored and broadcast.
            if (characteristic.getUuid().equals(YOHO_BATTERY_INFO)) {
                int percentage = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                int state = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);

                SPUtils.put(getBaseContext(), "dev_info_addr", getConnectedAddress());
                SPUtils.put(getBaseContext(), "batt_percentage", percentage);
                SPUtils.put(getBaseContext(), "batt_status", state);

                final Intent intent = new Intent("com.obneno.ring.funsport2.ACTION_READ_BATTERY");
                intent.putExtra("batt_percentage", percentage);
                intent.putExtra("batt_status", state);
                sendBroadcast(intent);
            }

            if (characteristic.getUuid().equals(YOHO_SYNC_DATA)) {
                procSync_Old(characteristic);
            }

            if (characteristic.getUuid().equals(YOHO_REALTIME_DATA)) {
                int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

                // The first byte decides the frame kind; for 0xF3 frames only key 0x14 is handled,
                // sending systolic from byte 2 and diastolic from byte 3.
                if (flag == 0xF4) {// new sync protocol
                    procSync_New(characteristic);
                } else if (flag == 0xF3) {// Blood pressure
                    int key = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                    if (key == 0x14) {
                        final Intent intent = new Intent("com.obneno.ring.funsport2.ACTION_BLOOD_PRESSURE_CHANGED");
                        intent.putExtra("systolic",
                                characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2));
                        intent.putExtra("diastolic",
                                characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3));
                        sendBroadcast(intent);
                    }
                } else {
                    // Reads bytes 0 and 1 again as a little-endian 16-bit word: for example 0x03,
                    // 0x00 gives 3, so the steps and state bits are set and every other bit is
                    // clear.
                    flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0);// Collection character

                    byte isSteps = getBit(flag, 0);// Steps
                    byte isState = getBit(flag, 1);// Action
                    byte isLongsit = getBit(flag, 2);// Long seat reminder
                    byte isTakePic = getBit(flag, 3);// take pictures
                    byte isRaw = getBit(flag, 6);// RawData report
                    byte isSleep = getBit(flag, 8);// Sleep report
                    byte isHR = getBit(flag, 5);// Heart rate test

                    // The whole word is compared to 0x0080 before any bit test, so a sleep frame
                    // takes priority; the others are tested in order raw, picture, long-sit, heart
                    // rate, and a frame with several bits set is handled only by the first match.
                    if (flag == 0x0080) {// Sleep log
                        // Sleep frames are logged only while both sleep writers are open: count at
                        // byte 2, two signed 16-bit x, y, z samples at bytes 3 to 14, and the
                        // state at byte 15.
                        if ((_sRaw != null) && (_sState != null)) {
                            String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                                    .format(new Date(System.currentTimeMillis()));

                            int count = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
                            if (DEBUG) {
                                Log.i(TAG, "Sleep log, count = " + count);
                            }

                            int x1 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 3);
                            int y1 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 5);
                            int z1 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 7);
                            _sRaw.update(time, x1, y1, z1);

                            int x2 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 9);
                            int y2 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 11);
                            int z2 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 13);
                            _sRaw.update(time, x2, y2, z2);

                            int state = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 15);
                            _sState.update(time, state);
                        }
                    } else if (isRaw == 1) {
                        // Raw frames carry four signed 8-bit x, y, z triples at bytes 4 to 15;
                        // they are dropped unless the raw log file is open.
                        if (_raw != null) {
                            int x1 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 4);
                            int y1 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 5);
                            int z1 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 6);
                            _raw.update(x1, y1, z1);

                            int x2 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 7);
                            int y2 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 8);
                            int z2 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 9);
                            _raw.update(x2, y2, z2);

                            int x3 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 10);
                            int y3 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 11);
                            int z3 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 12);
                            _raw.update(x3, y3, z3);

                            int x4 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 13);
                            int y4 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 14);
                            int z4 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 15);
                            _raw.update(x4, y4, z4);
                        }
                    } else if (isTakePic == 1) {
                        final Intent intent = new Intent("com.obneno.ring.funsport2.ACTION_SELFIE_DETECTED");
                        sendBroadcast(intent);
                    } else if (isLongsit == 1) {
                        // The device report is forwarded only while the long_sit preference is on.
                        if ((boolean) SPUtils.get(getBaseContext(), "long_sit", false)) {
                            final Intent intent = new Intent("com.obneno.ring.funsport2.ACTION_LONGSIT_DETECTED");
                            sendBroadcast(intent);
                        }
                    } else if (isHR == 1) {
                        int hr = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10);

                        final Intent intent = new Intent("com.obneno.ring.funsport2.ACTION_HEART_RATE_CHANGED");
                        intent.putExtra("heartrate", hr);
                        sendBroadcast(intent);
                    } else {
                        // Default live report: state at byte 2 and a 32-bit little-endian step
                        // count at bytes 3 to 6.
                        int state = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
                        int steps = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 3);

                        if (DEBUG) {
                            Log.i(TAG, "state = " + state);
                            Log.i(TAG, "steps = " + steps);
                        }

                        // When the state bit is set but the steps bit is not, the stored record
                        // takes today's last saved step count instead of the frame's field, yet
                        // the broadcast below still carries the frame's raw steps.
                        if (isState == 1) {
                            if (isSteps == 1) {
                                procRealtime(state, steps);
                            } else {
                                procRealtime(state,(int) getTodayLastSteps());
                            }
                        } else {
                            procRealtime(state, steps);
                        }

                        final Intent intent = new Intent("com.obneno.ring.funsport2.ACTION_ACTION_CHANGED");
                        intent.putExtra("state", state);
                        intent.putExtra("steps", steps);
                        sendBroadcast(intent);
                    }
                }
            }
        }

        // Write to Descriptor
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (DEBUG) {
                Log.i(TAG, "onDescriptorWrite " + gatt.getDevice().getName() + " " + gatt.getDevice().getAddress() + " "
                        + descriptor.getCharacteristic().getUuid().toString() + " status = " + status);
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (descriptor.getCharacteristic().getUuid().equals(YOHO_BATTERY_INFO)) {
                    if (ConnectSeq == SEQ_SET_BATT_NOTIFY) {
                        // Enable real-time data protocol
                        ConnectSeq = SEQ_SET_RT_NOTIFY;
                        setRTNotification(gatt);
                    }
                }
                if (descriptor.getCharacteristic().getUuid().equals(YOHO_REALTIME_DATA)) {
                    if (ConnectSeq == SEQ_SET_RT_NOTIFY) {
                        // Enable sync data protocol
                        ConnectSeq = SEQ_SET_SYNC_NOTIFY;
                        setSyncNotification(gatt);
                    }
                }
                if (descriptor.getCharacteristic().getUuid().equals(YOHO_SYNC_DATA)) {
                    if (ConnectSeq == SEQ_SET_SYNC_NOTIFY) {
                        // Set alert
                        ConnectSeq = SEQ_SET_VIBRATE;
                        // Starts the control write chain with the stored message_shock setting;
                        // its completion lands in the SEQ_SET_VIBRATE case.
                        setVibrate(gatt, (boolean) SPUtils.get(getBaseContext(),
                                "message_shock", false));
                    }
                }
            }
        }
    };

    /**
     * Waits 30 seconds with ticks ignored, then reconnects to the target_address preference. If
     * the new attempt fails, the disconnect callback restarts this timer, so retries repeat every
     * 30 seconds until a requested disconnect, connect() or onDestroy cancels it.
     */
    private CountDownTimer reConnectTimer = new CountDownTimer(30000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            try {
                // An empty or malformed saved address makes getRemoteDevice throw
                // IllegalArgumentException, which is caught below and stops the timer instead of
                // retrying.
                String address = (String) SPUtils.get(getBaseContext(), "target_address", "");
                final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                if (device != null) {
                    if (device.getName() != null) {
                        mBluetoothGatt = null;
                        mBluetoothGatt = device.connectGatt(BluetoothLeService.this, false, mGattCallback);
                    }
                }
            } catch (IllegalArgumentException e) {
                cancel();
            }
        }
    };

    // Wait for start sync
    private final Handler waitSyncStartH = new Handler();
    private final Runnable waitSyncStartR = new Runnable() {
        @Override
        public void run() {
            if (isNewSyncStartWritten == true) {
                waitSyncStartH.removeCallbacks(waitSyncStartR);
                isNewSyncStartWritten = false;// Reset flag
                sendSyncBaseTimeConfirmation(mBluetoothGatt);
            } else {
                waitSyncStartH.removeCallbacks(waitSyncStartR);
                waitSyncStartH.postDelayed(waitSyncStartR, 100);
            }
        }
    };

    // Wait for history record sync
    private final Handler waitSyncRecordH = new Handler();
    /**
     * Before confirming a history record, waits for the write that came before it: when syncSeq is
     * 0 that is the base confirmation, otherwise the previous record's confirmation. Each
     * confirmation echoes syncSeq, which procSync_New sets from the frame just parsed.
     */
    private final Runnable waitSyncRecordR = new Runnable() {
        @Override
        public void run() {
            if (syncSeq == 0) {// First record, wait for the base confirmation to be written
                if (isSyncBaseWritten == true) {
                    waitSyncRecordH.removeCallbacks(waitSyncRecordR);
                    isSyncBaseWritten = false;// Reset flag
                    sendSyncRecordConfirmation(mBluetoothGatt, syncSeq);
                } else {
                    waitSyncRecordH.removeCallbacks(waitSyncRecordR);
                    waitSyncRecordH.postDelayed(waitSyncRecordR, 100);
                }
            } else {
                if (isSyncRecordWritten == true) {
                    waitSyncRecordH.removeCallbacks(waitSyncRecordR);
                    isSyncRecordWritten = false;// Reset flag
                    sendSyncRecordConfirmation(mBluetoothGatt, syncSeq);
                } else {
                    waitSyncRecordH.removeCallbacks(waitSyncRecordR);
                    waitSyncRecordH.postDelayed(waitSyncRecordR, 100);
                }
            }
        }
    };


    // Wait for current status sync
    private final Handler waitSyncCurrentH = new Handler();
    /**
     * Before confirming the current state, waits for whichever confirmation came last: the base
     * one when no history frame arrived in this sync, otherwise the last record one.
     */
    private final Runnable waitSyncCurrentR = new Runnable() {
        @Override
        public void run() {
            if (isHasSyncRecord == false) {// No history records, wait for the base confirmation to be written
                if (isSyncBaseWritten == true) {
                    waitSyncCurrentH.removeCallbacks(waitSyncCurrentR);
                    isSyncBaseWritten = false;// Reset flag
                    sendSyncCurrentConfirmation(mBluetoothGatt);
                } else {
                    waitSyncCurrentH.removeCallbacks(waitSyncCurrentR);
                    waitSyncCurrentH.postDelayed(waitSyncCurrentR, 100);
                }
            } else {
                if (isSyncRecordWritten == true) {
                    waitSyncCurrentH.removeCallbacks(waitSyncCurrentR);
                    isSyncRecordWritten = false;// Reset flag
                    sendSyncCurrentConfirmation(mBluetoothGatt);
                } else {
                    waitSyncCurrentH.removeCallbacks(waitSyncCurrentR);
                    waitSyncCurrentH.postDelayed(waitSyncCurrentR, 100);
                }
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Runs on the main thread; each branch sets ConnectSeq before writing so that the write
        // completion resets the step or, for find wristband, reports success. Most branches use
        // mBluetoothGatt, and the write helpers skip a null GATT, so commands sent while
        // disconnected are dropped.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (DEBUG) {
                Log.i(TAG, "action - " + action);
            }

            if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                final BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Only a bond change for the connected device matters; reaching BOND_BONDED
                // resumes the old-protocol chain that stopped after the firmware read.
                if (getConnectedDevice() != null && dev.getAddress().equals(getConnectedDevice().getAddress())) {
                    if (DEBUG) {
                        Log.i(TAG, "bondState = " + bondState);
                    }
                    // After finished bond and start Read battery information
                    if (BluetoothDevice.BOND_BONDED == bondState) {
                        ConnectSeq = SEQ_READ_BATT;
                        readBattery(mBluetoothGatt);
                    }
                }
            } else if (action.equals("com.obneno.ring.funsport2.ACTION_SET_HEART_RATE_TEST")) {
                boolean isHeartRateTest = intent.getBooleanExtra("heart_rate_test", false);

                ConnectSeq = SEQ_SET_HR_TEST;
                setHeartRateTest(mBluetoothGatt, isHeartRateTest);

            } else if (action.equals("com.obneno.ring.funsport2.ACTION_SET_BLOOD_PRESSURE_TEST")) {
                boolean isBloodPressureTest = intent.getBooleanExtra("blood_pressure_test", false);

                ConnectSeq = SEQ_SET_BP_TEST;
                setBloodPressureTest(mBluetoothGatt, isBloodPressureTest);

            } else if (action.equals("com.obneno.ring.funsport2.ACTION_FIND_WRISTBAND")) {
                ConnectSeq = SEQ_FIND_WRISTBAND;
                findWristband(mBluetoothGatt);

            } else if (action.equals("com.obneno.ring.funsport2.ACTION_SET_SELFIE")) {
                boolean isSelfie = intent.getBooleanExtra("selfie", false);

                ConnectSeq = SEQ_WRITE_SINGLE_CMD;
                setSelfie(mBluetoothGatt, isSelfie);
            } else if (action.equals("com.obneno.ring.funsport2.ACTION_SET_VIBRATE")) {
                boolean isVibrate = intent.getBooleanExtra("message_shock", false);

                ConnectSeq = SEQ_WRITE_SINGLE_CMD;
                setVibrate(mBluetoothGatt, isVibrate);

            } else if (action.equals("com.obneno.ring.funsport2.ACTION_SET_LONGSIT")) {
                boolean isLongsit = intent.getBooleanExtra("long_sit", false);

                ConnectSeq = SEQ_WRITE_SINGLE_CMD;
                setLongSit(mBluetoothGatt, isLongsit);

            } else if (action.equals("com.obneno.ring.funsport2.ACTION_SET_PROTECT")) {
                boolean isProtect = intent.getBooleanExtra("protect_device", false);

                ConnectSeq = SEQ_WRITE_SINGLE_CMD;
                setProtect(mBluetoothGatt, isProtect);

            } else if (action.equals("com.obneno.ring.funsport2.ACTION_SET_SMART_ALARM")) {
                ConnectSeq = SEQ_WRITE_SINGLE_CMD;
                setSmartAlarm(mBluetoothGatt);

            } else if (action.equals("com.obneno.ring.funsport2ACTION_SET_PROFILE")) {
                ConnectSeq = SEQ_WRITE_SINGLE_CMD;
                setProfile(mBluetoothGatt);

            } else if (action.equals("com.obneno.ring.funsport2.ACTION_SET_DISPLAY")) {
                ConnectSeq = SEQ_WRITE_SINGLE_CMD;
                setDisplay(mBluetoothGatt);

            } else if (action.equals("com.obneno.ring.funsport2.ACTION_START_MANUAL_SYNC")
                    || action.equals("com.obneno.ring.funsport2.ACTION_START_AUTO_SYNC")) {
                if (getDeviceType() == DEVICE_TYPE_MS1001) {
                    ConnectSeq = SEQ_START_OLD_SYNC;
                    startOldSync(mBluetoothGatt);

                } else if (getDeviceType() == DEVICE_TYPE_MS1020 || getDeviceType() == DEVICE_TYPE_F0) {
                    if (useNewSyncProtocol) {
                        ConnectSeq = SEQ_START_NEW_SYNC;
                        startNewSync(mBluetoothGatt);
                    } else {
                        ConnectSeq = SEQ_START_OLD_SYNC;
                        startOldSync(mBluetoothGatt);
                    }
                }
            } else if (action.equals("com.obneno.ring.funsport2.ACTION_RECV_SMS")) {// Incoming SMS
                if (getDeviceType() == DEVICE_TYPE_MS1001) {
                    ConnectSeq = SEQ_WRITE_SINGLE_CMD;
                    notifySMS_Old(mBluetoothGatt);
                } else if (getDeviceType() == DEVICE_TYPE_MS1020 || getDeviceType() == DEVICE_TYPE_F0) {
                    ConnectSeq = SEQ_WRITE_SINGLE_CMD;
                    notifySMS_New(mBluetoothGatt);
                }
            } else if (action.equals("com.obneno.ring.funsport2.ACTION_INCOMING_RINGING")) {// Incoming call and show incoming number
                // Records ringing so the delayed runnable below can tell whether the call has
                // ended by the time it runs.
                phoneState = 1;// STATE_RINGING
                if (getDeviceType() == DEVICE_TYPE_MS1001) {
                    ConnectSeq = SEQ_WRITE_SINGLE_CMD;
                    notifyIncoming_Old(mBluetoothGatt);
                } else if (getDeviceType() == DEVICE_TYPE_MS1020 || getDeviceType() == DEVICE_TYPE_F0) {
                    ConnectSeq = SEQ_WRITE_SINGLE_CMD;
                    String number = intent.getStringExtra("incoming_number");
                    notifyIncoming_New(mBluetoothGatt, number);
                }
                // Five seconds later the call display is cleared unless the phone is still
                // ringing; for example, a call answered after two seconds has phoneState 2, so an
                // off-call write is sent again even though the off-hook branch already sent one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (phoneState != 1) {// Clear the call display after 5 seconds unless still ringing
                            ConnectSeq = SEQ_WRITE_SINGLE_CMD;
                            if (getDeviceType() == DEVICE_TYPE_MS1001) {
                                notifyOffCall_Old(mBluetoothGatt);
                            } else if (getDeviceType() == DEVICE_TYPE_MS1020 || getDeviceType() == DEVICE_TYPE_F0) {
                                notifyOffCall_New(mBluetoothGatt);
                            }
                        }
                    }
                }, 5000);
            } else if (action.equals("com.obneno.ring.funsport2.ACTION_INCOMING_OFFHOOK")) {// Call answered
                phoneState = 2;// STATE_OFFHOOK
                if (getDeviceType() == DEVICE_TYPE_MS1001) {
                    ConnectSeq = SEQ_WRITE_SINGLE_CMD;
                    notifyOffCall_Old(mBluetoothGatt);
                } else if (getDeviceType() == DEVICE_TYPE_MS1020 || getDeviceType() == DEVICE_TYPE_F0) {
                    ConnectSeq = SEQ_WRITE_SINGLE_CMD;
                    notifyOffCall_New(mBluetoothGatt);
                }

            } else if (action.equals("com.obneno.ring.funsport2.ACTION_INCOMING_IDLE")) {
                phoneState = 0;// STATE_IDLE
                if (getDeviceType() == DEVICE_TYPE_MS1001) {
                    ConnectSeq = SEQ_WRITE_SINGLE_CMD;
                    notifyOffCall_Old(mBluetoothGatt);
                } else if (getDeviceType() == DEVICE_TYPE_MS1020 || getDeviceType() == DEVICE_TYPE_F0) {
                    ConnectSeq = SEQ_WRITE_SINGLE_CMD;
                    notifyOffCall_New(mBluetoothGatt);
                }

            } else if (action.equals("com.obneno.ring.funsport2.ACTION_WECHAT_NOTIFICATION")) {
                if (getDeviceType() == DEVICE_TYPE_MS1001) {
                    ConnectSeq = SEQ_WRITE_SINGLE_CMD;
                    notifyOtherApp_Old(mBluetoothGatt);
                } else if (getDeviceType() == DEVICE_TYPE_MS1020 || getDeviceType() == DEVICE_TYPE_F0) {
                    ConnectSeq = SEQ_WRITE_SINGLE_CMD;
                    notifyOtherApp_New(mBluetoothGatt, OTHER_APP_WECHAT);
                }
            } else if (action.equals("com.obneno.ring.funsport2.ACTION_QQ_NOTIFICATION")) {
                if (getDeviceType() == DEVICE_TYPE_MS1001) {
                    ConnectSeq = SEQ_WRITE_SINGLE_CMD;
                    notifyOtherApp_Old(mBluetoothGatt);
                } else if (getDeviceType() == DEVICE_TYPE_MS1020 || getDeviceType() == DEVICE_TYPE_F0) {
                    ConnectSeq = SEQ_WRITE_SINGLE_CMD;
                    notifyOtherApp_New(mBluetoothGatt, OTHER_APP_QQ);
                }
            }
        }
    };

    /**
     * True only while Bluetooth is on, a GATT exists and the last state callback reported a
     * connection.
     */
    public boolean getConnectionState() {
        return chkBluetooth() && mBluetoothGatt != null && mConnectionState == STATE_CONNECTED;
    }

    /**
     * Null-safe, unlike getConnectedName and getConnectedAddress below, which dereference
     * mBluetoothGatt directly and so need an open connection.
     */
    public BluetoothDevice getConnectedDevice() {
        return mBluetoothGatt == null ? null : mBluetoothGatt.getDevice();
    }

    /**
     * Needs initBluetooth to have set mBluetoothAdapter first.
     */
    public Set<BluetoothDevice> getBondedDevices() {
        return mBluetoothAdapter.getBondedDevices();
    }

    public String getConnectedName() {
        return mBluetoothGatt.getDevice().getName();
    }

    public String getConnectedAddress() {
        return mBluetoothGatt.getDevice().getAddress();
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    /**
     * Returns the step count of the latest record saved today for the data_address device with
     * state 1 or 2, or 0 when there is none. The range runs from local midnight to 23:59:59 of the
     * same day; if parsing fails both bounds stay 0 and the query finds nothing.
     */
    private float getTodayLastSteps(){
        String address = (String) SPUtils.get(getBaseContext(), "data_address", "");
        float steps = 0.0F;
        long lStart = 0;// 定义开始时间
        long lEnd = 0;// 定义结束时间

        String dateStart = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis()));// 定义开始时间的字符串
        String dateEnd = dateStart + " 23:59:59";// 定义结束时间的字符串
        try {
            Date d1 = new SimpleDateFormat("yyyy/MM/dd").parse(dateStart);// 定义开始时间
            lStart = d1.getTime();
            Date d2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(dateEnd);// 定义结束时间
            lEnd = d2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The address is bound through the placeholder, while the bounds are plain numbers joined
        // into the clause; ordering by recvTime ascending makes the last element the newest
        // record.
        List<StateModel> stateModel = DataSupport.where("recvTime BETWEEN " + lStart + " AND " + lEnd + " AND address=? AND (State=1 OR State=2)", address).order("recvTime ASC").find(StateModel.class);
        if (stateModel.size() >= 1) {
            steps = stateModel.get(stateModel.size() - 1).getSteps();
        }
        if (DEBUG) {
            Log.i(TAG, "getTodayLastSteps() - steps = " + steps);
        }

        return steps;
    }

    /**
     * Starts an asynchronous read answered in onCharacteristicRead. Like every helper below, it
     * does nothing when the GATT, the service or the characteristic is missing, and then no
     * callback comes and the chain stops where it is.
     */
    public void readFWVersion(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "readFWVersion()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_DEVICE_INFO);
                if (characteristic != null) {
                    gatt.readCharacteristic(characteristic);// Read Firmware version, onCharacteristicRead()
                }
            }
        }
    }

    /**
     * The answer arrives in onCharacteristicRead and is acted on only while ConnectSeq is
     * SEQ_READ_BATT.
     */
    public void readBattery(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "readBattery()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_BATTERY_INFO);
                if (characteristic != null) {
                    gatt.readCharacteristic(characteristic);// Read battery information, onCharacteristicRead()
                }
            }
        }
    }

    // Set battery notification
    public void setBattNotification(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "setBattNotification()");
        }

        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_BATTERY_INFO);
                if (characteristic != null) {
                    gatt.setCharacteristicNotification(characteristic, true);

                    BluetoothGattDescriptor desc = characteristic.getDescriptor(YOHO_CHARACTERISTIC_CONFIGURATION);
                    if (desc != null) {
                        desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(desc);// Write configuration onDescriptorWrite()
                    }
                }
            }
        }
    }

    // Set real-time data notification
    public void setRTNotification(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "setRTNotification()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_REALTIME_DATA);
                if (characteristic != null) {
                    gatt.setCharacteristicNotification(characteristic, true);

                    BluetoothGattDescriptor desc = characteristic.getDescriptor(YOHO_CHARACTERISTIC_CONFIGURATION);
                    if (desc != null) {
                        desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(desc);// Write configuration onDescriptorWrite()
                    }
                }
            }
        }
    }

    // Set sync data notification
    public void setSyncNotification(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "setSyncNotification()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_SYNC_DATA);
                if (characteristic != null) {
                    gatt.setCharacteristicNotification(characteristic, true);

                    BluetoothGattDescriptor desc = characteristic.getDescriptor(YOHO_CHARACTERISTIC_CONFIGURATION);
                    if (desc != null) {
                        desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(desc);// Write configuration onDescriptorWrite()
                    }
                }
            }
        }
    }

    // Report Raw Log
    public void setRawLogNotify(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "setRawLogNotify()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    characteristic.setValue(new byte[]{
                            0x0D, 0x01
                    });

                    gatt.writeCharacteristic(characteristic);// Write configuration onCharacteristicWrite()
                }
            }
        }
    }

    // Report sleep log
    public void setSleepLogNotify(BluetoothGatt gatt, boolean isOpen) {
        if (DEBUG) {
            Log.i(TAG, "setSleepLogNotify()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    if (isOpen) {
                        characteristic.setValue(new byte[]{
                                0x0E, 0x01
                        });
                    } else {
                        characteristic.setValue(new byte[]{
                                0x0E, 0x00
                        });
                    }

                    gatt.writeCharacteristic(characteristic);// Write configuration onCharacteristicWrite()
                }
            }
        }
    }

    /**
     * Writes command 0x05 with 1 for on or 0 for off; within the connect chain the completion
     * moves on to the long-sit setting.
     */
    public void setVibrate(BluetoothGatt gatt, boolean isVibrate) {
        if (DEBUG) {
            Log.i(TAG, "setVibrate()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    if (isVibrate) {
                        characteristic.setValue(new byte[]{
                                0x05, 0x01
                        });
                    } else {
                        characteristic.setValue(new byte[]{
                                0x05, 0x00
                        });
                    }

                    gatt.writeCharacteristic(characteristic);// Write configuration onCharacteristicWrite()
                }
            }
        }
    }

    /**
     * Sends a four-byte command: 0x07, an on/off byte, then the stored minute count as low and
     * high bytes. For example 90 minutes becomes 0x5A, 0x00 and 300 becomes 0x2C, 0x01; anything
     * above 65535 loses its upper bits.
     */
    public void setLongSit(BluetoothGatt gatt, boolean isLongsit) {
        if (DEBUG) {
            Log.i(TAG, "setLongSit()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    int mins = (int) SPUtils.get(getBaseContext(), "long_sit_time", Constant.DEFAULT_LONG_SIT);

                    byte[] value = new byte[4];
                    value[0] = 0x07;// Head
                    value[2] = (byte) (mins & 0xFF);// Minute low byte
                    value[3] = (byte) ((mins >> 8) & 0xFF);// Minute high byte

                    if (isLongsit) {
                        value[1] = 0x01;
                        characteristic.setValue(value);
                    } else {
                        value[1] = 0x0;
                        characteristic.setValue(value);
                    }

                    gatt.writeCharacteristic(characteristic);// Write configuration onCharacteristicWrite()
                }
            }
        }
    }

    /**
     * Writes command 0x06 with 1 for on or 0 for off; in the chain its completion moves on to
     * setProfile.
     */
    public void setProtect(BluetoothGatt gatt, boolean isProtect) {
        if (DEBUG) {
            Log.i(TAG, "setProtect()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {

                    if (isProtect) {
                        characteristic.setValue(new byte[]{
                                0x06, 0x01
                        });
                    } else {
                        characteristic.setValue(new byte[]{
                                0x06, 0x00
                        });
                    }

                    gatt.writeCharacteristic(characteristic);// Write configuration onCharacteristicWrite()
                }
            }
        }
    }

    // Set profile
    public void setProfile(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "setProfile");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    int sex = (int) SPUtils.get(getBaseContext(), "user_sex", 0);
                    int age = (int) SPUtils.get(getBaseContext(), "user_age", 20);
                    int height = (int) SPUtils.get(getBaseContext(), "user_height", 168);
                    int weight = (int) SPUtils.get(getBaseContext(), "user_weight", 55);
                    int wearing = (int) SPUtils.get(getBaseContext(), "band_location", 0);
                    // The unit byte is 0 only when the stored string equals "kilometers"; any
                    // other stored value sends 1.
                    int unit = android.text.TextUtils.equals((String) SPUtils.get(getBaseContext(), "unit",
                            "kilometers"), "kilometers") ? 0 : 1;// 0_kilometers, 1_miles

                    byte[] profile = new byte[]{
                            (byte) 0xF1, 0x01, (byte) sex, (byte) age, (byte) height, (byte) weight,
                            (byte) wearing, (byte) unit
                    };

                    characteristic.setValue(profile);

                    gatt.writeCharacteristic(characteristic);// Write configuration onCharacteristicWrite()
                }
            }
        }
    }

    // Set smart alarm
    public void setSmartAlarm(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "setSmartAlarm()");
        }

        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    characteristic.setValue(getSmartAlarmValue());
                    gatt.writeCharacteristic(characteristic);// Set alert onCharacteristicWrite()
                }
            }
        }
    }

    /**
     * Builds 0x0C, an any-alarm flag, then four bytes for each of the first three saved alarms at
     * offset 2 + 4i: enabled, hour, minute, repeat mask. For example an open alarm at 7:30 with
     * repeat "1;3;" becomes 01 07 1E 0A, because split drops the trailing empty entry and the mask
     * is (1<<1)|(1<<3).
     */
    public byte[] getSmartAlarmValue() {
        List<AlarmModel> mAlarms = DataSupport.findAll(AlarmModel.class);
        byte[] alarm = new byte[14];
        for (int i = 0; i < alarm.length; i++) {
            alarm[i] = 0;
        }

        alarm[0] = 0x0c;// Protocol ID
        alarm[1] = (byte) ((mAlarms.size() > 0) ? 1 : 0);// Any alarm set

        // Caps the loop at three so the four-byte slots end at index 13, the last byte of the
        // array; extra alarms are not sent.
        int size = 3;// At most 3 alarms are sent
        if (mAlarms.size() <= 3) {
            size = mAlarms.size();
        }

        for (int i = 0; i < size; i++) {
            int hour = Integer.parseInt(mAlarms.get(i).getHour());// Hour
            int minutes = Integer.parseInt(mAlarms.get(i).getMinutes());
            String status = mAlarms.get(i).getStatus();
            String[] repeat_time = mAlarms.get(i).getRepeat_time().split(";");

            alarm[(i * 4) + 2] = (byte) ((status.equalsIgnoreCase("open")) ? 1 : 0);// Enable
            alarm[(i * 4) + 3] = (byte) hour;// Hour
            alarm[(i * 4) + 4] = (byte) minutes;// Minute

            // Repeat
            for (int j = 0; j < repeat_time.length; j++) {
                // An empty repeat string splits into a single empty entry, which stops the loop
                // and leaves the mask at 0.
                if (repeat_time[j].equals("")) {
                    break;
                }

                alarm[(i * 4) + 5] = (byte) (alarm[(i * 4) + 5] | (1 << Integer.parseInt(repeat_time[j])));
            }
        }

        return alarm;
    }

    // Display settings
    public void setDisplay(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "setDisplay");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    byte[] display = new byte[]{
                            (byte) 0xF1, 0x02, 0x01,
                            (byte) ((Integer) SPUtils.get(getBaseContext(), "display_time_format", 0)).intValue(),
                            (byte) ((Integer) SPUtils.get(getBaseContext(), "display_steps", 0)).intValue(),
                            (byte) ((Integer) SPUtils.get(getBaseContext(), "display_distance", 0)).intValue(),
                            (byte) ((Integer) SPUtils.get(getBaseContext(), "display_calories", 0)).intValue(),
                            (byte) ((Integer) SPUtils.get(getBaseContext(), "display_hr", 0)).intValue(),
                            (byte) ((Integer) SPUtils.get(getBaseContext(), "display_batt", 0)).intValue(),
                            (byte) ((Integer) SPUtils.get(getBaseContext(), "display_lift_to_view", 0)).intValue(),
                            (byte) ((Integer) SPUtils.get(getBaseContext(), "display_rotate_to_switch", 0)).intValue(),
                            (byte) ((Integer) SPUtils.get(getBaseContext(), "display_hr_assist", 0)).intValue(),
                            (byte) ((Integer) SPUtils.get(getBaseContext(), "display_language", 0)).intValue(),
                            (byte) ((Integer) SPUtils.get(getBaseContext(), "display_blood_pressure", 0)).intValue()

                    };
                    characteristic.setValue(display);

                    gatt.writeCharacteristic(characteristic);// Write configuration onCharacteristicWrite()
                }
            }
        }
    }

    // Sync old protocol, start Sync
    public void startOldSync(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "startOldSync()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    characteristic.setValue(new byte[]{
                            0x0A, 0x01
                    });
                    gatt.writeCharacteristic(characteristic);
                }
            }
        }
    }


    // Sync new protocol, start Sync
    public void startNewSync(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "startNewSync()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    characteristic.setValue(new byte[]{
                            (byte) 0xF4, 0x00
                    });
                    gatt.writeCharacteristic(characteristic);// onCharacteristicWrite()
                }
            }
        }
    }

    /**
     * Old-protocol frames carry their kind in byte 0: 1 base time, 2 history record, 3 current
     * state, 4 end. The base frame must come first, since history records are saved only once
     * syncBaseTime is set.
     */
    private void procSync_Old(BluetoothGattCharacteristic characteristic) {
        if (DEBUG) {
            Log.i(TAG, "procSync_Old()");
        }
        int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        if (DEBUG) {
            Log.i(TAG, "flag = " + flag);
        }

        if (flag == 0x01) {
            if (DEBUG) {
                Log.i(TAG, "Base");
            }

            int year = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
            int month = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
            int day = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
            int hour = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);
            int min = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6);
            int sec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);

            // A year byte of two decimal digits becomes "20" followed by those digits, and the
            // string is parsed in local time.
            String _date = "20" + year + "/" + month + "/" + day + " " + hour + ":" + min + ":" + sec;
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = null;
            try {
                date = format.parse(_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            syncBaseTime = date.getTime();
            if (DEBUG) {
                Log.i(TAG, "Base Time = " + syncBaseTime + ", "
                        + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(syncBaseTime)));
            }
        } else if (flag == 0x02) {
            if (DEBUG) {
                Log.i(TAG, "History");
            }

            int state = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
            int steps = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 3);
            // Each history record sits offsetMins minutes after the base; for example an offset of
            // 90 stores recvTime as base plus 5,400,000 ms.
            int offsetMins = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 7);
            if (syncBaseTime > 0) {
                if (DEBUG) {
                    Log.i(TAG, "state = " + state);
                    Log.i(TAG, "steps = " + steps);
                    Log.i(TAG, "offsetMins = " + offsetMins);
                    Log.i(TAG,
                            "History Time = " + (syncBaseTime + (offsetMins * 60 * 1000L)) + ", "
                                    + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(syncBaseTime + (offsetMins * 60 * 1000L))));
                }

                StateModel model = new StateModel();
                model.setIsSync(1);
                model.setIsCurrent(0);
                model.setRecvTime(syncBaseTime + (offsetMins * 60 * 1000L));
                model.setBaseTime(syncBaseTime);
                model.setMins(offsetMins);
                model.setState(state);
                model.setSteps(steps);
                model.setAddress(getConnectedAddress());
                model.save();
            }
        } else if (flag == 0x03) {// Current
            if (DEBUG) {
                Log.i(TAG, "Current");
            }

            int state = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
            int steps = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 3);

            int year = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);
            int month = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8);
            int day = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9);
            int hour = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10);
            int min = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 11);
            int sec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 12);
            int currentMins = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 13);

            String _date = "20" + year + "/" + month + "/" + day + " " + hour + ":" + min + ":" + sec;
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = null;
            try {
                date = format.parse(_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long currentStateTime = date.getTime();
            if (DEBUG) {
                Log.i(TAG, "currentStateTime = " + currentStateTime + ", "
                        + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(currentStateTime)));
                Log.i(TAG, "currentMins = " + currentMins);
                Log.i(TAG, "state = " + state);
                Log.i(TAG, "steps = " + steps);
            }

            // The two bounds are 86,400,000 ms (one day) apart; a device time inside this window
            // is replaced by the phone's current time for recvTime, while baseTime still keeps the
            // device value.
            if (currentStateTime >= 1467302400000L && currentStateTime <= 1467388800000L) {
                // Device time not set, use the phone's time
                if (DEBUG) {
                    Log.i(TAG, "Device time not set, current state at the phone's time");
                }

                StateModel model = new StateModel();
                model.setIsSync(1);
                model.setIsCurrent(1);// current is true
                model.setRecvTime(System.currentTimeMillis());
                model.setBaseTime(date.getTime());
                model.setMins(currentMins);
                model.setState(state);
                model.setSteps(steps);
                model.setAddress(getConnectedAddress());
                model.save();

            } else {
                if (DEBUG) {
                    Log.i(TAG, "Current state at the device's time");
                }
                StateModel model = new StateModel();
                model.setIsSync(1);
                model.setIsCurrent(1);// current
                model.setRecvTime(currentStateTime);
                model.setBaseTime(date.getTime());
                model.setMins(currentMins);
                model.setState(state);
                model.setSteps(steps);
                model.setAddress(getConnectedAddress());
                model.save();
            }

            final Intent intent = new Intent("com.obneno.ring.funsport2.ACTION_SYNC_END");
            intent.putExtra("steps", steps);
            sendBroadcast(intent);
        } else if (flag == 0x04) {
            if (DEBUG) {
                Log.i(TAG, "End");
            }

            syncBaseTime = 0;

            SPUtils.put(getBaseContext(), "last_sync_time_long", System.currentTimeMillis());

            ConnectSeq = SEQ_SET_TIME;
            setTime(mBluetoothGatt);
        }
    }

    /**
     * New-protocol frames put their kind in byte 1: 1 base, 2 history, 3 current. Each kind
     * triggers a confirmation write through its waitSync poller, and the current-state
     * confirmation ends the sync with setTime.
     */
    private void procSync_New(BluetoothGattCharacteristic characteristic) {
        if (DEBUG) {
            Log.i(TAG, "procSync_New()");
        }

        int key = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
        if (DEBUG) {
            Log.i(TAG, "key = " + key);
        }

        if (key == 0x01) {// Base
            if (DEBUG) {
                Log.i(TAG, "Base");
            }

            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd_HHmmss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

            String manufacturer = android.os.Build.MANUFACTURER;
            String model = android.os.Build.MODEL;

            int year = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
            int month = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
            int day = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
            int hour = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);
            int min = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6);
            int sec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);
            if (DEBUG) {
                Log.i(TAG, "year = " + year);
                Log.i(TAG, "month = " + month);
                Log.i(TAG, "day = " + day);
                Log.i(TAG, "hour = " + hour);
                Log.i(TAG, "min = " + min);
                Log.i(TAG, "sec = " + sec);
            }

            // An all-zero base means the device has no data: the sync log is closed and SYNC_END
            // is sent at once, but the start poller below still runs, so the base confirmation is
            // sent anyway.
            if (year == 0x00 && month == 0x00 && day == 0x00 && hour == 0x00 && min == 0x00 && sec == 0x00) {
                if (DEBUG) {
                    Log.i(TAG, "no data");
                }

                if (_sync != null) {
                    _sync.stop();
                    _sync = null;
                }
                syncBaseTime = 0;

                final Intent intent = new Intent("com.obneno.ring.funsport2.ACTION_SYNC_END");
                sendBroadcast(intent);
            } else {
                String _date = "20" + year + "/" + month + "/" + day + " " + hour + ":" + min + ":" + sec;
                Date date = null;
                try {
                    date = sdf2.parse(_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                syncBaseTime = date.getTime();
                if (DEBUG) {
                    Log.i(TAG, "syncBaseTime = " + syncBaseTime + ", "
                            + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(syncBaseTime)));
                }

                // The text log lines below are written only when a sync log writer exists; the raw
                // frame bytes are appended as hex pairs separated by spaces and closed with "),".
                String _title = "{" + mBluetoothGatt.getDevice().getAddress() + "} Records :";

                if (_sync != null) {
                    _sync.update(_title);
                }

                String _base = "Base Time : "
                        + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(syncBaseTime)) + " {"
                        + mBluetoothGatt.getDevice().getAddress() + "} (";

                byte[] b = characteristic.getValue();
                for (int i = 0; i < b.length; i++) {
                    if (i == b.length - 1) {
                        _base += String.format("%02X", b[i]) + "),";
                    } else {
                        _base += String.format("%02X", b[i]) + " ";
                    }
                }

                if (_sync != null) {
                    _sync.update(_base);
                }
            }

            // Wait sync start condition
            waitSyncStartH.postDelayed(waitSyncStartR, 100);
        } else if (key == 0x02) { // History record
            if (DEBUG) {
                Log.i(TAG, "History");
            }

            // Tells the current-state poller to wait on the record confirmation instead of the
            // base one.
            isHasSyncRecord = true;

            // A history frame holds a 16-bit sequence number at byte 2, an entry count at byte 4,
            // then five-byte entries from byte 5: state, 16-bit minute offset, 16-bit steps. For
            // example a count of 3 places entries at 5, 10 and 15, so the frame must be at least
            // 25 bytes long.
            int seq = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 2);
            int num = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
            if (DEBUG) {
                Log.i(TAG, "seq = " + seq);
                Log.i(TAG, "num = " + num);
            }

            for (int i = 0; i < num; i++) {
                int state = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, (i * 5) + 5);
                int offsetMins = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, (i * 5) + 6);
                int steps = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, (i * 5) + 8);
                if (syncBaseTime > 0) {
                    if (DEBUG) {
                        Log.i(TAG, "state = " + state);
                        Log.i(TAG, "steps = " + steps);
                        Log.i(TAG, "offsetMins = " + offsetMins);
                        Log.i(TAG,
                                "history time = " + (syncBaseTime + (offsetMins * 60 * 1000L)) + ", "
                                        + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(syncBaseTime + (offsetMins * 60 * 1000L))));
                    }

                    StateModel model = new StateModel();
                    model.setIsSync(1);
                    model.setIsCurrent(0);
                    model.setRecvTime(syncBaseTime + (offsetMins * 60 * 1000L));
                    model.setBaseTime(syncBaseTime);
                    model.setMins(offsetMins);
                    model.setState(state);
                    model.setSteps(steps);
                    model.setAddress(getConnectedAddress());
                    model.save();
                }

                // Only the first entry's log line carries the raw frame bytes, so the hex dump
                // appears once per frame.
                if (i == 0) {
                    String _history = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                            .format(new Date(syncBaseTime + (offsetMins * 60 * 1000L))) + " {"
                            + state + ", " + String.format("%d", steps) + ", " + String.format("%d", offsetMins)
                            + "} (";

                    byte[] b = characteristic.getValue();
                    for (int j = 0; j < b.length; j++) {
                        if (j == b.length - 1) {
                            _history += String.format("%02X", b[j]) + "),";
                        } else {
                            _history += String.format("%02X", b[j]) + " ";
                        }
                    }

                    if (_sync != null) {
                        _sync.update(_history);
                    }

                } else {
                    String _history = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                            .format(new Date(syncBaseTime + (offsetMins * 60 * 1000L))) + " {"
                            + state + ", " + String.format("%d", steps) + ", " + String.format("%d", offsetMins)
                            + "}";


                    if (_sync != null) {
                        _sync.update(_history);
                    }
                }
            }

            // The sequence number is kept for the record poller, which echoes it back in the
            // confirmation.
            syncSeq = seq;
            waitSyncRecordH.postDelayed(waitSyncRecordR, 100);
        } else if (key == 0x03) {// Current
            if (DEBUG) {
                Log.i(TAG, "Current");
            }

            SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

            int state = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
            int offsetMins = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 3);
            int steps = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 5);
            if (DEBUG) {
                Log.i(TAG, "state = " + state);
                Log.i(TAG, "steps = " + steps);
                Log.i(TAG, "offsetMins = " + offsetMins);
            }

            int year = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);
            int month = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8);
            int day = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9);
            int hour = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10);
            int min = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 11);
            int sec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 12);
            if (DEBUG) {
                Log.i(TAG, "year = " + year);
                Log.i(TAG, "month = " + month);
                Log.i(TAG, "day = " + day);
                Log.i(TAG, "hour = " + hour);
                Log.i(TAG, "min = " + min);
                Log.i(TAG, "sec = " + sec);
            }

            String _date = "20" + year + "/" + month + "/" + day + " " + hour + ":" + min + ":" + sec;
            Date date = null;
            try {
                date = format1.parse(_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long currentBaseTime = date.getTime();

            String _current = "Current State : "
                    + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(currentBaseTime)) + " {"
                    + mBluetoothGatt.getDevice().getAddress() + "} {"
                    + state + ", " + String.format("%d", steps) + ", " + String.format("%d", offsetMins) + "} (";

            byte[] b = characteristic.getValue();
            for (int i = 0; i < b.length; i++) {
                if (i == b.length - 1) {
                    _current += String.format("%02X", b[i]) + "),";
                } else {
                    _current += String.format("%02X", b[i]) + " ";
                }
            }

            if (_sync != null) {
                _sync.update(_current);
                _sync.stop();
                _sync = null;
            }

            if (DEBUG) {
                Log.i(TAG, "currentBaseTime = " + currentBaseTime + ", "
                        + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(currentBaseTime)));
            }

            // Uses the same lower bound as the old protocol but a width of 604,800,000 ms (seven
            // days); a device time inside that range is not saved at all, though SYNC_END is still
            // broadcast.
            if (currentBaseTime < 1467302400000L || currentBaseTime > 1467907200000L) {
                if (DEBUG) {
                    Log.i(TAG, "state = " + state);
                    Log.i(TAG, "steps = " + steps);
                }

                StateModel model = new StateModel();
                model.setIsSync(1);
                model.setIsCurrent(1);
                model.setRecvTime(currentBaseTime);
                model.setBaseTime(syncBaseTime);
                model.setMins(offsetMins);
                model.setState(state);
                model.setSteps(steps);
                model.setAddress(getConnectedAddress());
                model.save();

                // Compensation data
                // When the current state is neither 1 nor 2, also write a fake state = 1
                if ((state != 1 && state != 2)) {
                    StateModel fake = new StateModel();
                    fake.setIsSync(99);
                    fake.setIsCurrent(99);
                    fake.setRecvTime(currentBaseTime);
                    fake.setBaseTime(syncBaseTime);
                    fake.setMins(offsetMins);
                    fake.setState(1);
                    fake.setSteps(steps);
                    fake.setAddress(getConnectedAddress());
                    fake.save();
                }
            }

            final Intent intent = new Intent("com.obneno.ring.funsport2.ACTION_SYNC_END");
            intent.putExtra("steps", steps);
            sendBroadcast(intent);

            // Wait sync current condition
            waitSyncCurrentH.postDelayed(waitSyncCurrentR, 100);

            syncBaseTime = 0;
        }
    }

    /**
     * Clears the flag before writing so the pollers see only this write's completion, and sets the
     * step so onCharacteristicWrite knows to set isSyncBaseWritten.
     */
    public void sendSyncBaseTimeConfirmation(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "sendSyncBaseTimeConfirmation()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    isSyncBaseWritten = false;
                    ConnectSeq = SEQ_NEW_SYNC_BASE;
                    characteristic.setValue(new byte[]{
                            (byte) 0xF4, 0x01
                    });

                    gatt.writeCharacteristic(characteristic);// onCharacteristicWrite()
                }
            }
        }
    }

    /**
     * Writes 0xF4, 0x02 and the sequence as low then high byte; for example seq 258 is sent as
     * 0x02, 0x01.
     */
    public void sendSyncRecordConfirmation(BluetoothGatt gatt, int seq) {
        if (DEBUG) {
            Log.i(TAG, "sendSyncRecordConfirmation() - seq = " + seq);
        }

        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    byte[] _seq = new byte[]{
                            (byte) (seq & 0xFF),// Low byte
                            (byte) ((seq >> 8) & 0xFF)// High byte
                    };

                    isSyncRecordWritten = false;
                    ConnectSeq = SEQ_NEW_SYNC_RECORD;
                    characteristic.setValue(new byte[]{
                            (byte) 0xF4, 0x02, _seq[0], _seq[1]
                    });

                    gatt.writeCharacteristic(characteristic);// onCharacteristicWrite()
                }
            }
        }
    }

    /**
     * Writes 0xF4, 0x03; its completion clears the sync state, stores the sync time and sends
     * setTime.
     */
    public void sendSyncCurrentConfirmation(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "sendSyncCurrentConfirmation()");
        }

        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    isSyncCurrentWritten = false;
                    ConnectSeq = SEQ_NEW_SYNC_CURRENT;
                    characteristic.setValue(new byte[]{
                            (byte) 0xF4, 0x03
                    });

                    gatt.writeCharacteristic(characteristic);// onCharacteristicWrite()
                }
            }
        }
    }

    /**
     * Removes any queued polls before clearing flags, so an old poller cannot fire into a new sync
     * or a new connection.
     */
    private void resetNewSyncParas() {
        waitSyncStartH.removeCallbacks(waitSyncStartR);
        waitSyncRecordH.removeCallbacks(waitSyncRecordR);
        waitSyncCurrentH.removeCallbacks(waitSyncCurrentR);

        isNewSyncStartWritten = false;
        isSyncBaseWritten = false;
        isSyncRecordWritten = false;
        isSyncCurrentWritten = false;
        isHasSyncRecord = false;
        syncSeq = 0;
    }

    /**
     * Stores a live report stamped with the phone's current time and the connected address; it
     * needs an open connection because getConnectedAddress dereferences the GATT.
     */
    private void procRealtime(int state, int steps) {
        if (DEBUG) {
            Log.i(TAG, "procRealtime() - state = " + state + ", steps = " + steps);
        }

        StateModel model = new StateModel();
        model.setRecvTime(System.currentTimeMillis());
        model.setState(state);
        model.setSteps(steps);
        model.setAddress(getConnectedAddress());
        model.save();
    }

    /**
     * Old-format incoming call command 0x0B, 0x01; it carries no caller data.
     */
    private void notifyIncoming_Old(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "notifyIncoming_Old()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    characteristic.setValue(new byte[]{
                            0x0B, 0x01
                    });
                    gatt.writeCharacteristic(characteristic);
                }
            }
        }
    }

    /**
     * Sends 0xF2, 0x01, a length byte and the caller's number, or the contact's name when a
     * contact has exactly this number and its name passes the GBK check below. number must be
     * non-null, since its length is read first.
     */
    private void notifyIncoming_New(BluetoothGatt gatt, String number) {
        if (DEBUG) {
            Log.i(TAG, "notifyIncoming_New - " + number);
        }

        byte[] cmd_id = new byte[]{
                (byte) 0xF2// Other App
        };

        byte[] key = new byte[]{
                0x01// Incoming call
        };

        byte[] len = new byte[]{
                (byte) number.length()
        };

        // The default payload uses the platform default charset; for plain digits every character
        // is one byte.
        byte[] value = number.getBytes();// Default number

        Cursor cursor = getBaseContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String _name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // Spaces are removed from the stored number before the exact comparison, so a
                    // stored number written with spaces still matches.
                    String _number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");
                    _name = _name.trim();

                    if (number.equals(_number)) {
                        // Check _name is GBK
                        boolean isGBK = true;
                        List<Byte> list = new ArrayList<Byte>();
                        int len_gbk = 0;
                        try {
                            // A byte with its top bit set starts a two-byte character whose second
                            // byte must also have its top bit set, and the pair must fall in
                            // 0xB0A1 to 0xF7FE; any failure rejects the whole name and the number
                            // is sent instead. Bytes without the top bit are taken singly.
                            byte[] chk_Byte = _name.getBytes("GBK");
                            for (int j = 0; j < chk_Byte.length; j++) {
                                if (getBit(chk_Byte[j], 7) == 0x01) {// GBK high position is 1
                                    if (getBit(chk_Byte[++j], 7) != 0x01) {// GBK low is 1
                                        len_gbk = 0;
                                        list.clear();
                                        isGBK = false;
                                        break;
                                    }

                                    // Content within
                                    byte[] content_byte = Arrays.copyOfRange(chk_Byte, j - 1, j + 1);
                                    int chr = 0x00FF & content_byte[1];
                                    chr += (0x00FF & content_byte[0]) << 8;

                                    // Accepted range B0A1~F7FE
                                    if (0xB0A1 <= chr && chr <= 0xF7FE) {
                                    } else {
                                        len_gbk = 0;
                                        list.clear();
                                        isGBK = false;
                                        break;
                                    }

                                    // Caps the name length: a two-byte character is added while
                                    // the length is at most 15 and a single byte while it is at
                                    // most 16, so the payload never goes past 17 bytes. For
                                    // example nine two-byte characters give 16 bytes, the ninth
                                    // being skipped.
                                    if (len_gbk <= 15) {
                                        len_gbk += 2;
                                        list.add(chk_Byte[j - 1]);
                                        list.add(chk_Byte[j]);
                                    }
                                } else {
                                    if (len_gbk <= 16) {
                                        len_gbk += 1;
                                        list.add(chk_Byte[j]);
                                    }
                                }
                            }
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }

                        if (isGBK) {
                            value = new byte[len_gbk];
                            for (int k = 0; k < len_gbk; k++) {
                                value[k] = list.get(k);
                            }

                            len = new byte[]{
                                    (byte) value.length
                            };
                        }

                        // The first contact whose number matches ends the scan, whether or not its
                        // name was accepted.
                        break;
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } else {
            if (DEBUG) Log.i(TAG, "notifyIncoming_New - cursor == null");
        }

        // Example with no matching contact: number "12345" produces F2 01 05 31 32 33 34 35.
        byte[] buf;
        buf = concatByteArrays(cmd_id, key);
        buf = concatByteArrays(buf, len);
        buf = concatByteArrays(buf, value);

        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    characteristic.setValue(buf);
                    gatt.writeCharacteristic(characteristic);
                }
            }
        }
    }

    /**
     * Old-format end of call command 0x0B, 0x00.
     */
    private void notifyOffCall_Old(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "notifyOffCall_Old()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    characteristic.setValue(new byte[]{
                            0x0B, 0x00
                    });
                    gatt.writeCharacteristic(characteristic);
                }
            }
        }
    }

    /**
     * New-format end of call: the incoming call key with a zero length byte and no payload.
     */
    private void notifyOffCall_New(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "notifyOffCall_New()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    byte[] cmd_id = new byte[]{
                            (byte) 0xF2// Other App
                    };

                    byte[] key = new byte[]{
                            0x01// Incoming call
                    };

                    byte[] len = new byte[]{
                            0x00// Off Call
                    };

                    byte[] buf;
                    buf = concatByteArrays(cmd_id, key);
                    buf = concatByteArrays(buf, len);

                    characteristic.setValue(buf);

                    gatt.writeCharacteristic(characteristic);
                }
            }
        }
    }

    /**
     * Sends 0xF2, 0x02 then four on/off bytes in the order message, other, OTHER_APP_WECHAT,
     * OTHER_APP_QQ; an SMS sets only the first.
     */
    private void notifySMS_New(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "notifySMS_New()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    byte[] cmd_id = new byte[]{
                            (byte) 0xF2// Other App
                    };

                    byte[] key = new byte[]{
                            0x02
                    };

                    byte[] msg = new byte[]{
                            0x01// ON
                    };

                    byte[] other = new byte[]{
                            0x00// OFF
                    };

                    byte[] wechat = new byte[]{
                            0x00// OFF
                    };

                    byte[] qq = new byte[]{
                            0x00// OFF
                    };

                    byte[] buf = concatByteArrays(cmd_id, key);
                    buf = concatByteArrays(buf, msg);
                    buf = concatByteArrays(buf, other);
                    buf = concatByteArrays(buf, wechat);
                    buf = concatByteArrays(buf, qq);

                    characteristic.setValue(buf);

                    gatt.writeCharacteristic(characteristic);
                }
            }
        }
    }

    /**
     * Old-format SMS alert 0x0B, 0x02, with no content.
     */
    private void notifySMS_Old(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "notifySMS_Old()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    characteristic.setValue(new byte[]{
                            0x0B, 0x02
                    });
                    gatt.writeCharacteristic(characteristic);
                }
            }
        }
    }

    /**
     * Old-format alert 0x0B, 0x03; it does not tell the two app types apart.
     */
    private void notifyOtherApp_Old(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "notifyOtherApp_Old()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    characteristic.setValue(new byte[]{
                            0x0B, 0x03
                    });
                    gatt.writeCharacteristic(characteristic);
                }
            }
        }
    }

    /**
     * Same layout as notifySMS_New with the "other" flag on and the flag of the chosen app on; for
     * example OTHER_APP_QQ gives F2 02 00 01 00 01, and any other app value leaves both app flags
     * off.
     */
    private void notifyOtherApp_New(BluetoothGatt gatt, int app) {
        if (DEBUG) {
            Log.i(TAG, "notifyOtherApp_New()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    byte[] cmd_id = new byte[]{
                            (byte) 0xF2// Other App
                    };

                    byte[] key = new byte[]{
                            0x02
                    };

                    byte[] msg = new byte[]{
                            0x00// OFF
                    };

                    byte[] other = new byte[]{
                            0x01// ON
                    };

                    byte[] wechat = new byte[]{
                            0x00// OFF
                    };

                    byte[] qq = new byte[]{
                            0x00// OFF
                    };

                    if (app == OTHER_APP_WECHAT) {
                        wechat = new byte[]{
                                0x01// ON
                        };

                        qq = new byte[]{
                                0x00// OFF
                        };

                    } else if (app == OTHER_APP_QQ) {
                        wechat = new byte[]{
                                0x00// OFF
                        };

                        qq = new byte[]{
                                0x01// ON
                        };
                    }

                    byte[] buf = concatByteArrays(cmd_id, key);
                    buf = concatByteArrays(buf, msg);
                    buf = concatByteArrays(buf, other);
                    buf = concatByteArrays(buf, wechat);
                    buf = concatByteArrays(buf, qq);

                    characteristic.setValue(buf);

                    gatt.writeCharacteristic(characteristic);
                }
            }
        }
    }

    // Set current data and time
    public void setTime(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "setTime()");
        }
        if (mBluetoothGatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    byte year = (byte) (calendar.get(Calendar.YEAR) % 0x7D0);
                    byte month = (byte) (calendar.get(Calendar.MONTH) + 0x01);
                    byte day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
                    byte hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
                    byte minute = (byte) calendar.get(Calendar.MINUTE);
                    byte second = (byte) calendar.get(Calendar.SECOND);

                    characteristic.setValue(new byte[]{
                            0x04, 0x00, year, month, day, hour, minute, second
                    });
                    // Within the chain ConnectSeq is SEQ_SET_TIME here, and this completion
                    // unbonds every other device; setTime itself does not set the step.
                    gatt.writeCharacteristic(characteristic); // 8 bytes
                    // onCharacteristicWrite() unpair
                }
            }
        }
    }

    /**
     * Writes 0x08, 0x01; when the step is SEQ_FIND_WRISTBAND, the write completion broadcasts
     * ACTION_FIND_WRISTBAND_SUCCESSFUL.
     */
    public void findWristband(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "findWristband()");
        }
        if (mBluetoothGatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    characteristic.setValue(new byte[]{
                            0x08, 0x01
                    });
                    gatt.writeCharacteristic(characteristic);
                }
            }
        }
    }

    /**
     * Writes 0x09 with 1 or 0; the device then reports picture requests through bit 3 of live
     * frames, which are broadcast as ACTION_SELFIE_DETECTED.
     */
    public void setSelfie(BluetoothGatt gatt, boolean isSelfie) {
        if (DEBUG) {
            Log.i(TAG, "setSelfie()");
        }
        if (mBluetoothGatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    if (isSelfie) {
                        characteristic.setValue(new byte[]{
                                0x09, 0x01
                        });
                    } else {
                        characteristic.setValue(new byte[]{
                                0x09, 0x00
                        });
                    }

                    gatt.writeCharacteristic(characteristic);
                }
            }
        }
    }

    /**
     * Writes 0xF3, 0x01 with 1 to start or 0 to stop; heart rate values are read from live frames
     * with flag bit 5, byte 10.
     */
    public void setHeartRateTest(BluetoothGatt gatt, boolean isSet) {
        if (DEBUG) {
            Log.i(TAG, "setHeartRateTest()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    if (isSet) {
                        characteristic.setValue(new byte[]{
                                (byte) 0xF3, 0x01, 0x01
                        });
                    } else {
                        characteristic.setValue(new byte[]{
                                (byte) 0xF3, 0x01, 0x00
                        });
                    }

                    gatt.writeCharacteristic(characteristic);// onCharacteristicWrite()
                }
            }
        }
    }

    /**
     * Writes 0xF3, 0x02 with 1 to start or 0 to stop; blood pressure values are read from
     * real-time frames starting 0xF3 with key 0x14.
     */
    public void setBloodPressureTest(BluetoothGatt gatt, boolean isSet) {
        if (DEBUG) {
            Log.i(TAG, "setBloodPressureTest()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(YOHO_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(YOHO_CONTROL);
                if (characteristic != null) {
                    if (isSet) {
                        characteristic.setValue(new byte[]{
                                (byte) 0xF3, 0x02, 0x01
                        });
                    } else {
                        characteristic.setValue(new byte[]{
                                (byte) 0xF3, 0x02, 0x00
                        });
                    }

                    gatt.writeCharacteristic(characteristic);// onCharacteristicWrite()
                }
            }
        }
    }

    // Copy byte array
    public static byte[] concatByteArrays(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    // Returns bit k of n
    public static byte getBit(int n, int k) {
        return (byte) ((n >> k) & 1);
    }

    // OTA -- Process
    public void setOTAFlow(int flow) {
        otaSeq = flow;
    }

    public int getOTAFlow() {
        return otaSeq;
    }

    /**
     * Static so OTA code can call it with any GATT handle; writes 0x01, 0xFF to the OTA
     * characteristic and completes in onCharacteristicWrite.
     */
    public static void Write_OTA_Start(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "Write_OTA_Start()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(SPP_DATA_OTA_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(SPP_DATA_OTA);
                if (characteristic != null) {
                    byte[] data = new byte[]{
                            0x01, (byte) 0xFF
                    };

                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte byteChar : data) {
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append(':');
                        }
                        stringBuilder.append(String.format("%02X", byteChar));
                    }

                    characteristic.setValue(new byte[]{
                            0x01, (byte) 0xFF
                    });
                    gatt.writeCharacteristic(characteristic);// onCharacteristicWrite()
                }
            }
        }
    }

    /**
     * Writes the end command returned by OTA.getEndCmd() to the OTA characteristic.
     */
    public static void Write_OTA_Stop(BluetoothGatt gatt) {
        if (DEBUG) {
            Log.i(TAG, "Write_OTA_Stop()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(SPP_DATA_OTA_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(SPP_DATA_OTA);
                if (characteristic != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte byteChar : OTA.getEndCmd()) {
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append(':');
                        }
                        stringBuilder.append(String.format("%02X", byteChar));
                    }

                    characteristic.setValue(OTA.getEndCmd());
                    gatt.writeCharacteristic(characteristic);// onCharacteristicWrite()
                }
            }
        }
    }

    /**
     * Writes one data block as given; the caller decides the block size and must wait for each
     * write to complete before sending the next.
     */
    public static void Write_OTA_Data(BluetoothGatt gatt, byte[] data) {
        if (DEBUG) {
            Log.i(TAG, "Write_OTA_Data()");
        }
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(SPP_DATA_OTA_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(SPP_DATA_OTA);
                if (characteristic != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte byteChar : data) {
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append(':');
                        }
                        stringBuilder.append(String.format("%02X", byteChar));
                    }

                    characteristic.setValue(data);
                    gatt.writeCharacteristic(characteristic);// onCharacteristicWrite()
                }
            }
        }
    }

    private void chkOTA() {
        String[] sub = connectedFwVer.split("\\.");
        String sub1 = sub[0];
        String sub4 = sub[3];
        int sub2 = Integer.parseInt(sub[1], 16);

        if (getDeviceType() != DEVICE_TYPE_MS1001
                && (getDeviceType() == DEVICE_TYPE_MS1020 || getDeviceType() == DEVICE_TYPE_F0)) {
            if (sub1.equals("20")) {
                if (sub4.equals("00")) {
                    if (sub2 < 0x36) {
                        final Intent otaIntent = new Intent("com.yoho.ring.bluetooth.le.ACTION_OTA_CONFIRMED");
                        otaIntent.putExtra("ota_filename", "MS1020_AB20_GH0_54.bin");
                        sendBroadcast(otaIntent);
                    }
                } else if (sub4.equals("01")) {
                    if (sub2 < 0x35) {
                        final Intent otaIntent = new Intent("com.yoho.ring.bluetooth.le.ACTION_OTA_CONFIRMED");
                        otaIntent.putExtra("ota_filename", "MS1020_AB20_GH1_53.bin");
                        sendBroadcast(otaIntent);
                    }
                } else if (sub4.equals("02")) {
                    if (sub2 < 0x37) {
                        final Intent otaIntent = new Intent("com.yoho.ring.bluetooth.le.ACTION_OTA_CONFIRMED");
                        otaIntent.putExtra("ota_filename", "MS1020_AB20_GH2_55.bin");
                        sendBroadcast(otaIntent);
                    }
                } else if (sub4.equals("04")) {
                    if (sub2 < 0x38) {
                        final Intent otaIntent = new Intent("com.yoho.ring.bluetooth.le.ACTION_OTA_CONFIRMED");
                        otaIntent.putExtra("ota_filename", "MS1020_AB20_GH4_56.bin");
                        sendBroadcast(otaIntent);
                    }
                }
            } else if (sub1.equals("21")) {
                // No update for hardware 21
            } else if (sub1.equals("31")) {
                if (sub4.equals("00")) {
                    if (sub2 < 0x2D) {
                        final Intent otaIntent = new Intent("com.yoho.ring.bluetooth.le.ACTION_OTA_CONFIRMED");
                        otaIntent.putExtra("ota_filename", "MS1020_AB31_GH0_45.bin");
                        sendBroadcast(otaIntent);
                    }
                } else if (sub4.equals("01")) {
                    if (sub2 < 0x2E) {
                        final Intent otaIntent = new Intent("com.yoho.ring.bluetooth.le.ACTION_OTA_CONFIRMED");
                        otaIntent.putExtra("ota_filename", "MS1020_AB31_GH1_46.bin");
                        sendBroadcast(otaIntent);
                    }
                }
            } else if (sub1.equals("41")) {
                if (sub4.equals("00")) {
                    if (sub2 < 0x3C) {
                        final Intent otaIntent = new Intent("com.yoho.ring.bluetooth.le.ACTION_OTA_CONFIRMED");
                        otaIntent.putExtra("ota_filename", "MS1020_AB41_GH0_60.bin");
                        sendBroadcast(otaIntent);
                    }
                } else if (sub4.equals("01")) {
                    if (sub2 < 0x3B) {
                        final Intent otaIntent = new Intent("com.yoho.ring.bluetooth.le.ACTION_OTA_CONFIRMED");
                        otaIntent.putExtra("ota_filename", "MS1020_AB41_GH1_59.bin");
                        sendBroadcast(otaIntent);
                    }
                }
            } else if (sub1.equals("42")) {
                if (sub4.equals("00")) {
                    if (sub2 < 0x3A) {
                        final Intent otaIntent = new Intent("com.yoho.ring.bluetooth.le.ACTION_OTA_CONFIRMED");
                        otaIntent.putExtra("ota_filename", "MS1020_AB42_GH0_58.bin");
                        sendBroadcast(otaIntent);
                    }
                } else if (sub4.equals("01")) {
                    if (sub2 < 0x39) {
                        final Intent otaIntent = new Intent("com.yoho.ring.bluetooth.le.ACTION_OTA_CONFIRMED");
                        otaIntent.putExtra("ota_filename", "MS1020_AB42_GH1_57.bin");
                        sendBroadcast(otaIntent);
                    }
                }
            } else if (sub1.equals("44")) {
                if (sub4.equals("00")) {
                    if (sub2 < 0x3E) {
                        final Intent otaIntent = new Intent("com.yoho.ring.bluetooth.le.ACTION_OTA_CONFIRMED");
                        otaIntent.putExtra("ota_filename", "MS1020_AB44_GH0_62.bin");
                        sendBroadcast(otaIntent);
                    }
                } else if (sub4.equals("01")) {
                    if (sub2 < 0x3D) {
                        final Intent otaIntent = new Intent("com.yoho.ring.bluetooth.le.ACTION_OTA_CONFIRMED");
                        otaIntent.putExtra("ota_filename", "MS1020_AB44_GH1_61.bin");
                        sendBroadcast(otaIntent);
                    }
                }
            }
        }
    }

    /**
     * Instance variant of Write_OTA_Data that uses the service's own GATT handle; it writes
     * nothing while no connection is open.
     */
    public void writeOTACharacteristic(byte[] value) {
        if (mBluetoothGatt != null) {
            BluetoothGattService service = mBluetoothGatt.getService(SPP_DATA_OTA_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(SPP_DATA_OTA);
                if (characteristic != null) {
                    characteristic.setValue(value);
                    mBluetoothGatt.writeCharacteristic(characteristic);
                }
            }
        }
    }
}
