/*
 * Host side (Robolectric stands in for Android): what the system does when the user starts the
 * app. The servers' stand-in is running; the manifest's application is created by Robolectric;
 * the real BluetoothLeService is created and handed to MainActivity's bindService, as the system
 * would; then MainActivity is started from the launcher.
 */
package com.obneno.ring.funsport2.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.obneno.ring.funsport2.activity.MainActivity;
import com.obneno.ring.funsport2.service.BluetoothLeService;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {
    public final ServiceController<BluetoothLeService> service;
    public final ActivityController<MainActivity> activity;

    private AppHost() {
        newProcess();
        Backend.get();
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(BluetoothLeService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.get().onBind(null));
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    /**
     * Each start is a new process on a phone, while Robolectric keeps one class loader for a whole
     * run: the static state that outlives a start there is set as a new process has it. The
     * phone's storage is mounted.
     */
    private static void newProcess() {
        try {
            java.lang.reflect.Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        BluetoothLeService.isNormalDisconnected = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Starts the app as its user does, from the launcher. */
    public static AppHost start() {
        return new AppHost();
    }

    /** Starts the activity the app last asked for, as the system does. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("the app did not ask for " + type.getSimpleName() + ": " + intent);
        }
        T opened = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return opened;
    }

    /** Starts the service the app last asked for, as the system does. */
    public static <T extends Service> T startService(Class<T> type) {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            }
        }
        throw new AssertionError("the app did not ask for " + type.getSimpleName());
    }

    /** Runs the main thread until the condition holds, while other threads (the network) work. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    public MainActivity main() {
        return activity.get();
    }

    public BluetoothLeService ble() {
        return service.get();
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main thread, running what falls due. */
    public static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
