/*
 * Shows one sleep bar chart in one of three modes picked by the status argument: 0 for a day, 1
 * for a week and 2 for a month. newInstance stores the entry list and status in the arguments, and
 * init reads them back. init applies the shared chart and axis setup, then sets the header texts,
 * axis ranges and label formatters for the mode, and finally passes entries to setData. The daily
 * sleep target from shared preferences drives the target text and the lowest allowed Y maximum.
 * Month mode sums per-day entries into six buckets before charting.
 */
package com.obneno.ring.funsport2.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.constant.Constant;
import com.obneno.ring.funsport2.utils.MyBarDataSet;
import com.obneno.ring.funsport2.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SleepBarChartFragment extends BaseFragment {
    private static final String VALUES = "value";
    private static final String EXTRA = "EXTRA";
    @BindView(R.id.barChart)
    BarChart mChart;
    @BindView(R.id.tv_child_title)
    TextView tv_child_title;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvTarget)
    TextView tvTarget;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);

    /**
     * The list travels as a parcelable list under VALUES and the status as an int under EXTRA;
     * init reads both back with the same keys.
     */
    public static SleepBarChartFragment newInstance(ArrayList<BarEntry> values, int status) {
        SleepBarChartFragment fragment = new SleepBarChartFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(VALUES, values);
        args.putInt(EXTRA, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_bar_chart;
    }

    /**
     * Clears the chart's data before the fragment's own teardown runs.
     */
    @Override
    public void onDestroy() {
        mChart.clear();
        super.onDestroy();
    }

    @Override
    protected void init() {
        mChart.setUnbindEnabled(true);
        // An empty no-data text keeps the chart blank instead of showing a message before data is
        // set.
        mChart.setNoDataText("");
        mChart.invalidate();
        int status = getArguments().getInt(EXTRA);
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        int nowYear = cal.get(cal.YEAR);
        int nowMonth = cal.get(cal.MONTH);
        int nowDay = cal.get(cal.DAY_OF_MONTH);
        initChart();
        YAxis leftYAxis = initYAxis();
        // Daily sleep target in hours, with Constant.DEFAULT_SLEEP as the fallback; the week and
        // month texts multiply it by 7 and by the month's day count.
        int target_week_sleep = (int) SPUtils.get(getContext(), "target_sleep", Constant.DEFAULT_SLEEP);
        // status selects the mode; there is no default branch, so any other value leaves the
        // titles and the chart data unset.
        switch (status) {
            case 0://日数据
                tv_child_title.setText(getString(R.string.today_sleep));
                tvTarget.setText(String.format("(%s %s%s/%s)",getString(R.string.today_target),target_week_sleep, getString(R.string.hours),getString(R.string.day)));
                // Calendar.MONTH is zero-based, hence nowMonth + 1 in the shown date.
                tvTime.setText(String.format(getString(R.string.date_format), nowYear, nowMonth + 1, nowDay));
                tvTarget.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
                // Fixed 0 to 10 scale with ten label slots; the formatter below prints only the
                // deep string at exactly 8 and the light string at exactly 5, and leaves every
                // other position blank.
                leftYAxis.setAxisMaximum(10f);
                leftYAxis.setLabelCount(10);
                leftYAxis.setValueFormatter(new IAxisValueFormatter() {

                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {

                        if (value == 8) {
                            return getString(R.string.deep);
                        } else if (value == 5) {
                            return getString(R.string.light);
                        }

                        return "";
                    }
                });
                // initXAxis sets the minimum to 0, so initDateFormat must run after it to widen
                // the range to -180..540.
                XAxis xAxis = initXAxis();
                initDateFormat(xAxis);
                ArrayList<BarEntry> dateEntryList = getArguments().getParcelableArrayList(VALUES);
                setData(dateEntryList, status);
                break;

            case 1://周数据

                // The weekly target is the daily one times 7, e.g. 8 hours a day shows 56.
                tvTarget.setText(String.format("(%s %s%s/%s)",getString(R.string.today_target),target_week_sleep*7, getString(R.string.hours),getString(R.string.week)));
                tv_child_title.setText(getString(R.string.week_sleep));
                XAxis weekXaxis = initXAxis();
                // Half-unit padding on both sides fits seven bars centred at x = 0..6.
                weekXaxis.setAxisMinimum(-0.5f);
                weekXaxis.setAxisMaximum(6.5f);
                initWeekFormat(weekXaxis);
                tvTarget.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.GONE);
                leftYAxis.setAxisMaximum(10f);
                leftYAxis.setLabelCount(3);
                ArrayList<BarEntry> weekEntryList = getArguments().getParcelableArrayList(VALUES);
                //设置Y轴可显示范围值
                if (weekEntryList != null && weekEntryList.size() > 0) {
                    // The maximum starts at the daily target so the scale never falls below it,
                    // then rises to the tallest bar. An even value gets +2 and an odd or
                    // fractional one +1, e.g. target 8 with a top bar of 9.4 gives 10.4 and then
                    // axis 10, while bars all below 8 give 8 + 2 = 10. With a null or empty list
                    // the fixed 10 with 3 labels stays.
                    float weekMax = target_week_sleep;
                    for (BarEntry barEntry : weekEntryList) {
                        float y = barEntry.getY();
                        weekMax = Math.max(y, weekMax);
                    }
                    if (weekMax % 2 == 0) {
                        weekMax += 2;
                    } else {
                        weekMax += 1;
                    }
                    //强转
                    leftYAxis.setAxisMaximum((int) weekMax);
                    leftYAxis.setLabelCount((int) weekMax);
                }
                // Prints only 0, the maximum and the exact half of the maximum; the half text uses
                // integer division, so a maximum of 9 is compared at 4.5 but printed as 4.
                leftYAxis.setValueFormatter(new IAxisValueFormatter() {

                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {

                        // 只显示0、中间值和最大值
                        if (value == axis.getAxisMaximum()) {
                            return String.valueOf((int) value);
                        } else if (value == 0) {
                            return String.valueOf((int) value);
                        } else if (value == axis.getAxisMaximum() / 2.0f) {
                            return String.valueOf((int) axis.getAxisMaximum() / 2);
                        }

                        return "";
                    }
                });
                setData(weekEntryList, status);
                break;

            case 2://月数据

                // Setting the year and month to their current values keeps the calendar on today,
                // so getActualMaximum gives this month's length, e.g. 28 or 29 for February. The
                // monthly target is the daily target times that length.
                cal.set(Calendar.YEAR, nowYear);
                cal.set(Calendar.MONTH, nowMonth);
                int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                tvTarget.setText(String.format("(%s %s%s/%s)",getString(R.string.today_target), target_week_sleep * maxDay, getString(R.string.hours),getString(R.string.month)));
                tvTime.setVisibility(View.GONE);
                tvTarget.setVisibility(View.VISIBLE);
                tv_child_title.setText(getString(R.string.month_sleep));

                XAxis monthXaxis = initXAxis();
                // The range -0.5..5.5 with six labels fits six bucket bars centred at x = 0..5.
                monthXaxis.setAxisMinimum(-0.5f);
                monthXaxis.setAxisMaximum(5.5f);
                monthXaxis.setLabelCount(6);
                initMonthFormat(monthXaxis);

                // Fallback scale used when no list was passed; it is replaced below once the
                // bucket totals are known.
                leftYAxis.setAxisMaximum(target_week_sleep + 2);
                leftYAxis.setLabelCount(target_week_sleep + 2);
                ArrayList<BarEntry> monthEntryList = new ArrayList<>();
                ArrayList<BarEntry> monthList = getArguments().getParcelableArrayList(VALUES);
                if (monthList != null) {
                    monthEntryList.clear();
                    float oneToFive = 0f;
                    float sixTo11 = 0f;
                    float twelveTo17 = 0f;
                    float eighteenTo23 = 0f;
                    float twentyfourTo29 = 0f;
                    float thirtyTo31 = 0f;
                    // Entries are bucketed by list index to match the x labels: indices 0–4, 5–10,
                    // 11–16, 17–22 and 23–28 fill the first five bars, and every index from 29 on
                    // goes to the last. Each bar holds the sum of its entries' Y values, so an
                    // empty list still yields six bars of 0.
                    for (int i = 0; i < monthList.size(); i++) {

                        BarEntry barEntry = monthList.get(i);
                        if (i < 5) {
                            oneToFive += barEntry.getY();
                        } else if (i < 11) {
                            sixTo11 += barEntry.getY();
                        } else if (i < 17) {
                            twelveTo17 += barEntry.getY();
                        } else if (i < 23) {
                            eighteenTo23 += barEntry.getY();
                        } else if (i < 29) {
                            twentyfourTo29 += barEntry.getY();
                        } else {
                            thirtyTo31 += barEntry.getY();
                        }

                    }
                    monthEntryList.add(new BarEntry(0, oneToFive));
                    monthEntryList.add(new BarEntry(1, sixTo11));
                    monthEntryList.add(new BarEntry(2, twelveTo17));
                    monthEntryList.add(new BarEntry(3, eighteenTo23));
                    monthEntryList.add(new BarEntry(4, twentyfourTo29));
                    monthEntryList.add(new BarEntry(5, thirtyTo31));

                    // The largest bucket sum is truncated to int and raised to the target if it is
                    // lower; an even value gets +2 and an odd one +1. For example, a largest sum
                    // of 41.7 gives 41, which is odd, so the axis ends at 42 with 42 label slots.
                    float per = Math.max(oneToFive, sixTo11);
                    float per2 = Math.max(twelveTo17, eighteenTo23);
                    float per3 = Math.max(twentyfourTo29, thirtyTo31);

                    int maxValueMonth = (int) Math.max(per, per2);
                    maxValueMonth = Math.max(maxValueMonth, (int) per3);
                    int maxY = Math.max(maxValueMonth, target_week_sleep);
                    int parity = Math.max(maxValueMonth, target_week_sleep) % 2;

                    if (parity == 0) {
                        int temp = Math.max(maxY, target_week_sleep) + 2;
                        leftYAxis.setAxisMaximum(temp);
                        leftYAxis.setLabelCount(temp);
                    } else {
                        int temp = Math.max(maxY, target_week_sleep) + 1;
                        leftYAxis.setAxisMaximum(temp);
                        leftYAxis.setLabelCount(temp);
                    }

                }
                // Same 0, half and maximum labelling as the week view.
                leftYAxis.setValueFormatter(new IAxisValueFormatter() {

                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {

                        // 只显示0、中间值和最大值
                        if (value == axis.getAxisMaximum()) {
                            return String.valueOf((int) value);
                        } else if (value == 0) {
                            return String.valueOf((int) value);
                        } else if (value == axis.getAxisMaximum() / 2.0f) {
                            return String.valueOf((int) axis.getAxisMaximum() / 2);
                        }

                        return "";
                    }
                });
                setData(monthEntryList, status);
                break;
        }
    }

    /**
     * Labels the six month buckets by their day ranges, the last reading 30 to month end. The
     * (int) cast truncates toward zero, so -0.5 maps to the first label, and positions past 5 get
     * an empty string.
     */
    private void initMonthFormat(XAxis xAxis) {
        final String[] finalLabels = {"1-5", "6-11", "12-17", "18-23", "24-29", "30-月末"};
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                return ((int) value) < finalLabels.length && ((int) value) >= 0 ? finalLabels[(int) value] : "";
            }
        });
    }

    /**
     * Seven weekday labels, Monday first, indexed by the bar's x position; positions outside 0..6
     * after truncation get an empty string.
     */
    private void initWeekFormat(XAxis xAxis) {
        final String[] finalLabels = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                return ((int) value) < finalLabels.length && ((int) value) >= 0 ? finalLabels[(int) value] : "";
            }
        });
    }

    /**
     * The day view's x axis counts minutes around midnight: -180..540 spans 21:00 to 09:00, with
     * 720 label slots over those 720 minutes. Only whole hours get text, and only odd hours are
     * named. Negative hour offsets index evenLabels by absolute value (-60 gives 23:00, -180 gives
     * 21:00), positive ones index oddLabels (60 gives 01:00, 540 gives 09:00), and 0 and the even
     * hours map to empty strings.
     */
    private void initDateFormat(XAxis xAxis) {
        final String[] evenLabels = {"", "23:00", "", "21:00"};
        final String[] oddLabels = {"", "01:00", "", "03:00", "", "05:00", "", "07:00", "", "09:00"};
        xAxis.setAxisMinimum(-180);
        xAxis.setAxisMaximum(540);
        xAxis.setLabelCount(720);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // Integer division truncates toward zero, so -30 gives 0; the value % 60 == 0
                // checks keep such part-hour values blank.
                int temp = (int) value / 60;
                if (temp <= 0 && Math.abs(temp) < evenLabels.length && value % 60 == 0) {
                    return evenLabels[Math.abs(temp)];
                } else if (temp > 0 && (Math.abs(temp)) < oddLabels.length && value % 60 == 0) {
                    return oddLabels[(temp)];
                }
                return "";
            }
        });
    }

    /**
     * Shared look for all modes: touch input off, no description or legend, bar values not drawn,
     * no grid background.
     */
    private void initChart() {
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        Description description = new Description();
        description.setEnabled(false);
        mChart.setDescription(description);
        mChart.setDrawValueAboveBar(false);
        mChart.setDrawBarShadow(false);
        Legend mLegend = mChart.getLegend();
        mLegend.setEnabled(false);
        mChart.setMaxVisibleValueCount(7);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
    }

    /**
     * The left axis starts at 0 and carries the labels; the right axis draws no line, grid or
     * labels. The legend layout set here stays hidden, because initChart has already disabled the
     * legend.
     */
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

    /**
     * Shared bottom x-axis setup. Its minimum of 0 is only a default, so each mode sets its own
     * range after calling this.
     */
    private XAxis initXAxis() {
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.parseColor("#94B1E5"));
        xAxis.setAxisMinimum(0f);
        xAxis.setTextSize(8f);
        return xAxis;
    }

    /**
     * Day mode uses MyBarDataSet with three colours and bar width 1, so bars one x unit apart
     * touch. Week and month use a single-colour BarDataSet with width 0.5, which leaves gaps
     * between bars spaced one unit apart.
     */
    private void setData(ArrayList<BarEntry> values, int status) {
        if (status == 0) {
            MyBarDataSet set1 = new MyBarDataSet(values, "");
            set1.setColors(getContext().getResources().getColor(R.color.char_blue), getContext().getResources().getColor(R.color.char_light), getContext().getResources().getColor(R.color.transparent));
            set1.setDrawValues(false);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setBarWidth(1f);
            mChart.setData(data);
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
