/*
 * Shows one month of step data: a step total, the average share of the daily target met per day,
 * and a six-point line chart of step sums by day range. init reads the daily target and device
 * address from preferences and the month offset from the fragment arguments. initCacheData then
 * queries stored StateModel records day by day and fills the shared fields monthStepsArray,
 * monthSteps, monthRange and monthValues. initCenterView, initChart and initBottom only read those
 * fields, so initCacheData has to run before them. newInstance is how the month offset reaches the
 * fragment.
 */
package com.obneno.ring.funsport2.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.constant.Constant;
import com.obneno.ring.funsport2.model.SportModel;
import com.obneno.ring.funsport2.model.StateModel;
import com.obneno.ring.funsport2.utils.SPUtils;
import com.obneno.ring.funsport2.utils.SportCalculateUtils;
import com.obneno.ring.funsport2.utils.TextUtils;
import com.obneno.ring.funsport2.view.CircularSeekBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

public class SportMonthFragment extends BaseFragment {

    @BindView(R.id.iv_bottom_left)
    ImageView ivBottomLeft;
    @BindView(R.id.tv_bottom_left_num)
    TextView tvBottomLeftNum;
    @BindView(R.id.tv_bottom_left_num_unit)
    TextView tvBottomLeftNumUnit;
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

    @BindView(R.id.lineChart)
    LineChart lineChart;

    @BindView(R.id.tv_child_title)
    TextView tv_child_title;

    @BindView(R.id.tvTarget)
    TextView tvTarget;

    @BindView(R.id.tvTime)
    TextView tvTime;

    @BindView(R.id.seekbar)
    CircularSeekBar circularSeekBar;

    @BindView(R.id.tv_percent)
    TextView tv_percent;

    @BindView(R.id.tv_des)
    TextView tv_des;

    @BindView(R.id.tv_count)
    TextView tv_count;

    @BindView(R.id.tv_time)
    TextView tv_time;

    /**
     * Six chart points with x from 0 to 5, each the step sum of one day range. initCacheData fills
     * this list and skips all of its work while the list is non-empty.
     */
    private ArrayList<Entry> monthValues = new ArrayList<>();
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.CHINA);
    /**
     * Month total of the per-day step counts. It starts at zero and is only added to, so it
     * matches the array only when initCacheData fills it once per instance.
     */
    private float monthSteps;

    /**
     * Month offset from the arguments. It shifts the calendar in initCacheData and picks the title
     * in initCenterView.
     */
    private int position = 0;

    /**
     * One slot per day of the shown month, with index 0 being day 1. Its length is the day count
     * that both averages divide by.
     */
    private float[] monthStepsArray;

    /**
     * The first~last day of the shown month.
     */
    private String monthRange;

    @Override
    protected int getResourceId() {
        return R.layout.fragment_sport_detail_child;
    }

    /**
     * Daily step target read from preferences; every per-day percentage divides by it.
     */
    private int TARGET_STEPS;
    /**
     * Device address used to filter StateModel rows; it stays empty until init reads it from
     * preferences.
     */
    private String address = "";

    @Override
    protected void init() {
        TARGET_STEPS = (int) SPUtils.get(getContext(), "target_steps", Constant.DEFAULT_STEPS);
        address = (String) SPUtils.get(getContext(), "data_address", "");

        // getArguments must be non-null here, so the fragment needs arguments such as those set by
        // newInstance. A missing key yields 0.
        position = getArguments().getInt(EXTRA, 0);
        lineChart.setNoDataText("");
        lineChart.invalidate();
        // Order matters: the three calls below read the arrays, totals and range that this call
        // fills.
        initCacheData();
        initCenterView();
        initChart();
        initBottom();
    }

    private void initChart() {
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);
        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);
        lineChart.setDrawGridBackground(false);
        lineChart.getXAxis().setDrawGridLines(false);

        LimitLine llXAxis = new LimitLine(10f, "Index 10");
        llXAxis.setLineWidth(10f);
        llXAxis.enableDashedLine(10f, 10f, 0f);
        llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        llXAxis.setTextSize(10f);

        initXAxis();

        YAxis leftAxis = lineChart.getAxis(YAxis.AxisDependency.LEFT);
        leftAxis.setAxisMinValue(0);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.transparent));

        // The maximum is taken over the six bucket sums, not over single days.
        int maxSteps = 0;
        for (int i = 0; i < monthValues.size(); i++) {
            float y = monthValues.get(i).getY();
            if (y > maxSteps) {
                maxSteps = (int) y;
            }
        }
        // Rounds the axis top up to the next whole thousand above the peak. For example, 12345
        // gives (12 + 1) × 1000 = 13000, exactly 12000 also gives 13000, and an all-zero month
        // gives 1000.
        leftAxis.setAxisMaximum(((maxSteps / 1000) + 1) * 1000);
        // Forcing exactly three labels places them at 0, the midpoint and the top, for example 0,
        // 6500 and 13000.
        leftAxis.setLabelCount(3, true);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setTextColor(Color.parseColor("#94B1E5"));
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Labels drop any fraction by truncating to int.
                return "" + (int) value;
            }
        });

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setTextColor(Color.parseColor("#94B1E5"));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.transparent));

        Legend l = lineChart.getLegend();
        l.setEnabled(false);

        // Data is set after both axes are configured; animateX then draws the line in over 100 ms.
        setData();
        lineChart.animateX(100);
    }

    private void setData() {
        if (monthValues != null) {
            // EntryXComparator orders entries by x, the order the line chart needs for drawing.
            Collections.sort(monthValues, new EntryXComparator());
            LineDataSet set1;
            // If the chart already holds a data set, its first set is refilled in place and both
            // the data and the chart are notified. Otherwise a styled set is built and attached.
            if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
                set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
                set1.setValues(monthValues);
                lineChart.getData().notifyDataChanged();
                lineChart.notifyDataSetChanged();
            } else {
                set1 = new LineDataSet(monthValues, "DataSet 1");
                set1.setDrawValues(false);
                set1.setColor(Color.parseColor("#BECCE6"));
                set1.setCircleColor(Color.WHITE);
                set1.setCircleColorHole(Color.parseColor("#94B1E5"));
                set1.setLineWidth(2f);
                set1.setDrawCircleHole(true);
                set1.setDrawCircles(true);
                set1.setCircleRadius(5f);
                set1.setCircleHoleRadius(2f);
                set1.setValueTextSize(9f);
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);

                LineData data = new LineData(dataSets);
                lineChart.setData(data);
            }
        }
    }

    private void initXAxis() {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(Color.parseColor("#94B1E5"));
        xAxis.setTextSize(8);
        // Six labels for x values 0 to 5, matching the six buckets built in initCacheData; the
        // last one covers day 30 onward.
        String[] labels = {"1-5", "6-11", "12-17", "18-23", "24-29", getString(R.string.end)};
        // The axis ends at 5 so the last bucket sits on the right edge.
        xAxis.setAxisMaximum(5);
        xAxis.setLabelCount(5);
        final String[] finalLabels = labels;
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The value is truncated to an index, so 2.0 gives "12-17", and values of 6 or
                // more give an empty label.
                int index = (int) value;
                if (index < finalLabels.length) {
                    return finalLabels[((int) value)];
                }
                return "";
            }
        });
    }

    private void initCenterView() {
        int ratio = 0;
        for (int j = 0; j < monthStepsArray.length; j++) {
            // Each day's share of the target as a whole percent, capped at 100 so a strong day
            // cannot make up for a weak one: 12000 steps against 8000 gives 150, which is kept as
            // 100. With float division, a zero target gives 0 for a zero-step day (NaN cast to
            // int) and 100 for any other day.
            int dayRatio = (int) (monthStepsArray[j] / TARGET_STEPS * 100);
            if (dayRatio >= 100) {
                dayRatio = 100;
            }
            ratio += dayRatio;
        }
        int daysOfMonth = monthStepsArray.length;
        // Integer division by the day count of the shown month. In a 31-day month, 10 full days
        // and 21 empty ones give 1000 / 31 = 32.
        ratio = ratio / daysOfMonth;
        tv_des.setText(getString(R.string.month_reach_target));
        tv_time.setText(monthRange);
        tv_count.setText(getString(R.string.total) + " " + (int) monthSteps + " " + getString(R.string.steps));
        // The capped percent becomes text such as "32%", and the range passed covers only the
        // final % character, which gets size 13 and the gray color.
        CharSequence stepSpannable = TextUtils.changeTextSizeAndColor(((ratio >= 100 ? 100 : ratio) + "%"), 13, getResources().getColor(R.color.gray), ((ratio >= 100 ? 100 : ratio) + "%").length() - 1, ((ratio >= 100 ? 100 : ratio) + "%").length());
        tv_percent.setText(stepSpannable);
        circularSeekBar.setMax(100);
        circularSeekBar.setProgress(ratio >= 100 ? 100 : ratio);
        circularSeekBar.setLockEnabled(true);
        circularSeekBar.setIsTouchEnabled(false);
        // Positions 23 and 22 have their own titles. Any other position n shows 23 - n as the
        // number of months back, so 20 shows 3.
        if (position == 23) {
            tv_child_title.setText(getString(R.string.month_sport));
        } else if (position == 22) {
            tv_child_title.setText(getString(R.string.last_month_sport));
        } else {
            tv_child_title.setText(String.format(getString(R.string.last_few_month_sport), 23 - position));
        }
        int sport = (int) SPUtils.get(getContext(), "target_steps", Constant.DEFAULT_STEPS);
        // The month target is the daily target times the days of the shown month, for example
        // 8000 × 30 = 240000.
        tvTarget.setText(String.format("(%s %s%s/%s)", getString(R.string.today_target), sport * daysOfMonth, getString(R.string.steps), getString(R.string.month)));
    }

    private void initCacheData() {
        if (monthValues == null || monthValues.size() <= 0) {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // Shifts the current date by position + 2 - Constant.MAX_MONTH months. The next line
            // then moves to the month before the shifted one.
            calendar.add(Calendar.MONTH, position + 2 - Constant.MAX_MONTH);
            // Day 0 is rolled back by the lenient Calendar to the last day of the previous month.
            // The calendar now sits on the end of the shown month, and DAY_OF_MONTH reads as that
            // month's length, for example 30 for a 30-day month.
            calendar.set(Calendar.DAY_OF_MONTH, 0);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            if (position != 23) {
                dayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            monthStepsArray = new float[dayOfMonth];
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // The last day is formatted before the calendar moves back to day 1, which gives a
            // range of the form first~last.
            String lastDay = day.format(calendar.getTime());
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            monthRange = day.format(calendar.getTime()) + "~" + lastDay;
            for (int i = 0; i < dayOfMonth; i++) {
                // Each day's window runs from midnight of day i + 1 to the same time on the next
                // day.
                calendar.set(Calendar.DAY_OF_MONTH, i + 1);
                long dayStartLong = calendar.getTimeInMillis();
                calendar.add(Calendar.DATE, 1);
                long dayEndLong = calendar.getTimeInMillis();
                // Only records for the stored address with State 1 or 2 are read, oldest first, so
                // the last element is the latest record of the day.
                List<StateModel> models = DataSupport.where("recvTime BETWEEN "
                        + dayStartLong + " AND " + dayEndLong + " AND address=? AND (State=1 OR State=2)", address).order("recvTime ASC").find(StateModel.class);
                // A day with no records counts as zero steps.
                if (models.size() < 1) {
                    monthSteps += 0;
                    monthStepsArray[i] = 0f;
                    continue;
                }
                // The day's count is the steps of its latest record, not a sum over its records.
                int daySteps = models.get(models.size() - 1).getSteps();
                // If the latest record reads 0, the loop walks back and takes the nearest earlier
                // record with a positive count: steps 1200, 3400, 0 in time order give 3400. If
                // every record is 0, the day stays 0.
                if (daySteps == 0) {
                    for (int j = models.size() - 1; j > 0; j--) {
                        if (models.get(j - 1).getSteps() > daySteps) {
                            daySteps = models.get(j - 1).getSteps();
                            break;
                        }
                    }
                }
                monthSteps += daySteps;
                monthStepsArray[i] = daySteps;
            }
            // Sum daily steps into six day ranges matching the x-axis labels
            int[] temp = new int[6];
            // Day numbers map to the buckets 1–5, 6–11, 12–17, 18–23, 24–29 and 30 onward, so a
            // 28-day month leaves the last bucket at 0. Adding a float into an int slot truncates
            // it.
            for (int i = 0; i < monthStepsArray.length; i++) {
                if (i + 1 <= 5) {
                    temp[0] += monthStepsArray[i];
                } else if (i + 1 <= 11) {
                    temp[1] += monthStepsArray[i];
                } else if (i + 1 <= 17) {
                    temp[2] += monthStepsArray[i];
                } else if (i + 1 <= 23) {
                    temp[3] += monthStepsArray[i];
                } else if (i + 1 <= 29) {
                    temp[4] += monthStepsArray[i];
                } else {
                    temp[5] += monthStepsArray[i];
                }
            }
            // x runs from 0 to 5 so each point lines up with an x-axis label.
            for (int j = 0; j < 6; j++) {
                monthValues.add(new Entry(j, temp[j]));
            }
        }
    }

    private void initCacheData_Old() {
        if (monthValues == null || monthValues.size() <= 0) {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            String todayDate = sdf.format(calendar.getTime());
            int today = calendar.get(Calendar.DAY_OF_MONTH);
            monthStepsArray = new float[today];
            for (int i = 0; i < today; i++) {
                float steps = DataSupport.where("received_time between datetime('" + todayDate + "' , 'startMainActivity of month' , '+" + i + " day') and datetime('" + todayDate + "' , 'startMainActivity of month', '+" + (i + 1) + " day')").sum(SportModel.class, "count", float.class);
                monthStepsArray[i] = steps;
                monthSteps += steps;
                monthValues.add(new Entry(i, steps));
            }
        }
    }

    private void initBottom() {
        // The warning block is hidden in this view.
        llWanring.setVisibility(View.GONE);
        ivBottomLeft.setImageResource(R.drawable.ring);
        ivBottomRight.setImageResource(R.drawable.star);
        ivBottomCenter.setImageResource(R.drawable.hot);
        // Any unit other than "kilometers" is shown in miles.
        String unit = (String) SPUtils.get(getContext(), "unit", "kilometers");
        tvBottomLeftNumUnit.setText(android.text.TextUtils.equals(unit, "kilometers") ? " km" : " mi");

        String sportQuality = getString(R.string.missed);
        String step;
        if (android.text.TextUtils.equals(unit, "kilometers")) {
            step = SportCalculateUtils.kmCount(getContext(), monthSteps);
        } else {
            step = SportCalculateUtils.milesCount(getContext(), monthSteps);
        }
        String cost = SportCalculateUtils.calorieCount(getContext(), monthSteps);
        int ratio = 0;
        // The same capped-percent sum as in initCenterView, recomputed from monthStepsArray.
        for (int j = 0; j < monthStepsArray.length; j++) {
            int dayRatio = (int) (monthStepsArray[j] / TARGET_STEPS * 100);
            if (dayRatio >= 100) {
                dayRatio = 100;
            }
            ratio += dayRatio;
        }
        int daysOfMonth = monthStepsArray.length;
        // Days are capped at 100 each, so this shows "achieved" only when the capped sum reaches
        // 100 per day of the shown month.
        if ((ratio / daysOfMonth) >= 100) {
            sportQuality = getString(R.string.achieved);
        }
        if (android.text.TextUtils.equals(unit, "kilometers")) {
            tvBottomLeftNum.setText(step);
        } else {
            tvBottomLeftNum.setText(step);
        }
        tvBottomBottomDes.setText(getString(R.string.distance));
        // Styles the last five characters of the calorie text, so the string from calorieCount
        // must be at least five characters long.
        CharSequence costSpannable = TextUtils.changeTextSizeAndColor(cost, 13, getResources().getColor(R.color.gray), cost.length() - 5, cost.length());
        tvBottomCenterNum.setText(costSpannable);
        tvBottomCenterDes.setText(getString(R.string.calorie_burned));
        tvBottomRightNum.setText(sportQuality);
        tvBottomRightDes.setText(getString(R.string.sport_quality));
    }

    /**
     * Stores position under EXTRA, where init reads it back, including after the fragment is
     * recreated from its arguments.
     */
    public static SportMonthFragment newInstance(int position) {
        SportMonthFragment fragment = new SportMonthFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA, position);
        fragment.setArguments(bundle);
        return fragment;
    }
}
