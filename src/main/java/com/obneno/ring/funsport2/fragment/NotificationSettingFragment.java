/*
 * Shows a settings screen of notification switches, each mirrored to a stored boolean under its
 * own key. init restores every switch from storage before making this fragment their shared
 * listener. onCheckedChanged then writes each change back and may show a prompt for call and SMS.
 * For WeChat and QQ it asks for notification-listener access, and it broadcasts the shock, protect
 * and long-sit changes. onResume rechecks listener access each time the screen appears and turns
 * WeChat and QQ off when access is missing.
 */
package com.obneno.ring.funsport2.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.utils.SPUtils;

import java.util.Set;

public class NotificationSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private static final int PERMISSION_REQUEST = 110;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.sb_call)
    SwitchButton sbCall;
    @BindView(R.id.sb_sms)
    SwitchButton sbSMS;
    @BindView(R.id.sb_wechat)
    SwitchButton sbWeChat;
    @BindView(R.id.sb_qq)
    SwitchButton sbQQ;
    @BindView(R.id.sb_shock)
    SwitchButton sbShock;
    @BindView(R.id.sb_long_sit)
    SwitchButton sb_long_sit;
    @BindView(R.id.sb_protect)
    SwitchButton sb_protect;
    @BindView(R.id.sb_heart)
    SwitchButton sb_heart;

    @Override
    protected int getResourceId() {
        // This layout must contain every id bound by the @BindView fields, or binding fails at the
        // first missing one.
        return R.layout.fragment_notify;
    }

    @Override
    protected void init() {
        tv_title.setText(getString(R.string.msg_notification));
        iv_left.setImageResource(R.drawable.arrow_left_white);

        // The boolean cast needs the value stored under each key to be a Boolean.
        boolean isCall = (boolean) SPUtils.get(getContext(), "call_notification", false);
        sbCall.setChecked(isCall);
        boolean isSMS = (boolean) SPUtils.get(getContext(), "message_notification", false);
        sbSMS.setChecked(isSMS);
        boolean isWeChat = (boolean) SPUtils.get(getContext(), "wechat_notification", false);
        sbWeChat.setChecked(isWeChat);
        boolean isQQ = (boolean) SPUtils.get(getContext(), "qq_notification", false);
        sbQQ.setChecked(isQQ);
        boolean isShock = (boolean) SPUtils.get(getContext(), "message_shock", false);
        sbShock.setChecked(isShock);
        boolean isLongSit = (boolean) SPUtils.get(getContext(), "long_sit", false);
        sb_long_sit.setChecked(isLongSit);
        boolean isProtect = (boolean) SPUtils.get(getContext(), "protect_device", false);
        sb_protect.setChecked(isProtect);
        // heart_rate is the one key read with true rather than false as its fallback argument.
        boolean isHeart = (boolean) SPUtils.get(getContext(), "heart_rate", true);
        sb_heart.setChecked(isHeart);

        // Listeners are attached only after every switch is restored, so setting the saved states
        // above does not re-enter onCheckedChanged and repeat its writes, dialogs and broadcasts.
        sbCall.setOnCheckedChangeListener(this);
        sbSMS.setOnCheckedChangeListener(this);
        sbWeChat.setOnCheckedChangeListener(this);
        sbQQ.setOnCheckedChangeListener(this);
        sb_protect.setOnCheckedChangeListener(this);
        sbShock.setOnCheckedChangeListener(this);
        sb_long_sit.setOnCheckedChangeListener(this);
        sb_heart.setOnCheckedChangeListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the listener settings screen opened
        // by the WeChat or QQ dialog. A user who did not grant access comes back to find those
        // switches off.
        chkNotificationPermission();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // enable stays false unless this app's package is among the enabled notification
        // listeners. The set is fetched for every switch, though only the WeChat and QQ cases read
        // it.
        boolean enable = false;
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(getContext());
        switch (buttonView.getId()) {
            case R.id.sb_call:
                if (isChecked) {
                    // The advisory dialog appears only when exceptions_prompt is stored as true.
                    // It does not block the change, which is saved below whether or not the dialog
                    // shows.
                    boolean isExceptions = (boolean) SPUtils.get(getContext(), "exceptions_prompt", false);
                    if (isExceptions) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(getString(R.string.add_to_exceptions));
                        builder.setMessage(getString(R.string.add_to_exceptions_description));
                        builder.setPositiveButton(getString(R.string.ok), null);
                        builder.setNegativeButton(getString(R.string.not_show_again), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing not to show again stores false, so later checks skip
                                // the dialog.
                                SPUtils.put(getContext(), "exceptions_prompt", false);
                            }
                        });
                        builder.show();
                    }
                }
                SPUtils.put(getContext(), "call_notification", isChecked);
                break;
            case R.id.sb_sms:
                if (isChecked) {
                    // This is the same advisory flow as the call switch, using the same
                    // exceptions_prompt key.
                    boolean isExceptions = (boolean) SPUtils.get(getContext(), "exceptions_prompt", false);
                    if (isExceptions) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(getString(R.string.add_to_exceptions));
                        builder.setMessage(getString(R.string.add_to_exceptions_description));
                        builder.setPositiveButton(getString(R.string.ok), null);
                        builder.setNegativeButton(getString(R.string.not_show_again), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SPUtils.put(getContext(), "exceptions_prompt", false);
                            }
                        });
                        builder.show();
                    }
                }
                SPUtils.put(getContext(), "message_notification", isChecked);
                break;
            case R.id.sb_wechat:
                if (isChecked) {
                    // Example: if the enabled listeners are {"some.other.app"}, nothing matches,
                    // so enable stays false and the access dialog appears. The comparison ignores
                    // case.
                    for (String packageName : packageNames) {
                        if (packageName.equalsIgnoreCase("com.obneno.ring.funsport2")) {
                            enable = true;
                        }
                    }
                    if (!enable) {
                        new MaterialDialog.Builder(getContext())
                                .content(getString(R.string.allow_access_notification))
                                .positiveText(getString(R.string.ok))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // This opens the system screen for granting
                                        // notification-listener access. Nothing waits for the
                                        // result; the next onResume rechecks it.
                                        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                                    }
                                })
                                .show();
                    }
                }
                // true is saved even when access is missing, so the switch stays on until
                // chkNotificationPermission clears it at the next resume.
                SPUtils.put(getContext(), "wechat_notification", isChecked);
                break;
            // Same flow as the WeChat case, with the result stored under qq_notification.
            case R.id.sb_qq:
                if (isChecked) {
                    for (String packageName : packageNames) {
                        if (packageName.equalsIgnoreCase("com.obneno.ring.funsport2")) {
                            enable = true;
                        }
                    }
                    if (!enable) {
                        new MaterialDialog.Builder(getContext())
                                .content(getString(R.string.allow_access_notification))
                                .positiveText(getString(R.string.ok))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                                    }
                                })
                                .show();
                    }
                }
                SPUtils.put(getContext(), "qq_notification", isChecked);
                break;
            case R.id.sb_shock:
                // The new value is stored first, then sent as the message_shock extra on a custom
                // action to any component registered for it.
                SPUtils.put(getContext(), "message_shock", isChecked);
                //发送广播
                Intent vibrateIntent = new Intent("com.obneno.ring.funsport2.ACTION_SET_VIBRATE");
                vibrateIntent.putExtra("message_shock", isChecked);
                getContext().sendBroadcast(vibrateIntent);
                break;
            case R.id.sb_protect:
                // As with shock, the value is stored, then broadcast under its own action with the
                // protect_device extra.
                SPUtils.put(getContext(), "protect_device", isChecked);
                //发送广播
                Intent protectIntent = new Intent("com.obneno.ring.funsport2.ACTION_SET_PROTECT");
                protectIntent.putExtra("protect_device", isChecked);
                getContext().sendBroadcast(protectIntent);
                break;
            case R.id.sb_long_sit:
                // As with shock, the value is stored, then broadcast under its own action with the
                // long_sit extra.
                SPUtils.put(getContext(), "long_sit", isChecked);
                //发送广播
                Intent longsitIntent = new Intent("com.obneno.ring.funsport2.ACTION_SET_LONGSIT");
                longsitIntent.putExtra("long_sit", isChecked);
                getContext().sendBroadcast(longsitIntent);
                break;
            case R.id.sb_heart:
                // Heart rate is only stored; no broadcast is sent for it.
                SPUtils.put(getContext(), "heart_rate", isChecked);
                break;
        }
    }

    @OnClick(R.id.ll_back)
    public void onClick(View view) {
        // This handles the back row click, which arrives through the debounced listener set up at
        // bind time.
        popFragment();
    }

    /**
     * The loop stops at the first case-insensitive match on this app's package. With no match,
     * both switches and their stored keys are forced to false, while call and SMS are left as they
     * are.
     */
    private void chkNotificationPermission() {
        boolean enable = false;
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(getContext());
        for (String packageName : packageNames) {
            if (packageName.equalsIgnoreCase("com.obneno.ring.funsport2")) {
                enable = true;
                break;
            }
        }
        if (!enable) {
            sbWeChat.setChecked(false);
            sbQQ.setChecked(false);
            SPUtils.put(getContext(), "wechat_notification", false);
            SPUtils.put(getContext(), "qq_notification", false);
        }
    }

    private boolean checkPhonePermission() {
        boolean granted = false;
        int result = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            SPUtils.put(getContext(), "call_notification", false);
        } else {
            granted = true;
        }
        return granted;
    }

    private boolean checkContactsPermission() {
        boolean granted = false;
        int result = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS);
        if (result != PackageManager.PERMISSION_GRANTED) {
            SPUtils.put(getContext(), "call_notification", false);
        } else {
            granted = true;
        }
        return granted;
    }

    private boolean checkSMSPermission() {
        boolean granted = false;
        int result = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECEIVE_SMS);
        if (result != PackageManager.PERMISSION_GRANTED) {
            SPUtils.put(getContext(), "message_notification", false);
        } else {
            granted = true;
        }
        return granted;
    }


    /**
     * A plain factory with no arguments; each call returns a new fragment.
     */
    public static NotificationSettingFragment newInstance() {
        return new NotificationSettingFragment();
    }
}
