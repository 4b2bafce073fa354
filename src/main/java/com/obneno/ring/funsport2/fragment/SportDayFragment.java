/*
 * Shows one day's step activity for the day chosen by the position argument, where 364 is today
 * and each lower position is a day earlier. init reads the step target and device address from
 * preferences. initCacheData then loads stored readings for that device hour by hour, turns the
 * cumulative counter into per-hour increments in dayValues, and sets todaySteps to the day's
 * latest reading. The later steps all read those two fields. The center view shows progress toward
 * the target, the chart plots the 24 hourly points, and the bottom row shows distance, calories
 * and whether the target was met. For this reason initCacheData must run before the other init
 * steps.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

public class SportDayFragment extends BaseFragment {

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
     * Holds one Entry per hour of the day: x is the hour index from 0 to 23 and y is the steps
     * counted in that hour. It is filled once, because initCacheData skips loading when the list
     * is not empty.
     */
    private ArrayList<Entry> dayValues = new ArrayList<>();
    /**
     * The time part of the pattern is literal text, so every formatted date reads as midnight.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.CHINA);
    private int position = 0;
    /**
     * Holds the latest cumulative counter reading for the shown day, not a sum of the hourly
     * values.
     */
    private float todaySteps;
    private int TARGET_STEPS;
    /**
     * Device address that limits the database queries to one device's records. It stays empty
     * until init reads it from preferences.
     */
    private String address = "";

    /**
     * Stores the day position in the arguments bundle. init reads it back under the same key.
     */
    public static SportDayFragment newInstance(int position) {
        SportDayFragment fragment = new SportDayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_sport_detail_child;
    }

    @Override
    protected void init() {
        TARGET_STEPS = (int) SPUtils.get(getContext(), "target_steps", Constant.DEFAULT_STEPS);
        address = (String) SPUtils.get(getContext(), "data_address", "");
        // Must be read before initCacheData, because all the date offsets below are computed from
        // position.
        position = getArguments().getInt(EXTRA, 0);
        // An empty no-data text keeps the chart blank instead of showing a placeholder message
        // before the data is set.
        lineChart.setNoDataText("");
        lineChart.invalidate();
        initCacheData();
        initCenterView();
        initChartView();
        initChart();
        initBottom();
    }

    private void initChartView() {
        // Reads the target from preferences again instead of reusing TARGET_STEPS. Both reads use
        // the same key and default.
        int targetSteps = (int) SPUtils.get(getContext(), "target_steps", Constant.DEFAULT_STEPS);
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        // position 364 is today, each lower position one day earlier
        cal.add(Calendar.DAY_OF_YEAR, position - Constant.MAX_DAY + 1);
        int offsetYear = cal.get(Calendar.YEAR);
        int offsetMonth = cal.get(Calendar.MONTH);
        int offsetDay = cal.get(Calendar.DATE);
        // Only positions 364 and 363 get the "today" and "yesterday" titles. Every other day gets
        // the generic pedometer title.
        if (position == (364)) {
            tv_child_title.setText(getString(R.string.today_sport));
        } else if (position == 363) {
            tv_child_title.setText(getString(R.string.yestday_day_sport));
        } else {
            tv_child_title.setText(getString(R.string.pedometer));
        }
        tvTime.setVisibility(View.VISIBLE);
        tvTarget.setText(String.format("(%s %s%s/%s)", getString(R.string.today_target),
                targetSteps, getString(R.string.steps), getString(R.string.day)));
        // Calendar.MONTH counts from zero, so one is added for display.
        tvTime.setText(String.format(getString(R.string.date_format), offsetYear,
                offsetMonth + 1, offsetDay));
    }

    private void initChart() {
        // With touch turned off, the drag, scale and pinch settings below have no gesture to
        // respond to.
        lineChart.setTouchEnabled(false);

        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setPinchZoom(true);

        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);
        lineChart.setDrawGridBackground(false);
        lineChart.getXAxis().setDrawGridLines(false);

        //设置限制线1
        LimitLine llXAxis = new LimitLine(10f, "Index 10");
        llXAxis.setLineWidth(10f);
        llXAxis.enableDashedLine(10f, 10f, 0f);
        llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        llXAxis.setTextSize(10f);

        initXAxis();

        YAxis leftAxis = lineChart.getAxis(YAxis.AxisDependency.LEFT);
        leftAxis.setAxisMinValue(0);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.transparent));
        // Finds the largest hourly count so the y-axis can be sized to fit every point.
        int maxSteps = 0;
        for (int i = 0; i < dayValues.size(); i++) {
            float y = dayValues.get(i).getY();
            if (y > maxSteps)
                maxSteps = (int) y;
        }
        // Rounds the axis top up to the next thousand strictly above the maximum. For example,
        // 2350 gives 2/1000+1 = 3 thousand, so 3000, while 3000 exactly gives 4000. A day with no
        // steps still gets a 0 to 1000 axis.
        leftAxis.setAxisMaximum((maxSteps / 1000 + 1) * 1000);
        // Forcing exactly three labels spreads them evenly, for example 0, 1500 and 3000 on a 3000
        // axis.
        leftAxis.setLabelCount(3, true);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setTextColor(Color.parseColor("#94B1E5"));
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return "" + (int) value;
            }
        });

        // The right axis keeps its line but has no labels, and its line color is the transparent
        // resource.
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setTextColor(Color.parseColor("#94B1E5"));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.transparent));
        Legend rightLegend = lineChart.getLegend();
        // The legend is hidden, so the dataset label "DataSet 1" never appears on screen.
        rightLegend.setEnabled(false);
        // The data and axes must be configured before the animation starts.
        setData();
        lineChart.animateX(100);
    }

    private void initXAxis() {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.enableGridDashedLine(10, 10, 0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(Color.parseColor("#94B1E5"));
        xAxis.setTextSize(8f);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        final int week = calendar.get(Calendar.DAY_OF_WEEK);
        final int day = calendar.get(Calendar.DATE);
        final int month = calendar.get(Calendar.MONTH) + 1;
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        final int daily = Integer.parseInt(sdf.format(calendar.getTime()).substring(8, 10));
        final String[] labels = new String[24];
        for (int i = 0; i < 24; i++) {
            // Each label is the end of its hour: index 0 becomes "01:00" and index 23 becomes
            // "24:00", so entry x = i is labelled i+1 o'clock.
            labels[i] = (i + 1) < 10 ? "0" + (i + 1) + ":00" : (i + 1) + ":00";
        }

        if (labels.length == 24) {
            xAxis.setLabelCount(24);
        }

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;

                if (labels.length == 24) {
                    // label only the first entry and every sixth one
                    if (value == 0) {
                        return index < labels.length ? labels[(int) value] : "";
                    } else {
                        return (1 + value) % 6 == 0 ? index < labels.length ? labels[(int) value] : "" : "";
                    }
                } else {
                    return index < labels.length ? labels[(int) value] : "";
                }
            }
        });
    }


    private void setData() {

        if (dayValues != null) {

            // The chart expects entries sorted by x, so the list is sorted before it is handed
            // over.
            Collections.sort(dayValues, new EntryXComparator());

        } else {
            return;
        }

        // If the chart already has a dataset, the new values are swapped into it. Both the data
        // and the chart are then notified so the chart recomputes its bounds and redraws.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(dayValues);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(dayValues, "DataSet 1");
            set1.setDrawValues(false);
            set1.setColor(Color.parseColor("#BECCE6"));
            set1.setCircleColor(Color.WHITE);
            set1.setCircleColorHole(Color.parseColor("#94B1E5"));
            // 设置线
            set1.setLineWidth(2f);
            set1.setDrawCircleHole(true);
            set1.setDrawCircles(true);
            set1.setCircleRadius(5f);
            set1.setCircleHoleRadius(2f);
            set1.setValueTextSize(9f);

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);
            // set data
            lineChart.setData(data);
        }
    }


    private void initCenterView() {
        // Float division, then truncation. For example, 4321 steps with a target of 8000 gives
        // 0.540 * 100 = 54.
        int ratio = (int) ((todaySteps / TARGET_STEPS) * 100);
        tv_des.setText(getString(R.string.day_reach_target));
        // The date shown is now minus (364 - position) whole days, matching the day whose records
        // were loaded.
        tv_time.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(System.currentTimeMillis() - (364 - position) * 24 * 60 * 60 * 1000L));
        tv_count.setText(getString(R.string.total) + " " + (int)todaySteps + " " + getString(R.string.steps));
        // The text is capped at "100%". The start and end indices passed select only the trailing
        // "%": with ratio 54, the text "54%" gets the range 2 to 3, and "100%" gets 3 to 4.
        CharSequence stepSpannable = TextUtils.changeTextSizeAndColor(ratio >= 100 ? "100%" : ratio + "%",
                13, getResources().getColor(R.color.gray), ratio >= 100 ? ("100%".length() - 1) : ((ratio + "")
                        .length()),
                ratio >= 100 ? ("100%".length()) : ((ratio + "").length()) + 1);
        tv_percent.setText(stepSpannable);
        circularSeekBar.setMax(100);
        // The ring stops at full once the target is reached or passed, even when the ratio goes
        // above 100.
        circularSeekBar.setProgress(ratio < 100 ? ratio : 100);
        circularSeekBar.setLockEnabled(true);
        circularSeekBar.setIsTouchEnabled(false);
    }

    private void initCacheData() {
        if (dayValues == null || dayValues.size() <= 0) {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            int lastHourSteps = 0;
            // A point in time on the shown day, found by subtracting (364 - position) days of
            // milliseconds from now.
            long current = System.currentTimeMillis() - (364 - position) * 24 * 60 * 60 * 1000L;
            for (int i = 0; i < 24; i++) {
                long hourStartLong = 0;
                long hourEndLong = 0;
                // Formatting to a date only and parsing it back gives local midnight of that day.
                // Hour i then spans midnight + i hours to one hour later; for example, i = 13
                // covers 13:00 to 14:00.
                String hourStartString = new SimpleDateFormat("yyyy/MM/dd").format(current);
                try {
                    Date date = new SimpleDateFormat("yyyy/MM/dd").parse(hourStartString);
                    hourStartLong = date.getTime() + i * 60 * 60 * 1000;
                    hourEndLong = hourStartLong + 1 * 60 * 60 * 1000;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Selects this device's readings in the hour that have State 1 or 2, oldest first,
                // so the last element is the latest reading.
                List<StateModel> models = DataSupport.where("recvTime BETWEEN " + hourStartLong +
                        " AND " + hourEndLong + " AND address=? AND (State=1 OR State=2)", address)
                        .order("recvTime ASC").find(StateModel.class);
                // An hour with no readings plots 0 and leaves lastHourSteps unchanged, so the next
                // hour with data is measured from the last known reading.
                if (models.size() < 1) {
                    todaySteps = todaySteps + 0;
                    dayValues.add(new Entry(i, 0));
                } else {
                    // the stored steps are cumulative; a lower last value means the counter was reset
                    int hourSteps = 0;
                    // Example: the baseline is 500 and the hour's readings are 600, 650 and 20.
                    // The last reading, 20, is below the baseline, so the scan runs backwards to
                    // 650, giving 150 steps and a new baseline of 650. If no reading is above the
                    // baseline, the hour counts 0 and the baseline stays.
                    if (models.get(models.size() - 1).getSteps() < lastHourSteps) {
                        for (int j = models.size(); j > 0; j--) {
                            if (models.get(j - 1).getSteps() > lastHourSteps) {
                                hourSteps = models.get(j - 1).getSteps() - lastHourSteps;
                                lastHourSteps = models.get(j - 1).getSteps();
                                break;
                            }
                        }
                    } else {
                        // Normal case: the baseline starts at 0 at midnight. Readings of 600 and
                        // then 700 in an hour, after a baseline of 500, count 200 steps, and 700
                        // becomes the new baseline.
                        hourSteps = models.get(models.size() - 1).getSteps() - lastHourSteps;
                        lastHourSteps = models.get(models.size() - 1).getSteps();
                    }
                    // Runs a query over the whole day for every hour that has data. The result is
                    // the day's last cumulative reading each time, not the sum of the hourly
                    // increments.
                    todaySteps = getTodayLastSteps();
                    dayValues.add(new Entry(i, hourSteps));
                }
            }
        }
    }

    private void initCacheData_Old() {
        if (dayValues == null || dayValues.size() <= 0) {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            String todayDate = sdf.format(calendar.getTime());
            int hour = calendar.get(Calendar.DATE);
            for (int i = 0; i < 24; i++) {
                float steps = DataSupport.where("received_time between datetime('" + todayDate + "','startMainActivity of day' ," +
                        " '+" + i + " hour') and datetime('" + todayDate + "' , 'startMainActivity of day', '+" + (i + 1) + " hour' , '-1 seconds')")
                        .sum(SportModel.class, "count", float.class);
                todaySteps = todaySteps + steps;
                dayValues.add(new Entry(i, steps));
            }
        }
    }

    /**
     * Returns the latest stored reading between midnight and 23:59:59 of the shown day, using the
     * same device and State filter as the hourly queries. It returns 0 when the day has no
     * readings.
     */
    private float getTodayLastSteps() {
        float steps = 0;
        long todayLong = 0;
        long todayEndLong = 0;
        long current = System.currentTimeMillis() - (364 - position) * 24 * 60 * 60 * 1000L;
        String todayString = new SimpleDateFormat("yyyy/MM/dd").format(current);
        // The end bound is built from the date text plus a fixed end-of-day time. It is parsed
        // with a pattern that includes seconds so the time part is kept.
        String todayEndString = todayString + " 23:59:59";
        try {
            Date date = new SimpleDateFormat("yyyy/MM/dd").parse(todayString);
            todayLong = date.getTime();
            Date dateEnd = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(todayEndString);
            todayEndLong = dateEnd.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        List<StateModel> models = DataSupport.where("recvTime BETWEEN " + todayLong +
                " AND " + todayEndLong + " AND address=? AND (State=1 OR State=2)", address)
                .order("recvTime ASC").find(StateModel.class);
        if (models.size() >= 1) {
            steps = models.get(models.size() - 1).getSteps();
        }
        return steps;
    }

    private void initBottom() {
        // This layout hides the warning block completely.
        llWanring.setVisibility(View.GONE);
        ivBottomLeft.setImageResource(R.drawable.ring);
        ivBottomRight.setImageResource(R.drawable.star);
        ivBottomCenter.setImageResource(R.drawable.hot);
        // Any unit preference other than "kilometers" is treated as miles for both the suffix and
        // the distance calculation.
        String unit = (String) SPUtils.get(getContext(), "unit", "kilometers");
        tvBottomLeftNumUnit.setText(android.text.TextUtils.equals(unit, "kilometers") ? " km" : " mi");
        String step;
        String cost;
        String sportQuality = getString(R.string.missed);
        if (android.text.TextUtils.equals(unit, "kilometers"))
            step = SportCalculateUtils.kmCount(getContext(), todaySteps);
        else
            step = SportCalculateUtils.milesCount(getContext(), todaySteps);
        cost = SportCalculateUtils.calorieCount(getContext(), todaySteps);
        // The target counts as reached when the latest reading equals or exceeds it. Otherwise the
        // "missed" text set above stays.
        if ((todaySteps >= TARGET_STEPS)) {
            sportQuality = getString(R.string.achieved);
        }
        if (android.text.TextUtils.equals(unit, "kilometers"))
            tvBottomLeftNum.setText(step);
        else
            tvBottomLeftNum.setText(step);
        tvBottomBottomDes.setText(getString(R.string.distance));
        // Applies size 13 and the gray color to the final five characters of the calorie text.
        CharSequence costSpannable = TextUtils.changeTextSizeAndColor(cost,
                13, getResources().getColor(R.color.gray), cost.length() - 5, cost.length());
        tvBottomCenterNum.setText(costSpannable);
        tvBottomCenterDes.setText(getString(R.string.calorie_burned));
        tvBottomRightNum.setText(sportQuality);
        tvBottomRightDes.setText(getString(R.string.sport_quality));
    }

}
