/*
 * Shows a settings screen of display switches and two picker rows, mirrors each choice into shared
 * preferences, and then broadcasts a set-display action. init fills the labels and switch states
 * from stored integers and makes this fragment the listener for every switch. It then hides
 * several rows and lets chkHRandBPUI show some of them again, based on the stored firmware version
 * string. Switch flips go through onCheckedChanged, and taps go through onClick to a picker dialog
 * or back navigation. Each path that changes a value stores it first and calls setDisplay
 * afterwards; unset keys read as 0.
 */
package com.obneno.ring.funsport2.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.utils.SPUtils;

/**
 * One CompoundButton listener serves all nine switches; each callback tells the switches apart by
 * view id.
 */
public class DisplaySettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    public static final String TAG = DisplaySettingFragment.class.getSimpleName();
    public static final boolean DEBUG = true;

    /**
     * These fields are filled by the view binder when the layout is bound and set to null on
     * unbind, so they are usable only between those two points.
     */
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.rl_display_timeFormat)
    RelativeLayout rl_timeFormat;
    @BindView(R.id.tv_display_timeFormat)
    TextView tv_timeFormat;
    @BindView(R.id.rl_display_language)
    RelativeLayout rl_language;
    @BindView(R.id.tv_display_language)
    TextView tv_language;
    @BindView(R.id.sb_display_steps)
    SwitchButton sb_steps;
    @BindView(R.id.sb_display_distance)
    SwitchButton sb_distance;
    @BindView(R.id.sb_display_calories)
    SwitchButton sb_calories;
    @BindView(R.id.rl_display_hr)
    RelativeLayout rl_hr;
    @BindView(R.id.sb_display_hr)
    SwitchButton sb_hr;
    @BindView(R.id.sb_display_blood_pressure)
    SwitchButton sb_blood_pressure;
    @BindView(R.id.sb_display_batt)
    SwitchButton sb_batt;
    @BindView(R.id.sb_display_liftToView)
    SwitchButton sb_lift;
    @BindView(R.id.rl_display_rotateToSwitch)
    RelativeLayout rl_rotateToSwitch;
    @BindView(R.id.sb_display_rotateToSwitch)
    SwitchButton sb_rotate;
    @BindView(R.id.rl_display_hrSleepAssistant)
    RelativeLayout rl_hrSleepAssistant;
    @BindView(R.id.sb_display_hrSleepAssistant)
    SwitchButton sb_assistant;
    @BindView(R.id.rl_display_blood_pressure)
    RelativeLayout rl_blood_pressure;
    @BindView(R.id.view_display_space1)
    View view_space1;


    private static final boolean FOR_WRISTBAND_LANGUAGE_TEST = false;

    public static DisplaySettingFragment newInstance() {
        if (DEBUG) Log.i(TAG, "DisplaySettingFragment()");
        return new DisplaySettingFragment();
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_diaplay_settings;
    }

    @Override
    protected void init() {
        if (DEBUG) Log.i(TAG, "init()");
        tv_title.setText(getString(R.string.display_setting));
        iv_left.setImageResource(R.drawable.arrow_left_white);
        // A stored 0 selects the time-only label and any other value selects the time-and-date
        // label; an unset key reads as 0.
        tv_timeFormat.setText((int) SPUtils.get(getContext(), "display_time_format", 0) == 0 ?
                getResources().getString(R.string.display_only_time) : getResources().getString(R.string.display_time_date));
        // The same rule as the time format applies: 0 shows the English label and any other value
        // the Chinese label.
        tv_language.setText((int) SPUtils.get(getContext(), "display_language", 0) == 0 ?
                getResources().getString(R.string.display_language_eng) : getResources().getString(R.string.display_language_chinese));
        // A switch is on for any nonzero stored value, and the switches are set before listeners
        // are attached, so these restores neither write back nor broadcast.
        sb_steps.setChecked((int) SPUtils.get(getContext(), "display_steps", 0) != 0);
        sb_distance.setChecked((int) SPUtils.get(getContext(), "display_distance", 0) != 0);
        sb_calories.setChecked((int) SPUtils.get(getContext(), "display_calories", 0) != 0);
        sb_hr.setChecked((int) SPUtils.get(getContext(), "display_hr", 0) != 0);
        sb_batt.setChecked((int) SPUtils.get(getContext(), "display_batt", 0) != 0);
        sb_lift.setChecked((int) SPUtils.get(getContext(), "display_lift_to_view", 0) != 0);
        sb_rotate.setChecked((int) SPUtils.get(getContext(), "display_rotate_to_switch", 0) != 0);
        sb_assistant.setChecked((int) SPUtils.get(getContext(), "display_hr_assist", 0) != 0);
        sb_blood_pressure.setChecked((int) SPUtils.get(getContext(), "display_blood_pressure", 0) != 0);

        // Listeners are attached only after the restores above; moving this earlier would make
        // each restored switch store its value and send a broadcast.
        sb_steps.setOnCheckedChangeListener(this);
        sb_distance.setOnCheckedChangeListener(this);
        sb_calories.setOnCheckedChangeListener(this);
        sb_hr.setOnCheckedChangeListener(this);
        sb_batt.setOnCheckedChangeListener(this);
        sb_lift.setOnCheckedChangeListener(this);
        sb_rotate.setOnCheckedChangeListener(this);
        sb_assistant.setOnCheckedChangeListener(this);
        sb_blood_pressure.setOnCheckedChangeListener(this);

        // These rows start hidden, and chkHRandBPUI runs afterwards and may show the time-format
        // row again, so it must stay after this block.
        rl_timeFormat.setVisibility(View.GONE);
        rl_language.setVisibility(View.GONE);
        rl_rotateToSwitch.setVisibility(View.GONE);
        rl_hrSleepAssistant.setVisibility(View.GONE);
        view_space1.setVisibility(View.GONE);



        // An unset version reads as an empty string, which is not 11 characters long and so hides
        // the heart-rate and blood-pressure rows.
        String version = (String) SPUtils.get(getContext(), "firmware_version", "");
        chkHRandBPUI(version);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (DEBUG) Log.i(TAG, "onCheckedChanged() - " + isChecked);
        // Each switch maps to one preference key holding 1 for on and 0 for off; an id not listed
        // stores nothing but still broadcasts.
        switch (buttonView.getId()) {
            case R.id.sb_display_steps:
                SPUtils.put(getContext(), "display_steps", isChecked ? 1 : 0);
                break;
            case R.id.sb_display_distance:
                SPUtils.put(getContext(), "display_distance", isChecked ? 1 : 0);
                break;
            case R.id.sb_display_calories:
                SPUtils.put(getContext(), "display_calories", isChecked ? 1 : 0);
                break;
            case R.id.sb_display_hr:
                SPUtils.put(getContext(), "display_hr", isChecked ? 1 : 0);
                break;
            case R.id.sb_display_blood_pressure:
                SPUtils.put(getContext(), "display_blood_pressure", isChecked ? 1 : 0);
                break;
            case R.id.sb_display_batt:
                SPUtils.put(getContext(), "display_batt", isChecked ? 1 : 0);
                break;
            case R.id.sb_display_liftToView:
                SPUtils.put(getContext(), "display_lift_to_view", isChecked ? 1 : 0);
                break;
            case R.id.sb_display_rotateToSwitch:
                SPUtils.put(getContext(), "display_rotate_to_switch", isChecked ? 1 : 0);
                break;
            case R.id.sb_display_hrSleepAssistant:
                SPUtils.put(getContext(), "display_hr_assist", isChecked ? 1 : 0);
                break;
        }
        // The broadcast carries no extras, so a receiver can learn of the change only through the
        // value just stored; storing must stay ahead of this call.
        setDisplay();
    }

    @OnClick({R.id.rl_display_timeFormat, R.id.rl_display_language, R.id.ll_back})
    public void onClick(View view) {
        if (DEBUG) Log.i(TAG, "onClick()");
        // These ids match the three views the binder gave listeners to; the default branch ignores
        // any other view.
        switch (view.getId()) {
            case R.id.rl_display_timeFormat:
                showTimeFormatDialog();
                break;
            case R.id.rl_display_language:
                showLanguageDialog();
                break;
            case R.id.ll_back:
                popFragment();
                break;
            default:
                break;
        }
    }

    private void chkHRandBPUI(String version) {
        if ((DEBUG)) Log.i(TAG, "chkHRandBPUI() - " + version);
        // Only a version string of exactly 11 characters is inspected. Its first character decides
        // which of the heart-rate and blood-pressure rows show, and for 3 or 4 the second
        // character can show the time-format row. For example, a first character of 4 with a
        // second of 1 shows both rows and the time-format row, while a first character of 3 with a
        // second of 2 shows only heart rate.
        if (version.length() == 11) {
            // A first character outside 1 to 5 matches no branch and leaves both rows at whatever
            // visibility they already had.
            if (version.substring(0, 1).equals("1") || version.substring(0, 1).equals("2")) {
                rl_hr.setVisibility(View.GONE);
                rl_blood_pressure.setVisibility(View.GONE);
            }
            if (version.substring(0, 1).equals("3")) {
                rl_hr.setVisibility(View.VISIBLE);
                rl_blood_pressure.setVisibility(View.GONE);
                if (version.substring(1, 2).equals("1")) {
                    rl_timeFormat.setVisibility(View.VISIBLE);
                }
            }
            if (version.substring(0, 1).equals("4")) {
                rl_hr.setVisibility(View.VISIBLE);
                rl_blood_pressure.setVisibility(View.VISIBLE);
                if (version.substring(1, 2).equals("1") || version.substring(1, 2).equals("4")) {
                    rl_timeFormat.setVisibility(View.VISIBLE);
                }
            }
            if (version.substring(0, 1).equals("5")) {
                rl_hr.setVisibility(View.VISIBLE);
                rl_blood_pressure.setVisibility(View.VISIBLE);
            }
        } else {
            rl_hr.setVisibility(View.GONE);
            rl_blood_pressure.setVisibility(View.GONE);
        }
    }

    private void showTimeFormatDialog() {
        if (DEBUG) Log.i(TAG, "showTimeFormatDialog()");
        // The picker layout is inflated without a parent and handed to the dialog as its custom
        // view, with false meaning no scroll wrapper.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_num_picker, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(view, false);
        final MaterialDialog materialDialog = builder.show();
        // Buttons, title and picker are looked up on the dialog that is already showing, because
        // they live inside the custom view.
        final TextView tv_positive = (TextView) materialDialog.findViewById(R.id.tv_positive);
        final TextView tv_negative = (TextView) materialDialog.findViewById(R.id.tv_negative);
        final TextView tv_title = (TextView) materialDialog.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.display_time_format));
        final NumberPicker numberPicker = (NumberPicker) materialDialog.findViewById(R.id.numberPicker);
        // Blocking descendant focus keeps the picker's text field from taking focus, so the value
        // changes only by scrolling.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // With the default minimum of 0 and this maximum of 1, the picker index equals the stored
        // value: 0 means time only and 1 means time and date.
        numberPicker.setMaxValue(1);
        numberPicker.setDisplayedValues(new String[]{
                getResources().getString(R.string.display_only_time),
                getResources().getString(R.string.display_time_date)
        });
        int timeFormat = (int) SPUtils.get(getContext(), "display_time_format", 0);
        // The stored choice is preselected, so confirming without scrolling just rewrites the same
        // value.
        numberPicker.setValue(timeFormat);
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int formatValue = numberPicker.getValue();
                if (DEBUG) Log.i(TAG, "formatValue = " + formatValue);
                // The row label, the preference and the broadcast all follow the picked index, and
                // the dialog closes last.
                tv_timeFormat.setText(formatValue == 0 ?
                        getResources().getString(R.string.display_only_time) : getResources().getString(R.string.display_time_date));
                SPUtils.put(getContext(), "display_time_format", formatValue);
                setDisplay();
                materialDialog.dismiss();
            }
        });
        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling stores nothing and sends no broadcast.
                materialDialog.dismiss();
            }
        });
    }


    private void showLanguageDialog() {
        if (DEBUG) Log.i(TAG, "showLanguageDialog()");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_num_picker, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(view, false);
        final MaterialDialog materialDialog = builder.show();
        final TextView tv_positive = (TextView) materialDialog.findViewById(R.id.tv_positive);
        final TextView tv_negative = (TextView) materialDialog.findViewById(R.id.tv_negative);
        final TextView tv_title = (TextView) materialDialog.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.display_language));
        final NumberPicker numberPicker = (NumberPicker) materialDialog.findViewById(R.id.numberPicker);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Index 0 is English and 1 is Chinese, which matches the 0-or-nonzero rule init uses for
        // the label.
        numberPicker.setMaxValue(1);
        numberPicker.setDisplayedValues(new String[]{
                getResources().getString(R.string.display_language_eng),
                getResources().getString(R.string.display_language_chinese)
        });

        int language = (int) SPUtils.get(getContext(), "display_language", 0);
        numberPicker.setValue(language);
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int newLanguageValue = numberPicker.getValue();
                if (DEBUG) Log.i(TAG, "languageValue = " + newLanguageValue);
                // The picked index chooses the label text, and the index itself is stored
                // unchanged under display_language.
                if (newLanguageValue == 0) {
                    tv_language.setText(getResources().getString(R.string.display_language_eng));
                } else if (newLanguageValue == 1) {
                    tv_language.setText(getResources().getString(R.string.display_language_chinese));
                } else if (newLanguageValue == 2) {
                    tv_language.setText("Spanish");
                } else if (newLanguageValue == 3) {
                    tv_language.setText("French");
                } else if (newLanguageValue == 4) {
                    tv_language.setText("Portuguese");
                }
                SPUtils.put(getContext(), "display_language", newLanguageValue);
                setDisplay();
                materialDialog.dismiss();
            }
        });
        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
    }


    private void setDisplay() {
        if (DEBUG) Log.i(TAG, "setDisplay()");
        // This needs an attached fragment, because getContext() returns null once the fragment is
        // detached.
        Intent intent = new Intent("com.obneno.ring.funsport2.ACTION_SET_DISPLAY");
        getContext().sendBroadcast(intent);
    }
}
