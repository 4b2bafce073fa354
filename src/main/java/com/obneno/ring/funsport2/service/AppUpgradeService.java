/*
 * Downloads an app update from a URL and hands it to the installer, showing the outcome in one
 * notification. start() puts the URL in the intent, and onStartCommand passes it to
 * initIntentData; after that, OkGo's callbacks drive the flow. onBefore builds the notification,
 * and onError and onSuccess edit that same object, so they rely on onBefore having run first. A
 * downloaded file is installed only when its package name and signatures match the installed app;
 * otherwise it is deleted and reported as a failure. Each outcome ends with stopSelf.
 */
package com.obneno.ring.funsport2.service;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.utils.PackageUtil;

import java.io.File;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Response;

public class AppUpgradeService extends Service {
    private static final String EXTRA  = "extra";
    /**
     * One fixed id, so every notify call replaces the same notification instead of adding another.
     */
    public static final int mNotificationId = 100;

    protected Dialog nDialog;
    private NotificationManager mNotificationManager = null;
    private Notification mNotification = null;
    private PendingIntent mPendingIntent = null;
    private String mFileName = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            initIntentData(intent);
        } else {
            // With the default start mode returned below, a restart by the system delivers a null
            // intent; there is no URL then, so the service stops.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void initIntentData(Intent intent){

        // Without the extra nothing is downloaded and the service is not stopped here.
        String url = intent.getStringExtra(EXTRA);
        if (url != null){
            // The file name is the last path segment, e.g. a/b/ring.apk gives ring.apk. A URL
            // without '/' gives lastIndexOf -1, so the whole string is used.
            mFileName = url.substring(url.lastIndexOf('/') + 1);
            OkGo.get(url).tag(this).execute(new FileCallback() {
                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    initNotification(); // 初始化通知栏
                }

                @Override
                public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // Shows the app name and a failure text in place of the progress bar;
                    // DEFAULT_SOUND makes this update audible.
                    super.onError(call, response, e);
                    mNotification.contentView.setViewVisibility(R.id.upgradeService_pb,View.GONE);
                    mNotification.defaults = Notification.DEFAULT_SOUND;//设置提示音
                    mNotification.contentIntent = mPendingIntent;
                    mNotification.contentView.setTextViewText(R.id.upgradeService_tv_status, AppUpgradeService.this.getText(R.string.app_name));
                    mNotification.contentView.setTextViewText(R.id.upgradeService_tv, AppUpgradeService.this.getText(R.string.download_fail));
                    mNotification.contentView.setViewVisibility(R.id.upgradeService_pb, View.INVISIBLE);
                    mNotificationManager.notify(mNotificationId,mNotification);
                    stopSelf();
                }

                @Override
                public void onSuccess(File file, Call call, Response response) {
                    // Checked before anything is installed. A mismatch shows the same failure text
                    // as a network error, and the file is removed.
                    if (!isSignedLikeThisApp(file.getPath())) {
                        mNotification.contentView.setViewVisibility(R.id.upgradeService_pb,View.GONE);
                        mNotification.defaults = Notification.DEFAULT_SOUND;//设置提示音
                        mNotification.contentIntent = mPendingIntent;
                        mNotification.contentView.setTextViewText(R.id.upgradeService_tv_status, AppUpgradeService.this.getText(R.string.app_name));
                        mNotification.contentView.setTextViewText(R.id.upgradeService_tv, AppUpgradeService.this.getText(R.string.download_fail));
                        mNotification.contentView.setViewVisibility(R.id.upgradeService_pb, View.INVISIBLE);
                        mNotificationManager.notify(mNotificationId,mNotification);
                        file.delete();
                        stopSelf();
                        return;
                    }
                    mNotification.contentView.setViewVisibility(R.id.upgradeService_pb,View.GONE);
                    mNotification.defaults = Notification.DEFAULT_SOUND;//设置提示音
                    mNotification.contentIntent = mPendingIntent;
                    mNotification.contentView.setTextViewText(R.id.upgradeService_tv_status, AppUpgradeService.this.getText(R.string.app_name));
                    mNotification.contentView.setTextViewText(R.id.upgradeService_tv, AppUpgradeService.this.getString(R.string.download_success));
                    mNotificationManager.notify(mNotificationId,mNotification);
                    // Success is posted and then cancelled at once, so the installer that follows
                    // is what the user sees.
                    mNotificationManager.cancel(mNotificationId);
                    PackageUtil.installApkPackage(AppUpgradeService.this.getApplicationContext(),file.getPath());//安装程序
                    stopSelf();//结束服务
                }
            });
        }

    }

    /**
     * Reads the APK's package name and signatures without installing it. It accepts the file only
     * if the name equals this app's and the signature array equals the installed one element by
     * element, in order. An unparsable file, a missing signature array or a different name all
     * return false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void initNotification() {
        /** 初始化通知栏 */
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the field-based Notification API: icon, ticker and a custom RemoteViews layout are
        // set directly on the object that the later callbacks modify.
        mNotification = new Notification();
        mNotification.icon = R.mipmap.ic_launcher;
        mNotification.tickerText = mFileName + " " + getText(R.string.downloading);

        mNotification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.service_download_view);

        Intent completingIntent = new Intent();
        completingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        completingIntent.setClass(getApplication().getApplicationContext(), AppUpgradeService.class);
        // Tapping the notification starts this service again with an intent that has no URL extra.
        mPendingIntent = PendingIntent.getService(AppUpgradeService.this, R.string.app_name, completingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentIntent = mPendingIntent;
        mNotification.contentView.setTextViewText(R.id.upgradeService_tv_appname, mFileName);
        // Max 0 with indeterminate true gives a spinning bar, and no later call sets a position.
        mNotification.contentView.setProgressBar(R.id.upgradeService_pb, 0, 0, true);
        mNotification.contentView.setViewVisibility(R.id.upgradeService_tv_status,View.GONE);
        mNotification.contentView.setViewVisibility(R.id.upgradeService_tv,View.GONE);
        mNotification.contentView.setTextViewText(R.id.upgradeService_tv_appname,getString(R.string.downloading));
        // Removes a notification left by an earlier run before posting the fresh one.
        mNotificationManager.cancel(mNotificationId);
        mNotificationManager.notify(mNotificationId,mNotification);
    }

    public static void start(Context context, String url) {
        // The URL travels as the "extra" string, which initIntentData reads back.
        Intent intent = new Intent(context, AppUpgradeService.class);
        intent.putExtra(EXTRA, url);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
