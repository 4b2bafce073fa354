/*
 * Shows one night of ring sleep data as a per-minute bar chart with totals. init reads the page
 * index, then initCacheData loads that day's StateModel rows for the stored device address, runs
 * them through three filters, and fills dayValues, deepSleep, shallowSleep and awake. The center
 * text, chart and bottom summary are built from those fields afterwards, so initCacheData has to
 * run first. The chart's x axis counts minutes from midnight of the shown day, negative before it.
 */
package com.obneno.ring.funsport2.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.constant.Constant;
import com.obneno.ring.funsport2.model.StateModel;
import com.obneno.ring.funsport2.utils.DateUtils;
import com.obneno.ring.funsport2.utils.MyBarDataSet;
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

public class SleepDayFragment extends BaseFragment {
    private static final String START_SLEEP_HOUR = "21";
    private static final String START_SLEEP_MINUTES = "00";
    private static final String END_SLEEP_HOUR = "09";
    private static final String END_SLEEP_MINUTES = "00";

    private static final String DEEP = "deepSleep";
    private static final String SHALLOW = "shallowSleep";
    private static final String AWAKE = "awake";
    private static final String CURRENT_DATE = "current_date";

    public static final int POSITIVE_SLEEP_TIME = 9;
    public static final int NEGATIVE_SLEEP_TIME = 3;
    public static final int IDLE_SLEEP_TIME = 4;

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
    @BindView(R.id.tv_child_title)
    TextView tv_child_title;

    /**
     * Page position from the arguments. index minus Constant.MAX_DAY plus one is the day offset
     * from today, used both for the query window and for the date label.
     */
    private int index;

    /**
     * Summed milliseconds of deep (state 3) and light (state 5) sleep; each row contributes the
     * gap to the next row.
     */
    private long deepSleep;
    private long shallowSleep;
    /**
     * A count of awake (state 4) rows after runs of them are collapsed, not a duration.
     */
    private int awake;

    /**
     * One entry per minute: x is minutes from midnight, y is 8 for deep and 5 for light sleep.
     */
    private ArrayList<BarEntry> dayValues = new ArrayList<>();
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Prints a millisecond duration as hours:minutes:seconds; init sets GMT so no zone offset is
     * added, e.g. 27,000,000 ms prints 07:30:00. Totals of 24 hours or more wrap around.
     */
    private SimpleDateFormat millisFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    /**
     * At most two fraction digits; the decimal separator follows the default locale, hence the
     * comma replacement in initBottom.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    private String address;

    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvTarget)
    TextView tvTarget;

    @Override
    protected int getResourceId() {
        return R.layout.fragment_sleep_detail_child;
    }

    @Override
    protected void init() {
        // An empty no-data text keeps the chart blank when there are no bars.
        mChart.setNoDataText("");
        mChart.invalidate();
        llWanring.setVisibility(View.GONE);
        index = getArguments().getInt(EXTRA);
        millisFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        initCacheData();
        initCenterView();
        initChartViewPager();
        initBottom();
    }

    private void initChartViewPager() {
        mChart.setUnbindEnabled(true);
        int status = getArguments().getInt(EXTRA);
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        // Same day offset as in initCacheData, so the date label names the day whose data is
        // drawn.
        cal.add(Calendar.DAY_OF_YEAR, (index - Constant.MAX_DAY) + 1);
        int offsetYear = cal.get(Calendar.YEAR);
        int offsetMonth = cal.get(Calendar.MONTH);
        int offsetDay = cal.get(Calendar.DAY_OF_MONTH);

        initChart();
        YAxis yAxis = initYAxis();
        int sleep = (Integer) SPUtils.get(getContext(), "target_sleep", Constant.DEFAULT_SLEEP);

        if (index == 364) {
            tv_child_title.setText(getString(R.string.today_sleep));
        } else if (index == 363) {
            tv_child_title.setText(getString(R.string.yestday_day_sleep));
        } else {
            tv_child_title.setText(getString(R.string.sleep_monitor));
        }

        tvTarget.setText(String.format("(%s %s%s/%s)", getString(R.string.today_target), sleep, getString(R.string.hours), getString(R.string.day)));
        // Calendar.MONTH is zero-based, hence the + 1.
        tvTime.setText(String.format(getString(R.string.date_format), offsetYear, (offsetMonth + 1), offsetDay));
        tvTarget.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.VISIBLE);
        yAxis.setAxisMaximum(10);
        yAxis.setLabelCount(10);
        yAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Only the heights used for bars get a label: 8 reads as deep and 5 as light,
                // while every other tick stays blank.
                if (value == 8) {
                    return getString(R.string.deep);
                } else if (value == 5) {
                    return getString(R.string.light);
                } else {
                    return "";
                }
            }
        });
        // initXAxis sets a minimum of 0, which initDateFormat then replaces with -180, so this
        // call order fixes where the axis starts.
        initDateFormat(initXAxis());
        setData(dayValues, status);
    }

    private void initDateFormat(XAxis xAxis) {
        String negativeHourLabels[] = {"", "23:00", "", "21:00",};
        String positiveHourLabels[] = {"", "01:00", "", "03:00", "", "05:00", "", "07:00", "", "09:00"};
        // -180 to 540 minutes runs from 21:00 of the previous day to 09:00 of this day, matching
        // the query window in initCacheData.
        xAxis.setAxisMinimum(-180f);
        xAxis.setAxisMaximum(540f);
        xAxis.setLabelCount(720);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast applies to value before the division, and integer division truncates
                // toward zero. So -180 gives 3 in the negative table (21:00), -60 gives 23:00, 60
                // gives 01:00 from the positive table, and 0 hits the negative table's blank slot.
                int _index = (int) value / 60;
                // Only whole hours can get a label, and the blank entries make the labels skip
                // every other hour.
                if ((_index <= 0) && (Math.abs(_index) < negativeHourLabels.length) && (((value % 60) == 0))) {
                    return negativeHourLabels[Math.abs(_index)];
                } else if ((_index > 0) && (Math.abs(_index) < positiveHourLabels.length) && (((value % 60) == 0))) {
                    return positiveHourLabels[_index];
                }
                return "";
            }
        });
    }

    private void initChart() {
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        Description description = new Description();
        description.setEnabled(false);
        mChart.setDescription(description);

        mChart.setDrawValueAboveBar(false);
        mChart.setDrawBarShadow(false);

        Legend mChartLegend = mChart.getLegend();
        mChartLegend.setEnabled(false);

        mChart.setMaxVisibleValueCount(7);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
    }

    private YAxis initYAxis() {
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(true);
        leftAxis.setAxisMinimum(0f);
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

    private XAxis initXAxis() {
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.parseColor("#94B1E5"));
        xAxis.setAxisMinimum(0f);
        xAxis.setTextSize(8f);
        return xAxis;
    }

    private void setData(ArrayList<BarEntry> values, int status) {

        if (values != null) {
            // A chart that already holds a data set keeps it and only swaps its values; the cast
            // relies on that set having been made by the else branch.
            if (mChart.getData() != null &&
                    mChart.getData().getDataSetCount() > 0) {

                MyBarDataSet set = (MyBarDataSet) mChart.getData()
                        .getDataSetByIndex(0);
                set.setValues(values);

                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
            } else {
                MyBarDataSet set = new MyBarDataSet(values, "");
                set.setColors(getContext().getResources().getColor(R.color.char_blue), getContext().getResources().getColor(R.color.char_light),
                        getContext().getResources().getColor(R.color.transparent));
                set.setDrawValues(false);

                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(set);

                BarData data = new BarData(dataSets);
                data.setValueTextSize(10f);
                // A width of 1 equals the one-minute x spacing, so neighbouring minute bars join
                // into a continuous band.
                data.setBarWidth(1.0f);
                mChart.setData(data);
            }
        }
    }


    private void initCenterView() {
        tv_time.setVisibility(View.GONE);
        // This text is shown when deep plus light time is zero; otherwise the total prints as
        // HH:mm:ss.
        String sleepStr = 0 + " " + getString(R.string.hours);
        if ((deepSleep+shallowSleep) != 0){
            sleepStr = millisFormat.format(deepSleep + shallowSleep);
        }
        tv_time.setText(DateUtils.getTodayDate());
        tv_sleep.setText(sleepStr);
    }

    private void initCacheData() {
        // The guard stops a repeated call from appending to dayValues a second time; deepSleep,
        // shallowSleep and awake are also only summed inside it.
        if (dayValues == null || dayValues.size() <= 0) {
            address = (String) SPUtils.get(getContext(), "data_address", "");
            List<StateModel> models;
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.add(Calendar.DAY_OF_YEAR, (index - Constant.MAX_DAY) + 1);
            // sleep window: 21:00 of the previous day up to 08:59 of this day
            long startMillis;
            startMillis = calendar.getTimeInMillis() - 3 * 60 * 60 * 1000;
            long endMillis;
            endMillis = calendar.getTimeInMillis() + 9 * 60 * 60 * 1000 - 60 * 1000;
            // Ascending recvTime order is required, because the loop below measures each row's
            // length as the gap to the next row. BETWEEN includes both ends.
            models = DataSupport.where("recvTime BETWEEN " + startMillis + " AND " + endMillis + " AND address=?", String.valueOf(address)).order("recvTime ASC").find(StateModel.class);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            for (int i = 0; i < models.size(); i++) {
                String str = sdf.format(models.get(i).getRecvTime());
            }
            // Filter order: flagged rows go first, then idle stretches are cut out, then the list
            // is trimmed to the sleep span with awake runs collapsed.
            models = filterFakeSteps(models);
            models = filterIdle(models);
            models = filterAwake(models);
            for (int i = 0; i < models.size(); i++) {
                String str = sdf.format(models.get(i).getRecvTime());
            }
            for (int i = 0; i < models.size(); i++) {
                int state = models.get(i).getState();
                String recvTime = sdf.format(models.get(i).getRecvTime());
                // Characters 11–13 and 14–16 of the yyyy/MM/dd HH:mm:ss text are the hour and
                // minute in the default time zone.
                int hours = Integer.parseInt(recvTime.substring(11, 13));
                int minutes = Integer.parseInt(recvTime.substring(14, 16));
                // The last row only supplies the end time of the row before it, so it adds no bars
                // and no totals.
                if (i == models.size() - 1) {
                    break;
                }
                // Whole minutes until the next row, truncated: a 23:30 row followed by one at
                // 00:10 gives 40.
                int far = (int) (models.get(i + 1).getRecvTime() - models.get(i).getRecvTime()) / 1000 / 60;
                int time;
                // one bar per minute; times from 21:00 on are placed before midnight (negative x)
                if (hours < 21) {
                    time = hours * 60 + minutes;
                    for (int k = time; k < time + far; k++) {
                        if (state == 3) {
                            dayValues.add(new BarEntry(k, 8));
                        } else if (state == 5) {
                            dayValues.add(new BarEntry(k, 5));
                        }
                    }
                } else {
                    // Example: 23:30 gives (23 − 24) × 60 + 30 = −30, so a deep row there fills x
                    // = −30 to 9 at height 8; a 02:15 row would start at x = 135.
                    time = (hours - 24) * 60 + minutes;
                    for (int k = time; k < time + far; k++) {
                        if (state == 3) {
                            dayValues.add(new BarEntry(k, 8));
                        } else if (state == 5) {
                            dayValues.add(new BarEntry(k, 5));
                        }
                    }
                }
                //深度睡眠
                if (state == 3) {
                    if (i != models.size() - 1) {
                        deepSleep += models.get(i + 1).getRecvTime() - models.get(i).getRecvTime();
                    }
                } else if (state == 4) {
                    // Awake rows draw no bars; a collapsed run of them counts once.
                    awake++;
                } else if (state == 5) {
                    if (i != models.size() - 1) {
                        shallowSleep += models.get(i + 1).getRecvTime() - models.get(i).getRecvTime();
                    }
                }
            }
        }
    }


    private List<StateModel> filterFakeSteps(List<StateModel> models) {
        List<StateModel> _models = new ArrayList<>(models);
        List<Integer> removeIdx = new ArrayList<>();
        for (int i = 0; i < _models.size(); i++) {
            int sync = _models.get(i).getIsSync();
            int current = _models.get(i).getIsCurrent();
            //删除标示
            if ((sync == 99) && (current == 99)) {
                removeIdx.add(i);
            }
        }
        // Indices are removed from highest to lowest so the pending ones stay valid, and
        // intValue() selects removal by index rather than by object.
        for (int i = removeIdx.size() - 1; i >= 0; i--) {
            _models.remove(removeIdx.get(i).intValue());
        }
        return _models;
    }

    /**
     * 过滤掉空闲状态的数据
     */
    private List<StateModel> filterIdle(List<StateModel> models) {
        // Index of the first row whose state is neither 1 nor 2; the rows before it are dropped at
        // the end.
        int startPos = -1;
        List<StateModel> _models = new ArrayList<>(models);
        for (int i = 0; i < _models.size(); i++) {
            int state = _models.get(i).getState();
            if (state != 1 && state != 2 && startPos == -1) {
                startPos = i;
            }
            // A state-0 row at index 0 stays, and since it is neither 1 nor 2 it also counts as
            // the first kept row.
            if (state == 0 && i != 0) {
                long idleStartTime = _models.get(i).getRecvTime() - 4 * 60 * 60 * 1000;
                _models.remove(i);
                int idleStartPos = 0;
                // Walking down, idleStartPos ends on the lowest removed index, or stays 0 if
                // nothing was removed; removing at j leaves the smaller indices unchanged.
                for (int j = (i - 1); j >= 0; j--) {
                    if (_models.get(j).getRecvTime() > idleStartTime) {
                        idleStartPos = j;
                        _models.remove(j);
                    }
                }
                // If the row before the cut is not in state 1 or 2, a state-1 row at the cut time,
                // carrying that row's steps, ends its interval. Example: 21:10 (3), 23:00 (5),
                // 02:00 (0) becomes 21:10 (3) plus an inserted 22:00 (1).
                if ((idleStartPos - 1) >= 0 && _models.get(idleStartPos - 1).getState() != 1 && _models.get(idleStartPos - 1).getState() != 2) {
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
                i = -1;
            }
        }
        // A startPos of 0, or of -1 when every row is in state 1 or 2, removes nothing.
        if (_models.size() != 0 && startPos > 0) {
            for (int i = (startPos - 1); i >= 0; i--) {
                _models.remove(i);
            }
        }
        return _models;
    }

    /**
     * Drops the records before the first sleep record and those more than one
     * past the last sleep record, and collapses consecutive awake records.
     */
    private List<StateModel> filterAwake(List<StateModel> models) {
        List<StateModel> _models = new ArrayList<>(models);

        // Finds the first deep or light row and drops every row before it; if there is none, this
        // loop leaves the list as is.
        for (int i = 0; i < _models.size(); i++) {
            int state = _models.get(i).getState();
            if (state == 3 || state == 5) {
                if (i != 0) {
                    for (int j = i - 1; j >= 0; j--) {
                        _models.remove(j);
                    }
                }
                break;
            }
        }

        // From the end, the last sleep row is kept together with the one row after it, whose time
        // closes that row's interval; everything later is cleared.
        for (int i = _models.size() - 1; i >= 0; i--) {
            int state = _models.get(i).getState();
            if (state == 3 || state == 5) {
                if (i != _models.size() - 1 && _models.size() >= 2) {
                    _models.subList(i + 2, _models.size()).clear();
                }
                break;
            }
        }

        List<Integer> removeIdx = new ArrayList<>();
        // In a run of awake rows only the first survives: for states 4, 4, 4 at positions 2, 3 and
        // 4, indices 3 and 4 are marked.
        for (int i = 0; i < _models.size(); i++) {
            int state = _models.get(i).getState();
            if (state == 4) {
                if (i != _models.size() - 1) {
                    int nextState = _models.get(i + 1).getState();
                    if (nextState == 4) {
                        removeIdx.add(i + 1);
                    }
                }
            }
        }
        for (int i = removeIdx.size() - 1; i >= 0; i--) {
            _models.remove(removeIdx.get(i).intValue());
        }
        return _models;
    }


    private void initBottom() {

        // Milliseconds divided by 3.6e6 give hours, e.g. 5,400,000 ms prints 1.5.
        String deep = decimalFormat.format(deepSleep / 3.6e6f > 0 ? deepSleep / 3.6e6f : 0) + " " + getString(R.string.hours);
        String awake = this.awake + " " + getString(R.string.count);
        String low = decimalFormat.format(shallowSleep / 3.6e6f > 0 ? shallowSleep / 3.6e6f : 0) + " " + getString(R.string.hours);
        deep = deep.replace(",", ".");
        low = low.replace(",", ".");

        ivBottomLeft.setImageResource(R.drawable.sleep);
        // The range from the string's length minus the unit and its space up to the end covers
        // just the suffix, so size 13 and gray are passed for the unit text.
        CharSequence deepSpan = TextUtils.changeTextSizeAndColor(deep, 13, getResources().getColor(R.color.gray), deep.length() - getString(R.string.hours).length() - 1, deep.length());
        tvBottomLeftNum.setText(deepSpan);
        tvBottomBottomDes.setText(getString(R.string.deep_sleep));

        ivBottomCenter.setImageResource(R.drawable.sleep_light);
        CharSequence lowSpan = TextUtils.changeTextSizeAndColor(low, 13, getResources().getColor(R.color.gray), low.length() - getString(R.string.hours).length() - 1, low.length());
        tvBottomCenterNum.setText(lowSpan);
        tvBottomCenterDes.setText(getString(R.string.restless));

        ivBottomRight.setImageResource(R.drawable.awake);
        CharSequence awakeSpan = TextUtils.changeTextSizeAndColor(awake, 13, getResources().getColor(R.color.gray), awake.length() - getString(R.string.count).length() - 1, awake.length());
        tvBottomRightNum.setText(awakeSpan);
        tvBottomRightDes.setText(getString(R.string.awake));

    }


    /**
     * Keeping the index in the arguments preserves it when the system recreates the fragment; init
     * reads it back under the same EXTRA key.
     */
    public static SleepDayFragment newInstance(int index) {
        SleepDayFragment fragment = new SleepDayFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA, index);
        fragment.setArguments(bundle);

        return fragment;
    }


}
