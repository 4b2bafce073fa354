/*
 * Listens to every notification posted on the device and forwards those from WeChat and QQ to the
 * rest of the app as broadcast actions without extras. Each app is forwarded only while its
 * preference switch is on. The package is matched by substring, and the notification's EXTRA_TEXT
 * decides whether a broadcast is sent. The other lifecycle callbacks log and defer to the
 * superclass. onStartCommand instead returns START_STICKY, so the system recreates the service
 * after killing it.
 */
package com.obneno.ring.funsport2.service;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.obneno.ring.funsport2.utils.SPUtils;

public class NotificationService_155 extends NotificationListenerService {

    public static final String TAG = NotificationService_155.class.getSimpleName();
    public static final boolean DEBUG = true;

    public static final String PACKAGENAME_WECHAT   = "com.tencent.mm";
    public static final String PACKAGENAME_QQ       = "com.tencent.mobileqq";
    public static final String PACKAGENAME_QQ_HD    = "com.tencent.minihd.qq";
    public static final String PACKAGENAME_QQ_LITE  = "com.tencent.qqlite";
    public static final String PACKAGENAME_QQ_I     = "com.tencent.mobileqqi";
    public static final String PACKAGENAME_SKYPE    = "com.skype.raider";
    public static final String PACKAGENAME_LINE     = "jp.naver.line.android";

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind()");
        // 略微提高当前线程优先级
        android.os.Process.setThreadPriority(android.os.Process.myTid(), android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind()");
        return super.onUnbind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i(TAG, "onTaskRemoved()");
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate()");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand()");
        return START_STICKY;
    }

    @Override
    public void onListenerConnected() {
        Log.i(TAG, "onListenerConnected()");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i(TAG, "onNotificationPosted() - " + sbn.getPackageName());

        // Diagnostic only: logs which of notification, extras or text is missing. The catch
        // absorbs the NullPointerException that the next check raises once a link is null.
        try {
            if (sbn == null) {
                Log.i(TAG, "sbn == null");
            }
            if (sbn.getNotification() == null) {
                Log.i(TAG, "sbn.getNotification() == null");
            }
            if (sbn.getNotification().extras == null) {
                Log.i(TAG, "sbn.getNotification().extras == null");
            }
            if (sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT) == null) {
                Log.i(TAG, "sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT) == null");
            }
        } catch (NullPointerException npe) {
            Log.i(TAG, "face null");
            Log.i(TAG, npe.toString());
        }

        // Names are compared with contains, so com.tencent.mobileqqi already passes the
        // com.tencent.mobileqq test. Any longer name that includes a listed string is treated as
        // that app, and WeChat is tested first.
        String notificationPackageName = sbn.getPackageName();

        // Wechat
        if (notificationPackageName.contains(PACKAGENAME_WECHAT)) {
            // Check notification switch status
            boolean isWeChatNotify = (boolean) SPUtils.get(getBaseContext(), "wechat_notification", false);
            // The switch defaults to false, so WeChat notifications are ignored until it is turned
            // on.
            if (isWeChatNotify) {
                boolean isNotificationTextEmpty = false; // 通知文本是否空的 flag
                String notificationText = "";
                // 检查 通知文本是否空

                if (sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT) == null) {
                    isNotificationTextEmpty = true;
                } else {
                    notificationText = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                }
                // Notifications without text are always forwarded. Those with text are forwarded
                // unless the text contains 语音聊天中, the voice-chat-in-progress status.
                if (isNotificationTextEmpty) {
                    Log.i(TAG, "no check text");

                    Intent wechatIntent = new Intent("com.obneno.ring.funsport2.ACTION_WECHAT_NOTIFICATION");
                    sendBroadcast(wechatIntent);
                } else {
                    Log.i(TAG, "check text = " + notificationText);
                    if (!notificationText.contains("语音聊天中")) {
                        Intent wechatIntent = new Intent("com.obneno.ring.funsport2.ACTION_WECHAT_NOTIFICATION");
                        sendBroadcast(wechatIntent);
                    }
                }
            }

            // QQ
        } else if (notificationPackageName.contains(PACKAGENAME_QQ) ||
                notificationPackageName.contains(PACKAGENAME_QQ_I) ||
                notificationPackageName.contains(PACKAGENAME_QQ_HD) ||
                notificationPackageName.contains(PACKAGENAME_QQ_LITE)) {
            // Check notification switch status
            boolean isQQNotify = (boolean) SPUtils.get(getBaseContext(), "qq_notification", false);
            if (isQQNotify) {
                boolean isNotificationTextEmpty = false; // 通知文本是否空的 flag
                String notificationText = "";

                // 检查 通知文本是否空
                if (sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT) == null) {
                    isNotificationTextEmpty = true;
                } else {
                    notificationText = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                }
                // QQ notifications without text are always forwarded.
                if (isNotificationTextEmpty) {
                    Log.i(TAG, "no check text");
                    Intent qqIntent = new Intent("com.obneno.ring.funsport2.ACTION_QQ_NOTIFICATION");
                    sendBroadcast(qqIntent);
                } else {
                    Log.i(TAG, "check text = " + notificationText);
                    // Only text that does not split into exactly two parts is forwarded.
                    // "sender:hello" gives 2 parts and is skipped, while "hello" gives 1 and
                    // "a:b:c" gives 3, so both are forwarded. split drops trailing empty strings,
                    // so "sender:" gives 1 part and is forwarded.
                    String[] result = notificationText.split(":"); // 解析数据
                    // result[0] 发送者
                    // result[1] 内容
                    if (result.length != 2) {
                        Intent qqIntent = new Intent("com.obneno.ring.funsport2.ACTION_QQ_NOTIFICATION");
                        sendBroadcast(qqIntent);
                    }
                }
            }
        }

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i(TAG, "onNotificationRemoved() - " + sbn.getPackageName());
    }
}
