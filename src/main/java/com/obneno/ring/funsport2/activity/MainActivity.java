/*
 * Hosts the home screen of the ring companion app and links the UI to the bound
 * BluetoothLeService. init() binds the service, pushes the home fragment, registers one receiver
 * for the service's broadcasts, seeds default preferences and starts a daily version check. That
 * receiver turns device events into EventBus posts, toasts, system notifications and the OTA
 * firmware flow. The OTA flow runs in order: initOTA loads an asset, OTATask writes its blocks,
 * and the progress and failure dialogs track it. The foreground flag, the manual-sync flag and the
 * service reference are shared by the callbacks, and all of them run on the main thread.
 */
package com.obneno.ring.funsport2.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.socialize.UMShareAPI;
import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.ThirdParty.GFitApi;
import com.obneno.ring.funsport2._log._DB;
import com.obneno.ring.funsport2.app.MyApplication;
import com.obneno.ring.funsport2.camera.SystemCameraProxy;
import com.obneno.ring.funsport2.fragment.HomePageFragment;
import com.obneno.ring.funsport2.http.ApiManager;
import com.obneno.ring.funsport2.model.ActionModel;
import com.obneno.ring.funsport2.model.ResponseObject;
import com.obneno.ring.funsport2.model.StateModel;
import com.obneno.ring.funsport2.model.UserModel;
import com.obneno.ring.funsport2.model.VersionModel;
import com.obneno.ring.funsport2.ota.OTA;
import com.obneno.ring.funsport2.service.AppUpgradeService;
import com.obneno.ring.funsport2.service.BluetoothLeService;
import com.obneno.ring.funsport2.service.NotificationService_155;
import com.obneno.ring.funsport2.utils.FileAccessor;
import com.obneno.ring.funsport2.utils.SPUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class MainActivity extends BaseActivity {
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * When true, init() and the version check log device and version details.
     */
    public static final boolean DEBUG = true;
    public static final boolean OTA_USE_CB = false;

    private static final int PERMISSION_REQUEST_CODE = 0X6E;
    private static final int BATTERY_LEVEL_LOW = 0;
    private static final int BATTERY_LEVEL_FULL = 1;

    /**
     * These values are compared with the "batt_status" extra of the battery broadcast.
     */
    public static final int BATT_STATE_CHARGING = 1;
    public static final int BATT_STATE_CHARGED = 2;
    public static final int BATT_STATE_NOT_CHARGING = 3;

    /**
     * Set when a manual sync starts and cleared when the sync-end broadcast arrives, so the "sync
     * finished" toast appears only for syncs the user started.
     */
    private boolean isManualSync = false;

    /**
     * Static and switched by onResume/onPause, so the receiver shows toasts only while this screen
     * is visible.
     */
    public static boolean isForeground = false;

    private GFitApi gFit;

    protected SystemCameraProxy systemCameraProxy;

    /**
     * Stays null until onServiceConnected runs and again after onServiceDisconnected, so every
     * caller checks it for null first.
     */
    private BluetoothLeService mBluetoothLeService;
    private ProgressDialog otaDialog;
    private MaterialDialog otaFailDialog;

    /**
     * Binding is asynchronous, so the service reference is only set here, after init() has
     * returned.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i(TAG, "onServiceConnected");
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) iBinder).getService();
            // If Bluetooth cannot be initialised, no auto-connect is tried.
            if (!mBluetoothLeService.initBluetooth()) {
                return;
            }
            // Auto-connect needs the "auto_connect" flag and a stored "target_address". An empty
            // address, which is the default, skips the connection attempt.
            boolean isAuto = (boolean) SPUtils.get(getBaseContext(), "auto_connect", false);
            if (isAuto) {
                String address = (String) SPUtils.get(MainActivity.this, "target_address", "");
                if (!address.equals("")) {
                    BluetoothDevice device = mBluetoothLeService.getBluetoothAdapter().getRemoteDevice(address);
                    if (device != null) {
                        mBluetoothLeService.connectDirectly(device);
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i(TAG, "onServiceDisconnected()");
            mBluetoothLeService = null;
        }
    };

    /**
     * Registered in init() with the filter from setIntentFilter() and unregistered in onDestroy().
     * It runs on the main thread, so any wait in it blocks the UI.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "action = " + action);
            // A system locale change disconnects the ring and closes the activity.
            if (action.equalsIgnoreCase(Intent.ACTION_LOCALE_CHANGED)) {
                disconnectFromBLE();
                finish();
            } else if (action.equals("com.obneno.ring.funsport2.ACTION_GATT_CONNECTED")) {
                // The service broadcast is re-posted as a plain string on EventBus, so fragments
                // can react without their own receivers.
                EventBus.getDefault().post("com.obneno.ring.funsport2.ACTION_GATT_CONNECTED");
                if (isForeground) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, getString(R.string.ble_device_connected), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else if (action.equals("com.obneno.ring.funsport2.ACTION_GATT_DISCONNECTED")) {
                // The disconnect toast appears only when the service has marked the disconnect as
                // normal. The flag is then cleared, so the toast shows once for each such
                // disconnect.
                EventBus.getDefault().post("com.obneno.ring.funsport2.ACTION_GATT_DISCONNECTED");
                if (isForeground) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (BluetoothLeService.isNormalDisconnected) {
                                Toast.makeText(context, getString(R.string.ble_device_disconnected), Toast.LENGTH_SHORT).show();
                                BluetoothLeService.isNormalDisconnected = false;
                            }
                        }
                    });
                }
                // After a 200 ms pause, an OTA dialog that is still open is closed. If its
                // progress is short of its max, the transfer is treated as failed. For example,
                // 120 of 300 blocks leads to the failure dialog, while 300 of 300 does not.
                SystemClock.sleep(200);
                if (otaDialog != null && otaDialog.isShowing()) {
                    otaDialog.dismiss();
                    if (otaDialog.getProgress() != otaDialog.getMax()) {
                        showOTAUpdateFailDialog();
                    }
                }
            } else if (action.equals("com.obneno.ring.funsport2.ACTION_SYNC_END")) {
                // The end toast and the flag reset happen only for a manual sync. A sync that ends
                // while the flag is false passes silently.
                Log.i(TAG, "isManualSync = " + isManualSync);
                if (isManualSync) {
                    if (isForeground) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getBaseContext(), getString(R.string.syncing_end), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    isManualSync = false;
                }
            } else if (action.equals("com.obneno.ring.funsport2.ACTION_READ_BATTERY")) {
                // Missing extras default to 90 percent, not charging, which falls between both
                // thresholds and posts nothing.
                int percentage = intent.getIntExtra("batt_percentage", 90);
                int state = intent.getIntExtra("batt_status", BATT_STATE_NOT_CHARGING);

                // At 20 percent or less, a low-battery notice is posted unless the ring is
                // charging. At 95 percent or more, a full-battery notice is posted only while it
                // is charging. For example, 18 percent with status 3 gives a low notice, and 97
                // percent with status 1 gives a full notice.
                if (percentage <= 20) {
                    if (state != BATT_STATE_CHARGING) {
                        showBatteryNotification(BATTERY_LEVEL_LOW);
                    }
                } else if (percentage >= 95) {
                    if (state == BATT_STATE_CHARGING) {
                        showBatteryNotification(BATTERY_LEVEL_FULL);
                    }
                }
            } else if (action.equals("com.obneno.ring.funsport2.ACTION_START_MANUAL_SYNC")) {
                // A manual sync request is refused with a long toast when the service is unbound
                // or the ring is not connected. In that case isManualSync stays false.
                if (mBluetoothLeService == null || !mBluetoothLeService.getConnectionState()) {
                    Toast.makeText(getBaseContext(), getString(R.string.device_not_connected), Toast.LENGTH_LONG).show();
                    return;
                }
                isManualSync = true;
                if (isForeground) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseContext(), getString(R.string.syncing), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else if (action.equals("com.yoho.ring.bluetooth.le.ACTION_OTA_CONFIRMED")) {
                // The file named in the broadcast is loaded from the app assets. The transfer task
                // starts only when that load gave a non-zero byte count.
                String filename = intent.getStringExtra("ota_filename");
                initOTA(filename);
                if (OTA.getBytesCount() != 0) {
                    new OTATask().execute();
                }
            } else if (action.equals("com.yoho.ring.bluetooth.le.ACTION_OTA_PROGRESS")) {
                // Precondition: otaDialog must already exist, since OTATask.onPreExecute creates
                // it. A progress broadcast that arrives earlier would hit a null reference.
                otaDialog.incrementProgressBy(1);
            } else if (action.equals("com.obneno.ring.funsport2.ACTION_LONGSIT_DETECTED")) {
                // The long-sit notice is posted even when the activity is in the background,
                // because no foreground check is made.
                showLongSitNotification();
            }
        }
    };

    @Override
    protected int getResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        // Order matters here. Permissions are requested first, so chkNewVersion at the end usually
        // returns early on a first run, while the permission dialog is still pending.
        Log.i(TAG, "init()");
        if (DEBUG) {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            Log.i(TAG, "manufacturer = " + manufacturer);
            Log.i(TAG, "model = " + model);
        }
        requestPermissions();
        gFit = new GFitApi(this);

        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. The connection is released in
        // onDestroy.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

        // The home fragment is added to the back stack. That is why onBackPressed treats a stack
        // of one entry as the root.
        pushFragment(null, HomePageFragment.newInstance());
        // Not exported where the system allows it: only this app and the system reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, setIntentFilter(), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, setIntentFilter());
        }
        // The three default methods write a key only when it is absent. forceSetTimeFormat runs
        // after them, so on matching firmware it can override the time-format default.
        setDefaultPersonalSettings();
        setDefaultNotificationSettings();
        setDefaultDisplaySettings();
        forceSetTimeFormat();
        chkNewVersion();
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed()");
        // With only the home fragment left, Back sends the task to the background instead of
        // popping the stack. Popping would leave the container empty.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        isForeground = true;
        // Both checks run on every return to the foreground. The listener is re-checked, and an
        // auto-sync can start if the daily window has passed while the app was away.
        chkNotificationService(getBaseContext());
        chkAutoSync();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera proxy errors are caught, so the share SDK below still receives the result.
        try {
            if (systemCameraProxy != null) {
                systemCameraProxy.onResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
        // The receiver is unregistered and the service unbound here, matching the registration and
        // binding done in init().
        unregisterReceiver(receiver);
        unbindService(mServiceConnection);
        EventBus.getDefault().unregister(this);
        dismissExistDialogs();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for this activity's request code are handled. Each denial turns off the
        // matching preference, so the app does not try to use features it has no permission for.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (permissions[i].equals(Manifest.permission.RECEIVE_SMS) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        SPUtils.put(getBaseContext(), "message_notification", false);
                    }
                    // Denying either phone state or contacts turns off call notifications.
                    if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        SPUtils.put(getBaseContext(), "call_notification", false);
                    }
                    if (permissions[i].equals(Manifest.permission.READ_CONTACTS) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        SPUtils.put(getBaseContext(), "call_notification", false);
                    }
                }
            } else {
                // An empty result array, as when the request is interrupted, turns off both call
                // and message notifications.
                SPUtils.put(getBaseContext(), "call_notification", false);
                SPUtils.put(getBaseContext(), "message_notification", false);
            }
        }
    }

    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            // The explanation dialog appears if any one of the seven permissions is missing. When
            // all are granted, nothing is shown or requested.
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                //说出权限使用的用途

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.request_for_access));
                builder.setMessage(getString(R.string.permit_access));
                builder.setPositiveButton(getString(R.string.ok), null);
                // The system request is made when the dialog is dismissed. Tapping OK, backing out
                // or touching outside all lead there, so the request is never skipped once the
                // dialog has shown.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions(new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.PROCESS_OUTGOING_CALLS,
                                            Manifest.permission.READ_CONTACTS,
                                            Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.RECEIVE_SMS,
                                            Manifest.permission.BROADCAST_SMS,
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION
                                    },
                                    PERMISSION_REQUEST_CODE);
                        }
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Builds "<external storage>/<folder>/". mkdirs also creates any missing parent folders, and
     * the call does nothing if the folder already exists.
     */
    public static void mkDir(String folder) {
        Log.i(TAG, "mkDir() - " + folder);
        String path = Environment.getExternalStorageDirectory().toString() + "/" + folder + "/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private void setDefaultPersonalSettings() {
        Log.i(TAG, "setDefaultPersonalSettings()");
        // Each default is written only when its key is absent, so values the user has already set
        // are kept on later launches.
        if (!SPUtils.contains(getBaseContext(), "new_formula")) {
            SPUtils.put(getBaseContext(), "new_formula", false);
        }
        if (!SPUtils.contains(getBaseContext(), "user_sex")) {
            SPUtils.put(getBaseContext(), "user_sex", 0);
        }
        if (!SPUtils.contains(getBaseContext(), "user_sex")) {
            SPUtils.put(getBaseContext(), "user_sex", 0);
        }
        if (!SPUtils.contains(getBaseContext(), "user_age")) {
            SPUtils.put(getBaseContext(), "user_age", 20);
        }
        if (!SPUtils.contains(getBaseContext(), "user_height")) {
            SPUtils.put(getBaseContext(), "user_height", 168);
        }
        if (!SPUtils.contains(getBaseContext(), "user_weight")) {
            SPUtils.put(getBaseContext(), "user_weight", 55);
        }
    }

    /**
     * Call and message alerts default to off. onRequestPermissionsResult can also force them off
     * after a denial.
     */
    private void setDefaultNotificationSettings() {
        Log.i(TAG, "setDefaultNotificationSettings()");
        if (!SPUtils.contains(getBaseContext(), "exceptions_prompt")) {
            SPUtils.put(getBaseContext(), "exceptions_prompt", true);
        }
        if (!SPUtils.contains(getBaseContext(), "call_notification")) {
            SPUtils.put(getBaseContext(), "call_notification", false);
        }
        if (!SPUtils.contains(getBaseContext(), "message_notification")) {
            SPUtils.put(getBaseContext(), "message_notification", false);
        }
        if (!SPUtils.contains(getBaseContext(), "wechat_notification")) {
            SPUtils.put(getBaseContext(), "wechat_notification", false);
        }
        if (!SPUtils.contains(getBaseContext(), "qq_notification")) {
            SPUtils.put(getBaseContext(), "qq_notification", false);
        }
        if (!SPUtils.contains(getBaseContext(), "message_shock")) {
            SPUtils.put(getBaseContext(), "message_shock", true);
        }
        if (!SPUtils.contains(getBaseContext(), "long_sit")) {
            SPUtils.put(getBaseContext(), "long_sit", false);
        }
        if (!SPUtils.contains(getBaseContext(), "protect_device")) {
            SPUtils.put(getBaseContext(), "protect_device", false);
        }
        if (!SPUtils.contains(getBaseContext(), "heart_rate")) {
            SPUtils.put(getBaseContext(), "heart_rate", false);
        }
    }

    /**
     * Display defaults are stored as 0/1 integers, except "display_language", which defaults to 1.
     */
    private void setDefaultDisplaySettings() {
        Log.i(TAG, "setDefaultDisplaySettings()");
        if (!SPUtils.contains(getBaseContext(), "display_time_format")) {
            SPUtils.put(getBaseContext(), "display_time_format", 0);
        }
        if (!SPUtils.contains(getBaseContext(), "display_language")) {
            SPUtils.put(getBaseContext(), "display_language", 1);
        }
        if (!SPUtils.contains(getBaseContext(), "display_steps")) {
            SPUtils.put(getBaseContext(), "display_steps", 1);
        }
        if (!SPUtils.contains(getBaseContext(), "display_distance")) {
            SPUtils.put(getBaseContext(), "display_distance", 1);
        }
        if (!SPUtils.contains(getBaseContext(), "display_calories")) {
            SPUtils.put(getBaseContext(), "display_calories", 1);
        }
        if (!SPUtils.contains(getBaseContext(), "display_hr")) {
            SPUtils.put(getBaseContext(), "display_hr", 1);
        }
        if (!SPUtils.contains(getBaseContext(), "display_batt")) {
            SPUtils.put(getBaseContext(), "display_batt", 1);
        }
        if (!SPUtils.contains(getBaseContext(), "display_lift_to_view")) {
            SPUtils.put(getBaseContext(), "display_lift_to_view", 0);
        }
        if (!SPUtils.contains(getBaseContext(), "display_rotate_to_switch")) {
            SPUtils.put(getBaseContext(), "display_rotate_to_switch", 0);
        }
        if (!SPUtils.contains(getBaseContext(), "display_hr_assist")) {
            SPUtils.put(getBaseContext(), "display_hr_assist", 0);
        }
        if (!SPUtils.contains(getBaseContext(), "display_blood_pressure")) {
            SPUtils.put(getBaseContext(), "display_blood_pressure", 1);
        }
    }

    private void forceSetTimeFormat() {
        Log.i(TAG, "forceSetTimeFormat()");
        // This applies only to an 11-character stored firmware version that starts with "31" or
        // "41". The "forceSetTimeFormat" marker makes the reset to format 0 happen once per
        // install, not on every launch.
        String version = (String) SPUtils.get(getBaseContext(), "firmware_version", "");
        if (version != null && version.length() == 11 && (version.substring(0, 2).equals("31") || version.substring(0, 2).equals("41"))) {
            if (!SPUtils.contains(getBaseContext(), "forceSetTimeFormat")) {
                SPUtils.put(getBaseContext(), "forceSetTimeFormat", true);
                SPUtils.put(getBaseContext(), "display_time_format", 0);
            }
        }
    }

    /**
     * These actions must match what the receiver's if-chain tests. An action added to the chain
     * but not listed here is never delivered.
     */
    private static IntentFilter setIntentFilter() {
        Log.i(TAG, "setIntentFilter()");
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.addAction("com.obneno.ring.funsport2.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.obneno.ring.funsport2.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.obneno.ring.funsport2.ACTION_SYNC_END");
        intentFilter.addAction("com.obneno.ring.funsport2.ACTION_READ_BATTERY");
        intentFilter.addAction("com.yoho.ring.bluetooth.le.ACTION_OTA_CONFIRMED");
        intentFilter.addAction("com.yoho.ring.bluetooth.le.ACTION_OTA_PROGRESS");
        intentFilter.addAction("com.obneno.ring.funsport2.ACTION_START_MANUAL_SYNC");
        intentFilter.addAction("com.obneno.ring.funsport2.ACTION_LONGSIT_DETECTED");

        return intentFilter;
    }

    private void chkNewVersion() {
        Log.i(TAG, "chkNewVersion()");
        // On API 23 and above, the check is skipped until external-storage write access is
        // granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "chkNewVersion() - Permission Denied");
                return;
            }
        }
        // The check runs when more than 24*60*60*1000 = 86,400,000 ms have passed since
        // "update_version". In this class that timestamp is written only when the update dialog is
        // dismissed, so a check that finds nothing new is repeated on the next init().
        long checkTime = (long) SPUtils.get(this, "update_version", 0L);
        if (System.currentTimeMillis() - checkTime > 24 * 60 * 60 * 1000) {
            sendRequest(
                    ApiManager.getInstance().getApiService().checkNewVersion("33", "curVersion"),
                    new ApiManager.HttpCallback<ResponseObject<List<VersionModel>>>() {
                        @Override
                        public void onSuccess(ResponseObject<List<VersionModel>> result) {
                            // Only a response whose error field equals "0000" is read, and then
                            // only the first entry of the data list is used.
                            if (result.getError().equals("0000")) {
                                final VersionModel versionModel = result.getDatas().get(0);
                                PackageManager manager = getPackageManager();
                                try {
                                    PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                                    if (DEBUG) {
                                        Log.i(TAG, "versionCode = " + info.versionCode);
                                        Log.i(TAG, "serverVersion = " + Double.valueOf(versionModel.getVar_value()));
                                        Log.i(TAG, "ext1 = " + versionModel.getExt1());
                                    }

                                    // The server value is parsed as a double and compared with the
                                    // installed versionCode. For example, "42" against versionCode
                                    // 41 shows the dialog, and "41" against 41 does not.
                                    if (Double.valueOf(versionModel.getVar_value()) > info.versionCode) {
                                        showAppUpdateDialog(versionModel);
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }
                    });
        }
    }

    /*
     * 显示提示更新的对话框
     */
    private void showAppUpdateDialog(final VersionModel versionModel) {
        // Any dismissal, after "now" or "later", stamps the time, which delays the next check by a
        // day. The positive button also starts the upgrade service with the entry's ext1 value.
        Log.i(TAG, "showAppUpdateDialog()");
        new MaterialDialog.Builder(this)
                .content(getString(R.string.update_notify))
                .positiveText(getString(R.string.ok_now))
                .negativeText(getString(R.string.later))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        AppUpgradeService.start(MainActivity.this, versionModel.getExt1());
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SPUtils.put(MainActivity.this, "update_version", System.currentTimeMillis());
                    }
                })
                .show();
    }

    private void chkNotificationService(Context context) {
        Log.i(TAG, "chkNotificationService()");
        // The check looks for this package among the enabled notification listeners. If it is
        // missing, the listener component is turned off and then on again. DONT_KILL_APP keeps the
        // running process alive during the switch.
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        if (packageNames.contains(context.getPackageName())) {
            Log.i(TAG, "chkNotificationService() - Contains.");
        } else {
            Log.i(TAG, "chkNotificationService() - Not contains.");
            PackageManager pm = getPackageManager();
            pm.setComponentEnabledSetting(new ComponentName(this, NotificationService_155.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(this, NotificationService_155.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    private void chkAutoSync() {
        Log.i(TAG, "chkAutoSync()");
        // Auto-sync is only considered when the service is bound and the ring is connected.
        if (mBluetoothLeService == null) {
            return;
        }
        if (!mBluetoothLeService.getConnectionState()) {
            return;
        }
        // Hour, minute and second are set to zero, which moves the calendar to today's midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        long earliest_noon = calendar.getTimeInMillis();
        long current = System.currentTimeMillis();
        long last_sync_time;
        // 9*60*60*1000 + 60*1000 = 32,460,000 ms, so the cutoff is 09:01 of the current day.
        long lease = 9 * 60 * 60 * 1000 + 60 * 1000;

        last_sync_time = (long) SPUtils.get(this, "last_sync_time_long", 0L);
        // A zero timestamp means no sync has ever been recorded, and no broadcast is sent.
        if (last_sync_time == 0) {
            Log.i(TAG, "chkAutoSync() - First install.");
        } else {
            boolean isSynced;
            // The ring counts as synced only if the last sync happened at or after today's 09:01.
            if (last_sync_time < earliest_noon) {
                isSynced = false;
            } else {
                if (last_sync_time < earliest_noon + lease) {
                    isSynced = false;
                } else {
                    isSynced = true;
                }
            }
            if (!isSynced) {
                // A broadcast is sent only once the current time has passed 09:01. For example,
                // last sync yesterday at 20:00 and now 10:00 sends it, while now 08:30 does not.
                if (current > earliest_noon + lease) {
                    Intent intent = new Intent("com.obneno.ring.funsport2.ACTION_START_AUTO_SYNC");
                    sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 初始化OTA数据
     */
    private void initOTA(String filename) {
        Log.i(TAG, "initOTA() - " + filename);
        // Any previous OTA data is cleared first. If the asset cannot be opened, OTA stays empty,
        // and the caller's byte-count check then skips the transfer.
        OTA.close();
        AssetManager assetManager = getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (inputStream != null) {
            OTA.setFile(inputStream);
        }
    }

    /**
     * 退出Activity前需要释放弹出的相应
     */
    private void dismissExistDialogs() {
        // Both dialogs hold this activity's window, so they are closed before the activity goes
        // away.
        if (otaDialog != null && otaDialog.isShowing()) {
            otaDialog.dismiss();
        }
        if (otaFailDialog != null && otaFailDialog.isShowing()) {
            otaFailDialog.dismiss();
        }
    }

    /**
     * 检查手环连接状态
     */
    public boolean getConnectionState() {
        // Returns false while the service is unbound, not an error.
        boolean isConnected = mBluetoothLeService == null ? false : mBluetoothLeService.getConnectionState();
        Log.i(TAG, "getConnectionState() - " + isConnected);
        return isConnected;
    }

    public BluetoothDevice getConnectedDevice() {
        BluetoothDevice device = null;
        if (mBluetoothLeService != null) {
            device = mBluetoothLeService.getConnectedDevice();
        }
        // The address is logged only when a device was returned, so a null device logs "null".
        Log.i(TAG, "getConnectedDevice() - " + (device == null ? "null" : mBluetoothLeService.getConnectedDevice().getAddress()));
        return device;
    }

    /**
     * 连接手环
     */
    public boolean connectToBLE(String address) {
        Log.i(TAG, "connectToBLE() - " + address);
        // Returns false without trying to connect if the service has not been bound yet.
        return mBluetoothLeService == null ? false : mBluetoothLeService.connect(address);
    }

    /**
     * 断开手环连接
     */
    public void disconnectFromBLE() {
        Log.i(TAG, "disconnectFromBLE()");
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
        }
    }

    /**
     * 解除所有MS设备的配对
     */
    private void unbondAllMSDevice() {
        Log.i(TAG, "unbondAllMSDevice()");
        // Precondition: the service must be bound, because this reads its bonded set without a
        // null check.
        Set<BluetoothDevice> bondedDevices = mBluetoothLeService.getBondedDevices();
        for (BluetoothDevice device : bondedDevices) {
            String devName = device.getName();
            // Only devices whose name contains "MS" are unpaired. removeBond is called through
            // reflection, and a failure on one device is logged without stopping the loop.
            if (devName != null && devName.contains("MS")) {
                Method m;
                try {
                    m = device.getClass().getMethod("removeBond", (Class[]) null);
                    m.invoke(device, (Object[]) null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将栈顶fragment出栈
     */
    public boolean popFragment() {
        Log.i(TAG, "popFragment()");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Returns true only if there was an entry to pop. popBackStack is queued and carried out
        // later, not at once.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            ft.commit();
            return true;
        }
        return false;
    }

    /**
     * 压栈一个子fragment
     */
    public void pushFragment(int root, Fragment fromFragment, Fragment toFragment) {
        Log.i(TAG, "pushFragment()");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The previous fragment is hidden rather than removed, so it keeps its state when Back
        // brings it forward again.
        if (fromFragment != null)
            ft.hide(fromFragment);
        // The fragment's class name is used both as its tag and as its back-stack name. The
        // two-argument overload relies on that tag to find duplicates.
        ft.add(root, toFragment, toFragment.getClass().getName());
        ft.addToBackStack(toFragment.getClass().getName());
        ft.commit();
    }

    public void pushFragment(Fragment from, Fragment to) {
        Log.i(TAG, "pushFragment()");
        // A fragment class that already has an instance in the manager is not added a second time,
        // so repeated taps do not stack copies.
        Fragment existFragment = getSupportFragmentManager().findFragmentByTag(to.getClass().getName());
        if (existFragment == null) {
            pushFragment(R.id.rl_container, from, to);
        }
    }

    /**
     * 启动MainActivity
     */
    public static void startMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    @Deprecated
    public void startPhoto(SystemCameraProxy.CameraResult result) {
        // The proxy is kept in a field because onActivityResult forwards the camera result to it.
        // The current-millis file name gives each capture a new path.
        systemCameraProxy = new SystemCameraProxy(result, this);
        systemCameraProxy.getPhoto2Camera(FileAccessor.getPicturePath() + "/" + System.currentTimeMillis() + ".gif");
    }

    @Deprecated
    public void startPicture(SystemCameraProxy.CameraResult result) {
        systemCameraProxy = new SystemCameraProxy(result, this);
        systemCameraProxy.getPhoto2Album(FileAccessor.getPicturePath() + "/" + System.currentTimeMillis() + ".png");
    }

    /*
     * 上传手环数据
     */
    @Deprecated
    private void uploadSportInfo() {
        // Only records whose isUpload is "0" are sent. An empty result returns before any request
        // is built.
        List<ActionModel> actionModels = DataSupport.where("isUpload = ? ", "0").find(ActionModel.class);
        if(actionModels.size() == 0) return;
        final UserModel userModel = MyApplication.getInstance().getUserModel();

        Map<String, String> sportMaps = new HashMap<String, String>();

        String token = (String) SPUtils.get(MainActivity.this, "token", "token");
        String connectedAddress = (String) SPUtils.get(MainActivity.this, "target_address", "");
        // Without a logged-in user model, the upload uses user id "-1". A missing token is sent as
        // the literal "token".
        final String userId = userModel == null ? "-1" : userModel.getUser_id();

        sportMaps.put("user_id", userId);
        sportMaps.put("token", token);
        sportMaps.put("bluetooth_id", connectedAddress);
        sportMaps.put("deviceID", connectedAddress);
        sportMaps.put("deviceName", "MS1001");
        sportMaps.put("owner_id", "33");
        sportMaps.put("function_code", "1");
        sportMaps.put("user_id", userId);
        sportMaps.put("device_type", "0");

        // The same map is reused for every record, and only the per-record fields are overwritten
        // before each request.
        for (final ActionModel actionModel : actionModels) {
            sportMaps.put("flag", "" + actionModel.getDevice_flag());
            sportMaps.put("startTime", actionModel.getReceived_time());
            sportMaps.put("state", "" + actionModel.getDevice_status());
            sportMaps.put("stepCount", "" + actionModel.getCount());
            sportMaps.put("timeInterval", "" + actionModel.getFar());
            sportMaps.put("longSit", actionModel.getIsLongSit() == null ? "" : actionModel.getIsLongSit());
            sendRequest(ApiManager.getInstance().getApiService().uploadSportData(sportMaps),
                    new ApiManager.HttpCallback<ResponseObject>() {
                        @Override
                        public void onSuccess(ResponseObject result) {
                            // On success the record is marked "1" and saved by id, so the next run
                            // does not send it again.
                            if (result.getError().equals("0000")) {
                                actionModel.setIsUpload("1");
                                actionModel.update(actionModel.getId());
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }
                    });
        }
    }

    /**
     * 显示电量通知栏通知
     */
    private void showBatteryNotification(int level) {
        Log.i(TAG, "showBatteryNotification() - " + level);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Notification.Builder mBuilder = new Notification.Builder(this)
                .setLargeIcon(bitmap)
                .setContentTitle(getString(R.string.app_name))
                .setDefaults(Notification.DEFAULT_ALL);
        // The level picks the icon and text. Any other value posts a notice with only a title and
        // large icon.
        if (level == BATTERY_LEVEL_LOW) {
            mBuilder.setSmallIcon(R.drawable.battery_16);
            mBuilder.setContentText(getString(R.string.low_battery));
        } else if (level == BATTERY_LEVEL_FULL) {
            mBuilder.setSmallIcon(R.drawable.battery_11);
            mBuilder.setContentText(getString(R.string.full_battery));
        }
        NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 2 means a new battery notice replaces the previous one instead of adding a
        // second.
        mNotifyManager.notify(2, mBuilder.build());
    }

    private void showLongSitNotification() {
        Log.i(TAG, "showLongSitNotification()");
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Notification.Builder mBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.longsit)
                .setLargeIcon(bitmap)
                .setContentTitle(getString(R.string.app_name))
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentText(getString(R.string.longsit_notify_content));
        NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Long-sit notices use id 1, separate from battery notices, so the two can show at the
        // same time.
        mNotifyManager.notify(1, mBuilder.build());
    }

    /**
     * Runs the block transfer off the UI thread. It assumes initOTA has already filled OTA and
     * that the service is bound.
     */
    public class OTATask extends AsyncTask<Void, Void, Void> {
        /**
         * Pause in milliseconds after each block write, so blocks go out at about ten per second.
         */
        long delay = 100;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            initOTAProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The loop runs for OTA.getBlockCount() + 3 iterations. Index 0 does nothing, index 1
            // sends the opening two-byte write, and the last index sends the end command. The
            // indexes in between send one block each. For example, with 5 blocks, i runs 0 to 7, i
            // 2 to 6 send blocks 0 to 4, and i 7 ends.
            for (int i = 0; i < OTA.getBlockCount() + 3; i++) {
                if (i == 0) {
                    continue;
                } else if (i == 1) {
                    mBluetoothLeService.writeOTACharacteristic(new byte[]{(byte) 0x01, (byte) 0xFF});
                    // A one-second pause follows the opening write, before the first block is
                    // sent.
                    SystemClock.sleep(1000);
                } else if (i == OTA.getBlockCount() + 2) {
                    mBluetoothLeService.writeOTACharacteristic(OTA.getEndCmd());
                    // OTA is closed after the end command, so another transfer needs initOTA
                    // again.
                    OTA.close();
                } else {
                    if (OTA.getCurrentCount() % 100 == 0) {
                        SystemClock.sleep(0);
                    }
                    mBluetoothLeService.writeOTACharacteristic(OTA.getBlock(OTA.getCurrentCount()));
                    OTA.currentCountPlus();
                    SystemClock.sleep(delay);
                    // One progress step per block matches the dialog max, which is set to the
                    // block count.
                    publishProgress();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            otaDialog.incrementProgressBy(1);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();//在调用cancel()后，onCancelled(obj)将会在doInBackground(obj)执行完后被调用，
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
        }
    }

    private void showOTAUpdateFailDialog() {
        Log.i(TAG, "showOTAUpdateFailDialog()");
        // A failure dialog is kept in a field, so dismissExistDialogs can close it if the activity
        // is destroyed.
        otaFailDialog = new MaterialDialog.Builder(this)
                .content(getString(R.string.ota_fail))
                .positiveText(getString(R.string.ok))
                .negativeText(getString(R.string.cancel))
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                })
                .show();

        // The failure dialog closes itself after 5000 ms. The 1000 ms ticks do nothing.
        new CountDownTimer(5000, 1000) {
            public void onFinish() {
                if (otaFailDialog != null && otaFailDialog.isShowing()) {
                    otaFailDialog.dismiss();
                }
            }

            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }

    private void initOTAProgressDialog() {
        // Non-cancelable, so the user cannot close the progress view during the transfer. Its max
        // equals the block count, and the disconnect handler compares progress against it.
        otaDialog = new ProgressDialog(this);
        otaDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        otaDialog.setMax(OTA.getBlockCount());
        otaDialog.setCancelable(false);
        otaDialog.setMessage(getString(R.string.updating));
        otaDialog.show();
    }

    public void gFitInit() {
        // These three delegates need init() to have created gFit first.
        gFit.init();
    }

    public void gFitStart() {
        gFit.start();
    }

    public void gFitDisable() {
        gFit.disable();
    }

    /**
     * 生成手环状态数据Log
     */
    private void getStateLog() {
        SimpleDateFormat sdf_DB = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // Output goes to "<external storage>/MS DB/", which is created if missing. The file name
        // is built from a millisecond timestamp, the manufacturer and the model, so each run
        // writes a new file.
        File dbFolder = new File(Environment.getExternalStorageDirectory() + "/MS DB/");
        if (!dbFolder.exists()) {
            mkDir("MS DB");
        }

        _DB _db = new _DB(
                Environment.getExternalStorageDirectory() + "/MS DB/" +
                        sdf_DB.format(new Date()) + "_db_" + manufacturer + "_" + model + ".txt");

        // Records are written oldest first, ordered by recvTime, one line each.
        List<StateModel> models = DataSupport.order("recvTime ASC").find(StateModel.class);
        for (int i = 0; i < models.size(); i++) {
            String address = models.get(i).getAddress();
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(models.get(i).getRecvTime()));
            int state = models.get(i).getState();
            int steps = models.get(i).getSteps();

            // Each line holds the formatted time, the raw millisecond value with an L suffix, the
            // quoted address, the state and the steps. "% 5d" pads the steps to five characters,
            // so 42 becomes "   42".
            String logLine = time + " (" + models.get(i).getRecvTime() + "L, "
                    + "\"" + address + "\", " + state + ", " + String.format("% 5d", steps) + ");";
            _db.update(logLine);
        }
        // stop() is called once after the last line, when the writer is done.
        if (_db != null) {
            _db.stop();
        }
    }
}
