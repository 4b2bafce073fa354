package com.obneno.ring.funsport2.service;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.host.AppHost;
import com.obneno.ring.funsport2.host.Backend;
import com.obneno.ring.funsport2.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    final Application context = RuntimeEnvironment.getApplication();
    final Backend backend = Backend.fresh();
    final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void storageAllowed() {
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    int versionChecks() {
        int n = 0;
        for (Map<String, String> request : backend.requests) {
            if (request.get("path").equals("easydevice/valuesetting/getValueSettingList")) n++;
        }
        return n;
    }

    static MaterialDialog updateDialog() {
        return ShadowDialog.getLatestDialog() instanceof MaterialDialog ? (MaterialDialog) ShadowDialog.getLatestDialog() : null;
    }

    MaterialDialog startWithANewerVersion() {
        backend.version = "2";
        AppHost.start();
        AppHost.await(() -> updateDialog() != null);
        assertEquals(context.getString(R.string.update_notify), updateDialog().getContentView().getText().toString());
        return updateDialog();
    }

    @Test
    public void aNewerVersionIsOfferedAndLaterWaitsADay() {
        MaterialDialog dialog = startWithANewerVersion();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        AppHost.idle();
        assertTrue((long) SPUtils.get(context, "update_version", 0L) > 0);

        AppHost.start();
        AppHost.idleFor(2);
        assertEquals("no second check within a day", 1, versionChecks());
    }

    @Test
    public void theSameVersionIsNotOffered() {
        AppHost.start();
        AppHost.await(() -> versionChecks() == 1);
        AppHost.idleFor(2);
        assertNull(updateDialog());
    }

    String upgradeText() {
        Notification n = shadowOf(notifications).getNotification(AppUpgradeService.mNotificationId);
        if (n == null) return null;
        View view = n.contentView.apply(context, new FrameLayout(context));
        return ((TextView) view.findViewById(R.id.upgradeService_tv)).getText().toString();
    }

    File downloaded() {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "funsport2.apk");
    }

    @Test
    public void updateNowDownloadsThePackageAndInstallsIt() {
        // The phone reads the downloaded file as this app's package, signed as the app is.
        PackageManager pm = context.getPackageManager();
        Signature[] signatures = {new Signature(new byte[]{1, 2, 3})};
        shadowOf(pm).getInternalMutablePackageInfo(context.getPackageName()).signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = context.getPackageName();
        archive.signatures = signatures;
        shadowOf(pm).setPackageArchiveInfo(downloaded().getPath(), archive);

        startWithANewerVersion().getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.startService(AppUpgradeService.class);
        AppHost.await(() -> shadowOf(context).peekNextStartedActivity() != null);
        Intent install = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(downloaded().getPath(), install.getData().getPath());
        assertTrue(downloaded().exists());
    }

    @Test
    public void anotherPackageOrAFailedDownloadIsNotInstalled() {
        startWithANewerVersion().getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.startService(AppUpgradeService.class);
        AppHost.await(() -> context.getString(R.string.download_fail).equals(upgradeText()));
        assertFalse("another package is deleted", downloaded().exists());
        assertNull(shadowOf(context).getNextStartedActivity());
        Notification n = shadowOf(notifications).getNotification(AppUpgradeService.mNotificationId);
        assertEquals("funsport2.apk " + context.getString(R.string.downloading), n.tickerText.toString());
        assertTrue(shadowOf(n.contentIntent).isServiceIntent());

        backend.appPackage = null;
        notifications.cancelAll();
        AppUpgradeService.start(context, backend.url + "download/funsport2.apk");
        AppHost.startService(AppUpgradeService.class);
        AppHost.await(() -> context.getString(R.string.download_fail).equals(upgradeText()));
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
