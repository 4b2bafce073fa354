/*
 * Shows a screen for creating or editing one alarm, with a 24-hour time picker, a name field and a
 * row of day checkboxes. init() fills the controls from an AlarmModel passed in the intent, if
 * there is one. A click on tv_right saves through initConfig(), which cancels the old schedule,
 * updates or saves the model, schedules it again and broadcasts a smart-alarm change. Repeat days
 * are stored as checkbox indices joined by ';', written by getCheckDay() and read back in init().
 */
package com.obneno.ring.funsport2.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.model.AlarmModel;
import com.obneno.ring.funsport2.utils.AlarmUtils;

import java.util.ArrayList;
import java.util.List;

public class AddAlarmActivity extends BaseActivity {

    private static final String EXTRA = "extra";

    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.timePicker)
    TimePicker timePicker;
    @BindView(R.id.edt_name)
    EditText edt_name;
    @BindView(R.id.tv_repeat)
    TextView tv_repeat;
    @BindView(R.id.ll_week)
    LinearLayout ll_week;

    /**
     * Null in add mode; set from the intent extra in edit mode, which makes initConfig() update
     * the record instead of saving a new one.
     */
    private AlarmModel alarmModel;
    /**
     * Order follows the CheckBox children of ll_week, and a box's position in this list is the day
     * number stored in repeat_time.
     */
    private List<CheckBox> checkBoxes;

    /**
     * Kept in step with the picker by the time listener, while initConfig() reads the picker
     * itself.
     */
    private int hour;
    private int minute;

    @Override
    protected int getResourceId() {
        return R.layout.activity_add_alarm;
    }

    @Override
    protected void init() {
        iv_left.setImageResource(R.drawable.arrow_left_black);
        tv_left.setText(getString(R.string.back));
        tv_title.setText(getString(R.string.add_alarm));
        tv_right.setText(getString(R.string.save));

        timePicker.setIs24HourView(true);

        checkBoxes = new ArrayList<>();
        // Non-CheckBox children are skipped, so with one label first and seven boxes after it, the
        // boxes still get indices 0 to 6.
        for (int i = 0; i < ll_week.getChildCount(); i++) {
            if (ll_week.getChildAt(i) instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) ll_week.getChildAt(i);
                checkBoxes.add(checkBox);
            }
        }

        hour = timePicker.getCurrentHour();
        minute = timePicker.getCurrentMinute();

        alarmModel = (AlarmModel) getIntent().getSerializableExtra(EXTRA);
        if (alarmModel != null) {
            // Hour and minutes are stored as strings and must parse as integers, or
            // NumberFormatException is thrown here.
            hour = Integer.parseInt(alarmModel.getHour());
            minute = Integer.parseInt(alarmModel.getMinutes());
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
            edt_name.setText(alarmModel.getName());
            // Puts the cursor after the existing name.
            edt_name.setSelection(alarmModel.getName().length());
            if (alarmModel.getRepeat_time().length() == 0) {
                for (CheckBox checkBox : checkBoxes) {
                    checkBox.setChecked(false);
                }
            } else {
                // Example: "0;3;6" checks the 1st, 4th and 7th boxes; an index at or above the
                // number of boxes throws IndexOutOfBoundsException.
                String[] index = alarmModel.getRepeat_time().split(";");
                for (String i : index) {
                    checkBoxes.get(Integer.parseInt(i)).setChecked(true);
                }
            }
        }

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                hour = hourOfDay;
                AddAlarmActivity.this.minute = minute;
            }
        });
    }

    @OnClick({R.id.ll_back, R.id.tv_right})
    public void onClick(View view) {
        // Both bound views route here; any other id is ignored.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_right:
                initConfig();
                break;
            default:
                break;
        }
    }

    private void initConfig() {
        // 取消当前的闹钟
        if (alarmModel != null)
            AlarmUtils.cancelAlarmClock(this, (int) alarmModel.getId());

        // Values are stored without zero padding, so 7:05 becomes hour "7" and minutes "5", which
        // init() parses back to the same numbers.
        int hour = timePicker.getCurrentHour();
        int minutes = timePicker.getCurrentMinute();

        if (alarmModel != null) {
            alarmModel.setName(edt_name.getText().toString().trim());
            alarmModel.setStatus("open");
            alarmModel.setHour(hour + "");
            alarmModel.setMinutes(minutes + "");
            alarmModel.setRepeat_time(getCheckDay());
            // Every save, whether an edit or an add, gets a new alarm_id from the current time.
            alarmModel.setAlarm_id(System.currentTimeMillis());
            // Updates the stored record with the same id, so the edited alarm replaces itself
            // instead of being added as a second one.
            alarmModel.update(alarmModel.getId());
            AlarmUtils.startAlarmClock(this, alarmModel);
        } else {
            AlarmModel alarmModel = new AlarmModel();
            alarmModel.setName(edt_name.getText().toString().trim());
            alarmModel.setHour(hour + "");
            alarmModel.setMinutes(minutes + "");
            alarmModel.setRepeat_time(getCheckDay());
            alarmModel.setStatus("open");
            alarmModel.setAlarm_id(System.currentTimeMillis());
            alarmModel.save();

            AlarmUtils.startAlarmClock(this, alarmModel);
        }

        // Broadcast once either branch has saved and scheduled the alarm, then the screen closes.
        Intent setAlarmIntent = new Intent("com.obneno.ring.funsport2.ACTION_SET_SMART_ALARM");
        sendBroadcast(setAlarmIntent);

        finish();
    }

    private String getCheckDay() {
        String days = "";
        // Example: boxes 0 and 2 checked build ";0;2", and removing the first ';' gives "0;2";
        // with none checked the result is empty, which init() reads as no repeat days.
        for (int i = 0; i < checkBoxes.size(); i++) {
            CheckBox checkBox = checkBoxes.get(i);
            if (checkBox.isChecked()) {
                days += ";" + i;
            }
        }
        if (days.length() > 0) {
            days = days.replaceFirst(";", "");
        }
        return days;
    }

    /**
     * 打开添加/编辑闹钟页面
     *
     * @param context
     */
    public static void start(Context context, AlarmModel alarmModel) {
        // A null model opens the add screen; otherwise the model travels as an extra that init()
        // reads back with getSerializableExtra.
        Intent intent = new Intent(context, AddAlarmActivity.class);
        if (alarmModel != null)
            intent.putExtra(EXTRA, alarmModel);
        context.startActivity(intent);
    }
}
