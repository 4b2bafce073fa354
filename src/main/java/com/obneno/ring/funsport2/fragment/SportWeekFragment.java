/*
 * Shows one week of step statistics, chosen by a page index: a ring with the average daily goal
 * completion, a Monday-to-Sunday line chart of steps, and distance, calories and a goal verdict.
 * init reads the daily step target and device address from SPUtils and the page index from the
 * arguments. It then calls initCacheData, which queries StateModel records day by day and fills
 * the shared state weekValues, weekStepsArray, weekSteps and weekRange. initCenterView, initChart
 * and initBottom all read that state afterwards, so initCacheData has to run before them.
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

public class SportWeekFragment extends BaseFragment {

    /**
     * These views are filled by the fragment's ViewBinder from the layout, so they are usable in
     * init and are nulled again on unbind.
     */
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
     * Holds one Entry per day, with x from 0 (Monday) to 6 (Sunday) and y set to that day's steps.
     * initCacheData only fills it while it is empty.
     */
    private ArrayList<Entry> weekValues = new ArrayList<>();
    /**
     * Running weekly total, summed from the per-day values in initCacheData.
     */
    private float weekSteps;
    /**
     * Per-day step counts with length 7, used for the completion averages in initCenterView and
     * initBottom.
     */
    private float weekStepsArray[];
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.CHINA);
    private int position = 0;//Page index, 47 is the current week
    private String weekRange;//Monday~Sunday of the page's week
    /**
     * Daily goal used as the divisor in the completion ratios. If it is 0, float division gives
     * Infinity for a positive day, which is capped to 100, or NaN for an empty day, which casts to
     * 0.
     */
    private int TARGET_STEPS;
    /**
     * Stores the page index under EXTRA. init reads it back and falls back to 0 when it is
     * missing.
     */
    public static SportWeekFragment newInstance(int position)
    {
        SportWeekFragment fragment = new SportWeekFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA,position);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int getResourceId() {
        return R.layout.fragment_sport_detail_child;
    }
    private String address = "";//Device address used to filter the records
    @Override
    protected void init()
    {
        TARGET_STEPS = (int) SPUtils.get(getContext(), "target_steps", Constant.DEFAULT_STEPS);
        address = (String) SPUtils.get(getContext(),"data_address","");
        position = getArguments().getInt(EXTRA, 0);
        // An empty no-data text keeps the chart blank instead of showing the library's placeholder
        // before data is set.
        lineChart.setNoDataText("");
        lineChart.invalidate();
        // Loads the data first, because the three view set-up calls after it all read the fields
        // it fills.
        initCacheData();
        initCenterView();
        initChart();
        initBottom();
    }
    private void initChart()
    {
        // With touch disabled, the drag, scale and pinch flags below have no effect until touch is
        // turned back on.
        lineChart.setTouchEnabled(false);

        // enable scaling and dragging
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
        leftAxis.setAxisMinValue(0f);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.transparent));
        int maxSteps = 0;
        for (int i = 0;i<weekValues.size();i++) {
            if (weekValues.get(i).getY() > maxSteps)
                maxSteps = (int)weekValues.get(i).getY();
        }

        // Rounds the axis top up to the next full thousand above the highest day. For example, a
        // max of 7350 gives 7350/1000 = 7, then 8 * 1000 = 8000. A max of 0 gives 1000, and
        // exactly 8000 gives 9000.
        leftAxis.setAxisMaximum((maxSteps/1000+1)*1000);
        // Forces three evenly spaced labels, so an 8000 top shows 0, 4000 and 8000.
        leftAxis.setLabelCount(3, true);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setTextColor(Color.parseColor("#94B1E5"));
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return "" + (int) value;
            }
        });
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setTextColor(Color.parseColor("#94B1E5"));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.transparent));

        lineChart.getLegend().setEnabled(false);

        // Runs after the axes are set up. The Y range above was already taken from weekValues,
        // which initCacheData filled.
        setData();

        lineChart.animateX(100);
    }
    /**
     * Pushes weekValues into the chart. It reuses the first existing dataset if there is one, or
     * builds a new styled dataset otherwise.
     */
    private void setData() {
        if(weekValues != null) {
            // The chart expects entries in ascending x order, and EntryXComparator sorts them that
            // way before they are handed over.
            Collections.sort(weekValues, new EntryXComparator());
            // Reuse path: swaps in the values and notifies both the data and the chart, so the new
            // points are redrawn.
            if (lineChart.getData() != null &&
                    lineChart.getData().getDataSetCount() > 0) {
                LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
                set1.setValues(weekValues);
                lineChart.getData().notifyDataChanged();
                lineChart.notifyDataSetChanged();
            } else {
                // The label is never shown, because the legend is disabled in initChart.
                LineDataSet set1 = new LineDataSet(weekValues, "DataSet 1");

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
                dataSets.add(set1); // add the datasets
                LineData data = new LineData(dataSets);

                lineChart.setData(data);
            }
        }
    }
    /**
     * Maps the X positions 0 to 6 onto the weekday names Monday to Sunday. The fixed 0 to 6 range
     * keeps every axis value inside the label array.
     */
    private void initXAxis(){
        XAxis xAxis = lineChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f,0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(Color.parseColor("#94B1E5"));
        xAxis.setTextSize(8f);
        final String[] finalLabels = new String[]{
               getString(R.string.mon),getString(R.string.tus),getString(R.string.wed),getString(R.string.thu),getString(R.string.fri),getString(R.string.sat),getString(R.string.sun)
        };
        xAxis.setLabelCount(6);
        xAxis.setAxisMaximum(6);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Any value of 7 or more yields an empty label, and the axis minimum of 0 keeps
                // the index from going negative.
                if((int)value<finalLabels.length)
                    return finalLabels[(int)value];
                return "";
            }
        });
    }
    /**
     * Averages the per-day completion percentages, with each day capped at 100. For example, with
     * a target of 10000, days of 12000 and 5000 give 100 and 50, and 150/7 = 21 with integer
     * division.
     */
    private void initCenterView() {
        int ratioToDayTarget;
        int dayTarget = 0;
        for (int i=0;i<weekStepsArray.length;i++) {
            ratioToDayTarget =(int) ( weekStepsArray[i] / TARGET_STEPS * 100 );
            if (ratioToDayTarget >= 100) {
                ratioToDayTarget = 100;
            }
            dayTarget += ratioToDayTarget;
        }
        // Always divides by 7, so days with no records lower the average.
        dayTarget = dayTarget/7;
        tv_des.setText(String.format(getString(R.string.week_reach_target)));
        tv_time.setText(weekRange);
        tv_count.setText(getString(R.string.total)+" "+(int)weekSteps+" "+getString(R.string.steps));
        String percentText = (dayTarget > 100 ? 100 : dayTarget) + "%";
        // Styles only the trailing percent sign, from length-1 to length, in a smaller gray font.
        CharSequence spannableString = TextUtils.changeTextSizeAndColor(percentText, 13, getResources().getColor(R.color.gray), percentText.length()-1, percentText.length());
        tv_percent.setText(spannableString);
        circularSeekBar.setMax(100);
        circularSeekBar.setProgress( dayTarget < 100 ? dayTarget:100 );
        circularSeekBar.setLockEnabled(true);
        circularSeekBar.setIsTouchEnabled(false);
        // The title depends on the distance from page 47. For example, position 44 formats the
        // "few weeks ago" text with 3.
        if(position==47)
        {
            tv_child_title.setText(getString(R.string.week_sport));
        }
        else if(position==46)
        {
            tv_child_title.setText(getString(R.string.last_week_sport));
        }
        else
        {
            tv_child_title.setText(String.format(getString(R.string.last_few_week_sport),47-position));
        }
        int sport = (int) SPUtils.get(getContext(), "target_steps", Constant.DEFAULT_STEPS);
        // Shows the weekly goal as the daily target times 7, so 8000 per day displays 56000.
        tvTarget.setText(String.format("(%s %s%s/%s)",getString(R.string.today_target),sport*7,getString(R.string.steps),getString(R.string.week)));
    }

    /**
     * 缓存的数据
     */
    private void initCacheData() {
        // The guard on an empty list keeps a repeated call from appending a second week of
        // entries.
        if(weekValues==null||weekValues.size()<=0) {
            Calendar c = Calendar.getInstance(Locale.CHINA);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            int today = c.get(Calendar.DAY_OF_WEEK);
            //First change to the Monday of this week in the calendar
            if (today == Calendar.SUNDAY)
                c.add(Calendar.DATE, -6);
            else
                c.add(Calendar.DATE, -(today - 2));
            // Moves back in whole weeks from the current Monday. At position MAX_WEEK-1 the shift
            // is 0, and each lower page goes back 7 more days.
            c.add(Calendar.DATE, (position + 1 - Constant.MAX_WEEK)*7 );
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // Holds the Monday date for now. The Sunday date is appended after the loop.
            weekRange = day.format(c.getTime());
            weekStepsArray = new float[7];
            //Gets the number of steps counted every day in the selected week
            for (int i = 0; i < 7; i++) {
                long startTimeOfDay = c.getTimeInMillis();//start of the day
                // One day is 86,400,000 ms. SQL BETWEEN includes both ends, so a record stamped
                // exactly at the next midnight also matches this day.
                long endTimeOfDay = startTimeOfDay + 1000 * 60 * 60 * 24;//end of the day

                // The address is bound as a parameter, while the times are concatenated as numeric
                // literals. Ascending order puts the latest record last.
                List<StateModel> models = DataSupport.where("recvTime BETWEEN "+startTimeOfDay+" AND "+endTimeOfDay+" AND address=? AND (State=1 OR State=2)", address).order("recvTime ASC").find(StateModel.class);
                if (models.size() < 1) {
                    weekSteps += 0;
                    weekValues.add(new Entry(i, 0));
                    weekStepsArray[i] = 0;
                } else {
                    // The day's value is the steps field of the latest matching record.
                    int step = models.get(models.size() - 1).getSteps();
                    // If the last record reads 0, use the nearest earlier higher count
                    if (step == 0) {
                        // If the latest record reads 0, this walks backwards to the nearest
                        // earlier record above 0. For example, steps [300, 800, 0] give 800, and
                        // if every record is 0 the value stays 0.
                        for (int j = models.size() - 1; j > 0; j--) {
                            if (models.get(j - 1).getSteps() > step) {
                                step = models.get(j - 1).getSteps();
                                break;
                            }
                        }
                    }
                    weekSteps += step;
                    weekValues.add(new Entry(i, step));
                    weekStepsArray[i] = step;
                }
                //Add one day to the calendar
                c.add(Calendar.DATE, 1);
            }
            // After seven increments the calendar sits on the next Monday, so stepping back one
            // day gives Sunday for the range text.
            c.add(Calendar.DATE, -1);
            weekRange += "~" + day.format(c.getTime());
        }
    }
    private void initCacheData_Old() {
        if(weekValues==null||weekValues.size()<=0) {
            Calendar c = Calendar.getInstance(Locale.CHINA);
            int today = c.get(Calendar.DAY_OF_WEEK);
            c.add(Calendar.DAY_OF_YEAR, (position + 1 - Constant.MAX_WEEK) * 7);
            c.set(Calendar.DAY_OF_WEEK, 2);//Find every Monday。注意 1=周日,2=周一,3=周二,4=周三,5=周四,6=周五,7=周六(美国人的用法)
            int weeks = today;
            if (position < 47)
                weeks = 7;
            weekStepsArray = new float[weeks];
            //Gets the number of steps counted every day in the selected week
            for (int i = 1; i <= weeks; i++) {
                long startTimeOfDay = c.getTimeInMillis() + (i - 1) * 24 * 60 * 60 * 1000L;//start of the day
                long endTimeOfDay = startTimeOfDay + 24 * 60 * 60 * 1000L;//end of the day
                float makeStepsDay = DataSupport.where("received_time between datetime('" + startTimeOfDay + "' , 'startMainActivity of day') and datetime('" + endTimeOfDay + "' , 'startMainActivity of day')").sum(SportModel.class, "count", float.class);
                weekStepsArray[i - 1] = makeStepsDay;
                weekSteps += makeStepsDay;
                weekValues.add(new Entry(i - 1, makeStepsDay));
            }
        }
    }
    /**
     * Fills the bottom row with the week's distance, calories and a goal verdict, and hides the
     * warning block.
     */
    private void initBottom()
    {
        llWanring.setVisibility(View.GONE);
        ivBottomLeft.setImageResource(R.drawable.ring);
        ivBottomRight.setImageResource(R.drawable.star);
        ivBottomCenter.setImageResource(R.drawable.hot);
        // Unit defaults to "kilometers", and any other stored value is treated as miles.
        String unit = (String) SPUtils.get(getContext(), "unit", "kilometers");
        tvBottomLeftNumUnit.setText(android.text.TextUtils.equals(unit,"kilometers")?" km":" mi");
        String sportQuality = getString(R.string.missed);

        String distance;
        String calorie = "";
        if (android.text.TextUtils.equals(unit,"kilometers")) {
            // Distance and calories are both derived from the weekly step total, not from the
            // per-day values.
            distance = SportCalculateUtils.kmCount(getContext(), weekSteps);
        }
        else
        {
            distance = SportCalculateUtils.milesCount(getContext(), weekSteps);
        }
            calorie = SportCalculateUtils.calorieCount(getContext(), weekSteps);
            int ratioToDayTarget =0;
            int weekTarget = 0;
            // Uses the same capped per-day average as initCenterView. Because each day is capped
            // at 100, reaching 100 requires all seven days to meet the target.
            for (int i=0;i<weekStepsArray.length;i++) {
                ratioToDayTarget =(int) ( weekStepsArray[i] / TARGET_STEPS * 100 );
                if (ratioToDayTarget >= 100) {
                    ratioToDayTarget = 100;
                }
                weekTarget += ratioToDayTarget;
            }
        if (weekTarget/7 >= 100) {
            sportQuality = getString(R.string.achieved);
        }
        if (android.text.TextUtils.equals(unit,"kilometers"))
            tvBottomLeftNum.setText(distance);
        else
        {
            tvBottomLeftNum.setText(distance);
        }
        tvBottomBottomDes.setText(getString(R.string.distance));
        // Styles the final five characters of the calorie string in a smaller gray font.
        CharSequence spannableString = TextUtils.changeTextSizeAndColor(calorie, 13, getResources().getColor(R.color.gray), calorie.length()-5, calorie.length());
        tvBottomCenterNum.setText(spannableString);
        tvBottomCenterDes.setText(getString(R.string.calorie_burned));
        tvBottomRightNum.setText(sportQuality);
        tvBottomRightDes.setText(getString(R.string.sport_quality));

    }
}
