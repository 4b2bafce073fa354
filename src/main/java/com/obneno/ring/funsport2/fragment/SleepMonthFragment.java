/*
 * Builds a month view of sleep records read from a LitePal table of StateModel rows for one stored
 * address. For each day it queries a 21:00 to 08:59 window and cleans the rows in filterFakeSteps,
 * filterIdle and filterAwake. It then measures state 3 and state 5 time, counts state 4 rows, and
 * adds the totals into the shared month array and monthValues. The day bars are summed into six
 * range bars for the chart, while month feeds the centre text and the bottom totals. init() runs
 * these steps in a fixed order because each step reads what the one before it filled.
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

/**
 * Shows one month of sleep as six bars of summed hours per day range, plus month totals for
 * state-3 time, state-5 time and state-4 count. Index 23 is the current month.
 */
public class SleepMonthFragment extends BaseFragment {
	@BindView(R.id.tv_sleep) TextView tv_sleep;
	@BindView(R.id.tv_time) TextView tv_time;
	@BindView(R.id.iv_bottom_left) ImageView ivBottomLeft;
	@BindView(R.id.tv_bottom_left_num) TextView tvBottomLeftNum;
	@BindView(R.id.tv_bottom_bottom_des) TextView tvBottomBottomDes;
	@BindView(R.id.iv_bottom_center) ImageView ivBottomCenter;
	@BindView(R.id.tv_bottom_center_num) TextView tvBottomCenterNum;
	@BindView(R.id.tv_bottom_center_des) TextView tvBottomCenterDes;
	@BindView(R.id.iv_bottom_right) ImageView ivBottomRight;
	@BindView(R.id.tv_bottom_right_num) TextView tvBottomRightNum;
	@BindView(R.id.tv_bottom_right_des) TextView tvBottomRightDes;
	@BindView(R.id.ll_bottom) LinearLayout llBottom;
	@BindView(R.id.tv_warning_status) TextView tvWarningStatus;
	@BindView(R.id.iv_warning) ImageView ivWarning;
	@BindView(R.id.tv_advice) TextView tvAdvice;
	@BindView(R.id.ll_wanring) LinearLayout llWanring;
	@BindView(R.id.chartContainer) FrameLayout chartContainer;
	@BindView(R.id.barChart) BarChart mChart;
	@BindView(R.id.tv_child_title) TextView tv_child_title;
	@BindView(R.id.tvTime) TextView tvTime;
	@BindView(R.id.tvTarget) TextView tvTarget;

	public static final int NEGATIVE_SLEEP_TIME = 3;
	public static final int IDLE_SLEEP_TIME = 4;
	public static final int POSITIVE_SLEEP_TIME = 9;

	private static final String START_SLEEP_HOUR = "21";
	private static final String START_SLEEP_MINUTES = "00";
	private static final String END_SLEEP_HOUR = "09";
	private static final String END_SLEEP_MINUTES = "00";
	private static final String AWAKE = "awake";
	private static final String DEEP = "deepSleep";
	private static final String SHALLOW = "shallowSleep";
	private static final String CURRENT_DATE = "current_date";

	private String address;
	private int index;
	/**
	 * One entry per day of the shown month, with x as the day's zero-based index and y as that
	 * day's sleep in hours.
	 */
	private ArrayList<BarEntry> monthValues = new ArrayList<>();
	/**
	 * The six range bars drawn by the chart, rebuilt from monthValues in initChartViewPager.
	 */
	private ArrayList<BarEntry> entries = new ArrayList<>();
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	/**
	 * Formats a remainder of milliseconds as a clock time. init() sets its zone to GMT so that no
	 * local offset shifts the result.
	 */
	private SimpleDateFormat millisFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
	/**
	 * Month totals: [0] is milliseconds in state 3, [1] is the count of state 4 rows, [2] is
	 * milliseconds in state 5.
	 */
	private long[] month = new long[3];
	private DecimalFormat decimalFormat = new DecimalFormat("#.##");

	@Override
	protected int getResourceId()
	{
		return R.layout.fragment_sleep_detail_child;
	}

	@Override
	protected void init()
	{
		// An empty text means the chart shows no placeholder message before data is set.
		mChart.setNoDataText("");
		mChart.invalidate();
		llWanring.setVisibility(View.GONE);
		// EXTRA is the key that newInstance writes. 23 means the current month, and lower values
		// step back in time.
		index = getArguments().getInt(EXTRA);
		millisFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		// Order matters: initCacheData fills month and monthValues, which initCenterView,
		// initChartViewPager and initBottom then read; initChartViewPager fills the chart's
		// entries.
		initCacheData();
		initCenterView();
		initChartViewPager();
		setData(entries);
		initBottom();
	}

	private void initChartViewPager()
	{
		// Daily sleep goal in hours from preferences; it is used both for the target text and as a
		// floor for the y-axis maximum.
		int sleep = (int) SPUtils.get(getContext(), "target_sleep", Constant.DEFAULT_SLEEP);

		initChart();
		YAxis yAxis = initYAxis();
		XAxis monthXaxis = initXAxis();

		// A range of -0.5 to 5.5 with bars 0.5 wide leaves the six bars at x = 0 to 5 centred with
		// margins.
		monthXaxis.setAxisMinimum(-0.5f);
		monthXaxis.setAxisMaximum(5.5f);
		monthXaxis.setLabelCount(5);
		initMonthFormat(monthXaxis);
		// Starting y-axis range; the block below replaces it once the bar sums are known.
		yAxis.setAxisMaximum(sleep + 2);
		yAxis.setLabelCount(sleep + 2);

		mChart.setUnbindEnabled(true);
		int daysOfMonth = monthValues.size();

		// Target is the daily goal times the days in the shown month, e.g. 8 h × 31 = 248 hours.
		tvTarget.setText(String.format("(%s %s%s/%s)",
				getString(R.string.today_target), sleep * daysOfMonth,
				getString(R.string.hours), getString(R.string.month)));
		tvTime.setVisibility(View.GONE);
		tvTarget.setVisibility(View.VISIBLE);

		// Title picks: 23 is this month, 22 is last month, and any other index shows how many
		// months back, e.g. index 20 gives 3.
		if (this.index == 23) {
			tv_child_title.setText(getString(R.string.month_sleep));
		} else if (this.index == 22) {
			tv_child_title.setText(getString(R.string.last_month_sport));
		} else {
			tv_child_title.setText(String.format(getString(R.string.last_few_month_sport), 23 - this.index));
		}
		if (this.monthValues != null) {
			entries.clear();
			float _1_5 = 0f;
			float _6_11 = 0f;
			float _12_17 = 0f;
			float _18_23 = 0f;
			float _24_29 = 0f;
			float _30_31 = 0f;
			// Day index i is day i+1 of the month: indices 0–4 are days 1–5, 5–10 are days 6–11,
			// and so on; 29 and 30 are days 30–31, matching the axis labels.
			for (int i = 0; i < this.monthValues.size(); i++) {
				BarEntry entry = this.monthValues.get(i);
				if (i < 5) {
					_1_5 += entry.getY();
				} else if (i < 11) {
					_6_11 += entry.getY();
				} else if (i < 17) {
					_12_17 += entry.getY();
				} else if (i < 23) {
					_18_23 += entry.getY();
				} else if (i < 29) {
					_24_29 += entry.getY();
				} else {
					_30_31 += entry.getY();
				}
			}
			entries.add(new BarEntry(0, _1_5));
			entries.add(new BarEntry(1, _6_11));
			entries.add(new BarEntry(2, _12_17));
			entries.add(new BarEntry(3, _18_23));
			entries.add(new BarEntry(4, _24_29));
			entries.add(new BarEntry(5, _30_31));

			// The largest bucket is truncated to an int and compared with the goal. The maximum is
			// then raised to an even number, so that half of it is a whole label. E.g. largest
			// 37.6 and goal 8 gives 37, which is odd, so +1 = 38; 40 is even, so +2 = 42.
			int max1 = (int) Math.max(_1_5, _6_11);
			int max2 = (int) Math.max(_12_17, _18_23);
			int max3 = (int) Math.max(_24_29, _30_31);

			int max4 = Math.max(max1, max2);

			int max5 = Math.max(max3, max4);
			float f;
			if (Math.max(max5, sleep) % 2 == 0) {
				f = Math.max(max5, sleep) + 2;
			} else {
				f = Math.max(max5, sleep) + 1;
			}
			mChart.getAxisLeft().setAxisMaximum((int) f);
			mChart.getAxisLeft().setLabelCount((int) f);
		}
		// Only 0, the maximum and half the maximum get a label, e.g. 0, 19 and 38; every other
		// tick shows an empty string.
		mChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				if (value == axis.getAxisMaximum()) {
					return String.valueOf((int) value);//maxValue
				} else if (value == 0f) {
					return String.valueOf((int) value);

				} else if (value == axis.getAxisMaximum() / 2) {
					return String.valueOf((int) axis.getAxisMaximum() / 2);

				} else {
					return "";
				}

			}
		});
	}

	/**
	 * If the chart already has a data set, its values are swapped in place and the chart is
	 * notified. Otherwise a blue, unlabelled set is built with value text off and bars 0.5 wide.
	 */
	private void setData(ArrayList<BarEntry> values) {
		BarDataSet set1;

		if (values != null) {
			if (mChart.getData() != null &&
					mChart.getData().getDataSetCount() > 0) {
				set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
				set1.setValues(values);
				mChart.getData().notifyDataChanged();
				mChart.notifyDataSetChanged();
			} else {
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

	/**
	 * Maps the x value, cast to int, to a range label, and the last bar uses the R.string.end
	 * text. Values outside 0–5 get an empty label.
	 */
	private void initMonthFormat(XAxis xAxis) {
		final String[] finalStr = new String[]{"1-5", "6-11", "12-17", "18-23", "24-29",
				getString(R.string.end)};
		xAxis.setValueFormatter(new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				int index = (int) value;
				return index < finalStr.length && index >= 0 ?
						finalStr[((int) value)] : "";
			}
		});
	}

	private XAxis initXAxis() {
		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setTextColor(Color.parseColor("#94B1E5"));
		xAxis.setAxisMinimum(0f);
		xAxis.setTextSize(8);
		return xAxis;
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
		mChart.getLegend().setEnabled(false);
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

	/**
	 * Shows the month's state 3 plus state 5 time as hh:mm:ss. Whole hours are taken out first,
	 * the remainder is formatted as "00:mm:ss", and the leading "00" is replaced by the hour
	 * count. E.g. 27,930,000 ms is 7 h and a remainder of 2,730,000, which gives "00:45:30" and
	 * then "07:45:30". A total of 130 hours would give "130:…", because the hour never goes
	 * through the formatter.
	 */
	private void initCenterView() {
		tv_time.setVisibility(View.GONE);
		String sleepStr = "0 " + getString(R.string.hours);
		if (month[0] + month[2] != 0L) {
			int hour = (int) ((month[0] + month[2]) / (3600 * 1000));
			String minutes = millisFormat.format((month[0] + month[2]) % (3600 * 1000));
			sleepStr = minutes.replaceFirst(END_SLEEP_MINUTES,hour < 10 ? "0" + hour: hour + "");
		}
		tv_time.setText(DateUtils.getFirstDayOfMonth() + " ~ " + DateUtils.getLastDayOfMonth());
		tv_sleep.setText(sleepStr);
	}

	/**
	 * Runs only while monthValues is empty, so the day entries and month totals are built once per
	 * instance.
	 */
	private void initCacheData() {
		if (monthValues.size() <= 0){
			address = (String) SPUtils.get(getContext(), "data_address", "");
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			// Moves the calendar by a number of months worked out from index. Setting DATE to 0
			// then rolls it to the last day of the month before, so DATE now holds that month's
			// day count, e.g. 30 for a 30-day month.
			calendar.add(Calendar.MONTH, index + 2 - Constant.MAX_MONTH);
			calendar.set(Calendar.DATE, 0);
			int daysOfMonth = calendar.get(Calendar.DATE);
			if(index != 23){
				daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			}

			for (int i = 0; i < daysOfMonth; i++) {
				calendar.set(Calendar.DATE, i + 1);
				// Window for day d runs from 21:00 on the day before (midnight − 3 h) to 08:59 on
				// day d (midnight + 9 h − 1 min).
				long start = calendar.getTimeInMillis() - 3 * 3600 * 1000; //前一天晚上21点时间戳
				long end = calendar.getTimeInMillis() + 9 * 3600 * 1000 - 60 * 1000; //当天早上8点59分

				// The bounds are longs joined into the SQL text, while the address is passed as a
				// bound argument. Rows come back oldest first, which the filters and the duration
				// loop rely on.
				List<StateModel> models = DataSupport.where("recvTime BETWEEN " + start + " AND " + end + " AND address=?",
						address).order("recvTime ASC").find(StateModel.class);

				// Order matters: fake rows go first, then idle stretches are cut, and the trimming
				// to the first and last sleep rows comes last, on what is left.
				models = filterFakeSteps(models);
				models = filterIdle(models);
				models = filterAwake(models);
				float count = 0f;
				// Each row's time lasts until the next row's recvTime, so the last row only closes
				// the interval before it. State 4 adds to the count, not to the time.
				for (int j = 0; j < models.size(); j++) {
					if (j == models.size() - 1) {
						break;
					}
					int state = models.get(j).getState();
					if (state == 3) {
						month[0] += models.get(j + 1).getRecvTime() - models.get(j).getRecvTime();
						count += (float) (models.get(j + 1).getRecvTime() - models.get(j).getRecvTime());
					} else if (state == 4) {
						month[1]++;
					} else if (state == 5) {
						month[2] += models.get(j + 1).getRecvTime() - models.get(j).getRecvTime();
						count += (float) (models.get(j + 1).getRecvTime() - models.get(j).getRecvTime());
					}
				}
				// The day's sleep turns from ms into hours, e.g. 27,000,000 ms gives a 7.5 bar.
				monthValues.add(new BarEntry(i, count / (60 * 60 * 1000f)));
			}
		}
	}

	/**
	 * 过滤异常数据
	 */
	private List<StateModel> filterFakeSteps(List<StateModel> stateModels) {
		// Drops rows whose isSync and isCurrent are both 99, and works on a copy. Indices are
		// removed from the highest down so that each removal leaves the stored lower indices
		// valid.
		final List<StateModel> _models = new ArrayList<>(stateModels);
		List<Integer> removeIdx = new ArrayList<>();
		int sync, current;
		for (int i = 0; i < _models.size(); i++) {
			sync = _models.get(i).getIsSync();
			current = _models.get(i).getIsCurrent();
			if (sync == 99 && current == 99) {
				removeIdx.add(i);
			}
		}

		for (int i = removeIdx.size() - 1; i >= 0; i--) {
			_models.remove(removeIdx.get(i).intValue());
		}
		return _models;
	}

	/**
	 * 过滤idle超过四个小时的睡眠
	 */
	private List<StateModel> filterIdle(List<StateModel> stateModels) {
		// startPos records the first row whose state is neither 1 nor 2; every row before it is
		// removed at the end.
		int startPos = -1; //开始位置
		final List<StateModel> _models = new ArrayList<>(stateModels);
		for (int i = 0; i < _models.size(); i++) {
			int state = _models.get(i).getState();

			if ((state != 1 && state != 2) && startPos == -1) {
				startPos = i;
			}

			// A state 0 row, unless it is first, ends an idle stretch. That row is removed, along
			// with every earlier row newer than four hours before it. E.g. a state 0 row at 03:00
			// removes the rows after 23:00. idleStartPos ends at the lowest removed index, or
			// stays 0 if none was removed.
			if (state == 0 && i != 0) {
				long idleStartTime = _models.get(i).getRecvTime() - (4 * 60 * 60 * 1000);
				_models.remove(i);
				int idleStartPos = 0;

				for (int j = i - 1; j >= 0; j--) {
					if (_models.get(j).getRecvTime() > idleStartTime) {
						idleStartPos = j;
						_models.remove(j); // 开始的4小时空闲时间全部不要
					}

				}
				// If the row before the removed span has a state other than 1 or 2, a state 1 row
				// is put in at the span's start time and takes that row's step count.
				if (idleStartPos - 1 >= 0
						&& (_models.get(idleStartPos - 1).getState() != 1 && _models.get(idleStartPos - 1).getState() != 2)) {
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
		if (_models.size() != 0 && startPos > 0) {
			for (int i = startPos - 1; i >= 0; i--) {
				_models.remove(i);
			}
		}
		return _models;
	}

	/**
	 * 去掉第一个睡眠状态(3/5)之前和最后一个睡眠状态之后多余的数据，
	 * 并合并连续的清醒状态(4)
	 */
	private List<StateModel> filterAwake(List<StateModel> stateModels) {
		// Removes the rows before the first state 3 or 5 row. If there is no such row, this pass
		// and the next change nothing.
		final List<StateModel> _models = new ArrayList<>(stateModels);
		for (int i = 0; i < _models.size(); i++) {
			int state = _models.get(i).getState();

			if (state != 3 && state != 5) {
				continue;
			}
			if (i != 0) {
				for (int k = i - 1; k >= 0; k--) {
					_models.remove(k);
				}
			}
			break;
		}

		for (int i = _models.size() - 1; i >= 0; i--) {
			int state = _models.get(i).getState();

			if (state != 3 && state != 5) {
				continue;
			}
			if (i != _models.size() - 1) {
				if (_models.size() >= 2) {
					// Keeps exactly one row after the last state 3 or 5 row, because the duration
					// loop ends that row's interval at the next row's recvTime.
					_models.subList(i + 2, _models.size()).clear();
				}
			}
			break;
		}

		// In a run of state 4 rows only the first stays, e.g. 4,4,4 marks indices 1 and 2. This
		// way one awake spell adds 1 to month[1].
		List<Integer> removeIdx = new ArrayList<>();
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

	private void initBottom(){
		// Totals are shown in hours with at most two decimals, e.g. 5,400,000 ms gives "1.5". A
		// comma decimal separator from the locale is then turned into a dot.
		String deep = decimalFormat.format(month[0] / (60 * 60 * 1000f) > 0 ? month[0] / (60 * 60 * 1000f) : 0) + " " + getString(R.string.hours);
		String awake = month[1] + " " + getString(R.string.count);
		String low = decimalFormat.format(month[2] / (60 * 60 * 1000f) > 0 ? month[2] / (60 * 60 * 1000f) : 0) + " " + getString(R.string.hours);

		deep = deep.replace(",", ".");
		low = low.replace(",", ".");

		ivBottomLeft.setImageResource(R.drawable.sleep);
		// The styled range starts one character before the unit, so it covers the space and the
		// unit suffix at the end of the text.
		CharSequence asleep = TextUtils.changeTextSizeAndColor(deep, 13, getResources().getColor(R.color.gray), deep.length() - getString(R.string.hours).length() - 1, deep.length());
		tvBottomLeftNum.setText(asleep);
		tvBottomBottomDes.setText(getString(R.string.deep_sleep));

		ivBottomCenter.setImageResource(R.drawable.sleep_light);
		CharSequence lowSleep = TextUtils.changeTextSizeAndColor(low, 13, getResources().getColor(R.color.gray), low.length() - getString(R.string.hours).length() - 1, low.length());
		tvBottomCenterNum.setText(lowSleep);
		tvBottomCenterDes.setText(getString(R.string.restless));

		ivBottomRight.setImageResource(R.drawable.awake);
		CharSequence awakeStr = TextUtils.changeTextSizeAndColor(awake, 13, getResources().getColor(R.color.gray), awake.length() - getString(R.string.count).length() - 1, awake.length());
		tvBottomRightNum.setText(awakeStr);
		tvBottomRightDes.setText(getString(R.string.awake));

	}

	/**
	 * The index is stored under EXTRA and read back in init(); it picks the month and the title.
	 */
	public static SleepMonthFragment newInstance(int index) {
		SleepMonthFragment fragment = new SleepMonthFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA,index);
		fragment.setArguments(bundle);
		return fragment;
	}
}
