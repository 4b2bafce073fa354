/*
 * Shows one week of sleep: it reads state records for seven nights from the local database, totals
 * deep sleep, light sleep and awake episodes, and draws one bar per day against a daily sleep
 * target. init sets the order: initCacheData fills weekValues and the week array, then
 * initCenterView, initChartViewPager and initBottom read them to fill the total, the chart and the
 * three summary cells. Before durations are measured between consecutive records, each night's
 * records pass through filterFakeSteps, filterIdle and filterAwake, and each of these returns a
 * filtered copy. The week shown is chosen by the index argument that newInstance stores.
 */
package com.obneno.ring.funsport2.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.constant.Constant;
import com.obneno.ring.funsport2.model.StateModel;
import com.obneno.ring.funsport2.utils.DateUtils;
import com.obneno.ring.funsport2.utils.SPUtils;
import com.obneno.ring.funsport2.utils.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.litepal.crud.DataSupport;

public class SleepWeekFragment extends BaseFragment {

    @BindView(R.id.tv_sleep)
    TextView tv_sleep;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.iv_bottom_left)
    ImageView ivBottomLeft;
    @BindView(R.id.tv_bottom_left_num)
    TextView tvBottomLeftNum;
    @BindView(R.id.tv_bottom_bottom_des)
    TextView tvBottomBottomDes;
    @BindView(R.id.iv_bottom_center)
    ImageView ivBottomCenter;
    @BindView(R.id.tv_bottom_center_num)
    TextView tvBottomCenterNum;
    @BindView(R.id.tv_bottom_center_des)
    TextView tvBottomCenterDes;
    @BindView(R.id.iv_bottom_right)
    ImageView ivBottomRight;
    @BindView(R.id.tv_bottom_right_num)
    TextView tvBottomRightNum;
    @BindView(R.id.tv_bottom_right_des)
    TextView tvBottomRightDes;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_warning_status)
    TextView tvWarningStatus;
    @BindView(R.id.iv_warning)
    ImageView ivWarning;
    @BindView(R.id.tv_advice)
    TextView tvAdvice;
    @BindView(R.id.ll_wanring)
    LinearLayout llWanring;

    @BindView(R.id.barChart)
    BarChart mChart;
    @BindView(R.id.chartContainer)
    FrameLayout chartContainer;

    @BindView(R.id.tv_child_title)
    TextView tv_child_title;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvTarget)
    TextView tvTarget;

    private static final String START_SLEEP_HOUR = "21";
    private static final String START_SLEEP_MINUTES = "00";
    private static final String END_SLEEP_HOUR = "09";
    /**
     * Apart from its name, this "00" is the pattern that initCenterView replaces with the hour
     * count in a formatted duration.
     */
    private static final String END_SLEEP_MINUTES = "00";

    private static final String SHALLOW = "shallowSleep";
    private static final String DEEP = "deepSleep";
    private static final String AWAKE = "awake";
    private static final String CURRENT_DATE = "current_date";

    /**
     * One bar per day, x 0 for Monday to 6 for Sunday, y the hours of deep plus light sleep;
     * filled once by initCacheData and read by the chart code.
     */
    private ArrayList<BarEntry> weekValues = new ArrayList<>();
    /**
     * Week position taken from the arguments: initCacheData treats Constant.MAX_WEEK - 1 as the
     * current week and each step down as one week earlier, while the title code picks its texts by
     * distance from 47.
     */
    private int index;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Formats durations rather than clock times; init sets its zone to GMT so that a count below
     * one hour prints as 00:mm:ss with no offset added.
     */
    private SimpleDateFormat millisFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    // [0] deep sleep millis, [1] awake count, [2] light sleep millis
    private long[] week = new long[3];
    private String address;

    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    public static final int POSITIVE_SLEEP_TIME = 9;
    public static final int NEGATIVE_SLEEP_TIME = 3;
    public static final int IDLE_SLEEP_TIME = 4;

    @Override
    protected int getResourceId() {
        return R.layout.fragment_sleep_detail_child;
    }

    @Override
    protected void init() {
        mChart.setNoDataText("");
        mChart.invalidate();

        llWanring.setVisibility(View.GONE);
        // Requires arguments holding EXTRA, as newInstance sets; a fragment built without
        // arguments fails here with a NullPointerException.
        index = getArguments().getInt(EXTRA);
        millisFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // initCacheData has to come first, because the three calls after it only read weekValues
        // and week, which it fills.
        initCacheData();
        initCenterView();
        initChartViewPager();
        initBottom();
    }

    private void initChartViewPager() {
        initChart();
        XAxis XAxis;
        YAxis yAxis;
        // Daily target in hours; the label shows it times seven, so 8 gives 56 hours per week.
        int targetSleep = (int) SPUtils.get(getContext(), "target_sleep", Constant.DEFAULT_SLEEP);

        mChart.setUnbindEnabled(true);
        int state = getArguments().getInt(EXTRA);

        tvTarget.setText(String.format("(%s %s%s/%s)", getString(R.string.today_target), targetSleep * 7,
                getString(R.string.hours), getString(R.string.week)));
        if(index == 47) {
            tv_child_title.setText(getString(R.string.week_sleep));
        } else if(index == 46) {
            tv_child_title.setText(getString(R.string.last_week_sport));
        } else {
            tv_child_title.setText(String.format(getString(R.string.last_few_week_sport),47-index));
        }

        XAxis = initXAxis();
        // Overrides the minimum of 0 set in initXAxis. With bars at x 0 to 6 and a width of 0.5, a
        // half-unit margin keeps the Monday and Sunday bars whole.
        XAxis.setAxisMinimum(-0.5f);
        XAxis.setAxisMaximum(6.5f);
        yAxis = initYAxis();
        initWeekFormat(XAxis);
        tvTarget.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.GONE);
        // Default scale when there are no entries: the axis runs from 0 to the daily target.
        yAxis.setAxisMaximum(targetSleep);
        yAxis.setLabelCount(targetSleep);
        // The top of the scale is the larger of the target and the longest night, plus 2 when that
        // value is even and 1 otherwise, then truncated to int. A target of 8 with a longest night
        // of 7.3 gives 10, and a longest night of 9.4 gives 10.4, cut to 10.
        if (weekValues != null && weekValues.size() > 0) {
            float max = targetSleep;
            for (BarEntry barEntry : weekValues) {
                float y = barEntry.getY();
                max = Math.max(y, max);
            }
            if (max % 2 == 0) {
                max += 2;
            } else {
                max += 1;
            }
            yAxis.setAxisMaximum((int)max);
            yAxis.setLabelCount((int)max);
        }
        yAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Labels only the bottom, the top and the integer half of the top, comparing
                // floats exactly. With a top of 10 the axis reads 0, 5 and 10, and every other
                // tick stays blank.
                return value == axis.getAxisMaximum()?String.valueOf((int)value):value == 0.0F? String.valueOf((int)value):value == axis.getAxisMaximum() / 2.0F? String.valueOf((int)axis.getAxisMaximum()/2):"";
            }
        });
        setData(weekValues, state);


    }

    private void setData(ArrayList<BarEntry> values, int state){
        if (values != null){
            // When the chart already holds a data set, its first set takes the new values in place
            // and the chart recomputes, keeping the color and width set on the first call.
            if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0){
                IBarDataSet iBarDataSet = mChart.getData().getDataSetByIndex(0);
                BarDataSet set1;
                set1 = (BarDataSet) iBarDataSet;
                set1.setValues(values);
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
            } else {
                BarDataSet set1;
                set1 = new BarDataSet(values, "");
                set1.setColor(getResources().getColor(R.color.char_blue));
                set1.setDrawValues(false);
                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);
                BarData data = new BarData(dataSets);
                data.setValueTextSize(10f);
                data.setBarWidth(0.5f);
                mChart.setData(data);

            }
        }

    }

    private void initWeekFormat(XAxis XAxis) {
        final String[] str = new String[]{getString(R.string.mon), getString(R.string.tus),
                getString(R.string.wed), getString(R.string.thu), getString(R.string.fri),
                getString(R.string.sat),getString(R.string.sun)};
        XAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;
                // Values are truncated toward zero, so a tick from just above -1 to below 7 gets a
                // day name, Monday first to match the days initCacheData adds; other ticks stay
                // blank.
                if (index < str.length && index >= 0) {
                    return str[(int) value];
                } else {
                    return "";
                }
            }
        });
    }

    private XAxis initXAxis() {
        XAxis XAxis = mChart.getXAxis();
        XAxis.setPosition(XAxisPosition.BOTTOM);
        XAxis.setDrawGridLines(false);
        XAxis.setTextColor(Color.parseColor("#94B1E5"));
        XAxis.setAxisMinimum(0);
        XAxis.setTextSize(8f);
        return XAxis;
    }

    private YAxis initYAxis() {
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(true);
        leftAxis.setAxisMinimum(0);
        leftAxis.setTextColor(Color.parseColor("#94B1E5"));
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setTextColor(Color.parseColor("#94B1E5"));
        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        return leftAxis;
    }

    private void initChart() {
        // no touch interaction
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(true);

        mChart.setScaleEnabled(true);

        // no description text
        Description description = new Description();
        description.setEnabled(false);
        mChart.setDescription(description);
        mChart.setDrawValueAboveBar(false);
        mChart.setDrawBarShadow(false);

        Legend mLegend = mChart.getLegend();
        mLegend.setEnabled(false);

        mChart.setMaxVisibleValueCount(7);
        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
    }

    private void initCenterView() {
        tv_time.setVisibility(View.GONE);

        String sleepStr = 0 + " " + getString(R.string.hours);
        if (week[0] + week[2] != 0) {
            // Whole hours and the remainder are formatted separately so the total can pass 24
            // hours. For example, 27,000,000 ms gives hour 7 and a remainder formatted as
            // 00:30:00, whose leading 00 becomes 07, giving 07:30:00.
            int hour = (int) ((week[0] + week[2]) / 3600000);
            String minutes = millisFormat.format((week[0] + week[2]) % 3600000);
            // replace the "00" hour field with the full hour count
            sleepStr = minutes.replaceFirst(END_SLEEP_MINUTES, hour < 10 ? "0" + hour: hour + "");
        }
        tv_time.setText(DateUtils.getFirstDayOfWeek()+" ~ "+DateUtils.getLastDayOfWeek());
        tv_sleep.setText(sleepStr);
    }

    private void initCacheData() {

        // Runs only while weekValues is empty, so a later init does not append a second set of
        // seven bars.
        if (weekValues.size() <= 0) {
            address = (String) SPUtils.get(getContext(), "data_address", "");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // Moves back to Monday of this week. DAY_OF_WEEK counts Sunday as 1 and Monday as 2,
            // so Wednesday (4) steps back 2 days and Sunday steps back 6.
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            if(day == Calendar.SUNDAY) {
                calendar.add(Calendar.DATE, -6);
            } else {
                calendar.add(Calendar.DATE, -(day - 2));
            }
            // Shifts by whole weeks: an index equal to Constant.MAX_WEEK - 1 keeps this week, and
            // each value below it goes back another 7 days.
            calendar.add(Calendar.DATE, (index + 1 - Constant.MAX_WEEK) * 7);
            for (int i = 0; i < 7; i++) {

                // sleep window: 21:00 of the previous day to 08:59 of this day
                long startSec = calendar.getTimeInMillis() - 3 * 3600 * 1000;
                // With the calendar at midnight of day i, night i is the one that ends on that
                // day, so Monday's bar starts at 21:00 on the Sunday before.
                long endSec = calendar.getTimeInMillis() + 9 * 3600 * 1000 - 60000;

                // The address is bound as a parameter, while the two time bounds are numbers
                // placed straight into the clause; BETWEEN includes both ends. Sorting by recvTime
                // is needed because each duration comes from the record's successor.
                List<StateModel> models = DataSupport
                        .where("recvTime BETWEEN " + startSec + " AND " + endSec + " AND address=?", address)
                        .order("recvTime ASC").find(StateModel.class);
                // Order matters: fake rows are removed first, then idle stretches are cut, and
                // filterAwake last trims the list to the span from the first to the last sleep
                // record.
                models = filterFakeSteps(models);
                models = filterIdle(models);
                models = filterAwake(models);

                float count = 0;
                for (int j = 0; j < models.size(); j++) {
                    // A record's duration runs to the next record, so the last record adds
                    // nothing, not even to the awake count. Example: rows at 23:00 state 3, 01:00
                    // state 5 and 02:30 state 4 add 2 h of deep sleep and 1.5 h of light sleep,
                    // for a 3.5 h bar.
                    if (j == models.size() - 1) {
                        break;
                    }
                    int state = models.get(j).getState();
                    if (state == 3) {
                        // deep sleep
                        week[0] += models.get(j + 1).getRecvTime() - models.get(j).getRecvTime();
                        count += (models.get(j + 1).getRecvTime() - models.get(j).getRecvTime());
                    } else if (state == 4) {
                        // awake
                        week[1]++;
                    } else if (state == 5) {
                        // light sleep
                        week[2] += models.get(j + 1).getRecvTime() - models.get(j).getRecvTime();
                        count += (models.get(j + 1).getRecvTime() - models.get(j).getRecvTime());
                    }
                }

                // Converts milliseconds to hours; a night with fewer than two records gives a bar
                // of 0.
                float v = count / 3600000;
                weekValues.add(new BarEntry(i, v));
                // The totals in week keep growing across all seven days, so they hold the whole
                // week.
                calendar.add(Calendar.DATE, 1);
            }
        }
    }

    private List<StateModel> filterFakeSteps(List<StateModel> models) {
        // Works on a copy, so the list passed in is left unchanged; the other two filters do the
        // same.
        List<StateModel> _models = new ArrayList<>(models);
        List<Integer> removeIdx = new ArrayList<>();
        for (int i = 0; i < _models.size(); i++) {
            int sync = _models.get(i).getIsSync();
            int current = _models.get(i).getIsCurrent();
            if (sync == 99 && current == 99) {
                // 屏蔽返回结果
                removeIdx.add(i);
            }
        }

        // Removes from the highest index down so that earlier indices stay valid; intValue selects
        // removal by position rather than by object.
        for (int i = removeIdx.size() - 1; i >= 0; i--) {
            _models.remove(removeIdx.get(i).intValue());
        }

        return _models;
    }

    private List<StateModel> filterIdle(List<StateModel> models) {
        // Index of the first record whose state is neither 1 nor 2; after the scan, every record
        // before it is dropped.
        int startPos = -1;
        List<StateModel> _models = new ArrayList<>(models);
        for (int i = 0; i < _models.size(); i++) {
            int state = _models.get(i).getState();
            if (state != 1 && state != 2 && startPos == -1) {
                startPos = i;
            }

            // 一整段静止
            if (state == 0 && i != 0) {
                // A state-0 record at index 0 is left alone. For any later one, that record is
                // removed along with every earlier record later than the point 4 hours before it.
                // Example: rows at 22:00 state 3, 23:00 state 5, 01:00 state 3 and 02:00 state 0
                // give a cut-off of 22:00, so the last three are removed and the 22:00 row stays.
                long idleStartTime = _models.get(i).getRecvTime() - IDLE_SLEEP_TIME * 3600000;

                _models.remove(i);
                int idleStartPos = 0;

                // 把静息时间内晚于静息开始时间的状态全部删除
                for (int j = i - 1; j >= 0; j--) {
                    if (_models.get(j).getRecvTime() > idleStartTime) {
                        // Ends as the lowest removed index, since j counts down, and stays 0 when
                        // nothing was removed, in which case no state-1 record is inserted. In the
                        // example it becomes 1, so a state-1 record at 22:00 is inserted after the
                        // 22:00 state-3 row.
                        idleStartPos = j;
                        _models.remove(j);
                    }
                }

                // The inserted state-1 record carries the steps of the record just before the
                // removed stretch. It is added only when that record exists and is not itself
                // state 1 or 2.
                if (idleStartPos - 1 >= 0 && _models.get(idleStartPos - 1).getState() != 1 && _models.get(idleStartPos - 1).getState() != 2) {
                    int _steps = _models.get(idleStartPos - 1).getSteps();
                    StateModel model = new StateModel();
                    model.setRecvTime(idleStartTime);
                    model.setState(1);
                    model.setSteps(_steps);
                    _models.add(idleStartPos, model);
                }
                // The removals shift the rows that follow: scan again from the start, so none is
                // skipped and the first sleep row is found among the rows that stay.
                startPos = -1;
                // The loop ends because each pass removes one state-0 record past index 0 and
                // inserts only a state-1 record.
                i = -1;
            }
        }

        // Drops the leading records of state 1 or 2. When every record has such a state, startPos
        // is -1 and nothing is removed.
        if (_models.size() != 0 && startPos > 0) {
            int end = startPos - 1;
            for (int i = end; i >= 0; i--) {
                _models.remove(i);
            }
        }

        return _models;
    }

    private List<StateModel> filterAwake(List<StateModel> models) {
        List<StateModel> _models = new ArrayList<>(models);

        // Drops every record before the first deep (3) or light (5) sleep record; a list with
        // neither is left whole.
        for (int i = 0; i < _models.size(); i++) {
            int state = _models.get(i).getState();
            // 从有睡眠状态开始计算
            if (state == 3 || state == 5) {
                if (i == 0) {
                    break;
                }
                for (int j = i - 1; j >= 0; j--) {
                    _models.remove(j);
                }
                break;
            }
        }

        // Nothing is trimmed when the last sleep record is already the final record, or when there
        // is no sleep record.
        for (int i = _models.size() - 1; i >= 0; i--) {
            int state = _models.get(i).getState();
            // 到有睡眠状态开始截止
            if (state == 3 || state == 5) {
                if (i == _models.size() - 1 || _models.size() < 2) {
                    break;
                }

                // 保留最后一个睡眠状态之后的一条记录
                List<StateModel> stateModels = _models.subList(i + 1 + 1, _models.size());
                // Clearing the sublist view removes those rows from _models. The row kept after
                // the last sleep record lets initCacheData measure that record's duration.
                // Example: 6 records with the last sleep record at index 2 lose indices 4 and 5.
                stateModels.clear();
                break;
            }
        }

        // Collapses each run of consecutive awake (4) records to its first record, so
        // initCacheData counts a run once: for three in a row, the second and third are marked for
        // removal.
        List<Integer> removeIdx = new ArrayList<>();
        for (int i = 0; i < _models.size(); i++) {
            int state = _models.get(i).getState();
            if (state == 4 && i != _models.size() - 1) {
                int nextState = _models.get(i + 1).getState();
                if (nextState == 4) {
                    removeIdx.add(i + 1);
                }
            }
        }

        for (int i = removeIdx.size() - 1; i >= 0; i--) {
            _models.remove(removeIdx.get(i).intValue());
        }
        return _models;
    }

    private void initBottom() {
        // Converts the millisecond totals to hours with at most two decimals, and a negative value
        // shows as 0; 27,000,000 ms gives 7.5.
        String deep= decimalFormat.format(week[0] / 3600000f > 0 ? week[0] / 3600000f : 0) + " " + getString(R.string.hours);
        String awake= week[1] + " " + getString(R.string.count);
        String low= decimalFormat.format(week[2] / 3600000f > 0 ? week[2] / 3600000f : 0) + " " + getString(R.string.hours);

        // DecimalFormat follows the default locale, which may use a comma as the decimal
        // separator; this replaces it with a point.
        deep = deep.replace(",", ".");
        low = low.replace(",", ".");

        //深睡
        ivBottomLeft.setImageResource(R.drawable.sleep);
        // The range passed covers the space before the unit and the unit itself, computed from the
        // length of the unit string.
        CharSequence deepStr = TextUtils.changeTextSizeAndColor(deep,
                13, getResources().getColor(R.color.gray),
                deep.length() - getString(R.string.hours).length() - 1, deep.length());
        tvBottomLeftNum.setText(deepStr);
        tvBottomBottomDes.setText(getString(R.string.deep_sleep));
        //浅睡
        ivBottomCenter.setImageResource(R.drawable.sleep_light);
        CharSequence lowStr = TextUtils.changeTextSizeAndColor(low,
                13, getResources().getColor(R.color.gray),
                low.length() - getString(R.string.hours).length() - 1, low.length());
        tvBottomCenterNum.setText(lowStr);
        tvBottomCenterDes.setText(getString(R.string.restless));
        //醒
        ivBottomRight.setImageResource(R.drawable.awake);
        CharSequence awakeStr = TextUtils.changeTextSizeAndColor(awake,
                13, getResources().getColor(R.color.gray),
                awake.length() - getString(R.string.count).length() - 1, awake.length());
        tvBottomRightNum.setText(awakeStr);
        tvBottomRightDes.setText(getString(R.string.awake));
    }

    /**
     * Stores index under EXTRA, which init reads back; a fragment created any other way reaches
     * init without these arguments.
     */
    public static SleepWeekFragment newInstance(int index) {
        SleepWeekFragment f = new SleepWeekFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA, index);
        f.setArguments(bundle);
        return f;
    }
}
