/*
 * Shows sleep totals for one period, chosen by the index argument: 0 for today, 1 for this week, 2
 * for this month. init reads the arguments, then initCacheData loads StateModel rows through
 * LitePal for each night window. The rows pass through three filters, and deep (state 3) and
 * shallow (state 5) durations are summed into week and month, while state 4 rows are counted.
 * initCenterView, initChartViewPager and initBottom then render those values, so initCacheData
 * must run first. Today's totals shown in text come from the arguments, not from the query.
 */
package com.obneno.ring.funsport2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.data.BarEntry;
import com.obneno.ring.funsport2.R;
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

public class SleepCountChildFragment extends BaseFragment {
    /**
     * Keys of the arguments bundle; newInstance adds EXTRA, and the caller's bundle supplies the
     * other three.
     */
    private static final String DEEP = "deepSleep";
    private static final String SHALLOW = "shallowSleep";
    private static final String AWAKE = "awake";
    private static final String EXTRA = "extra";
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

    @BindView(R.id.chartViewPager)
    ViewPager chartViewPager;
    /**
     * Picks the period in every switch here: 0 day, 1 week, 2 month.
     */
    private int index;
    /**
     * Milliseconds taken from the arguments; used only when index is 0.
     */
    private long deepSleep;
    private long shallowSleep;
    private int awake;
    /**
     * One entry per minute of today's night, x in minutes from midnight (negative before
     * midnight), y 8 for deep and 5 for shallow.
     */
    private ArrayList<BarEntry> dayValues = new ArrayList<>();
    /**
     * One entry per day from Monday to today, y in hours of deep plus shallow sleep; monthValues
     * does the same for day 1 to today.
     */
    private ArrayList<BarEntry> weekValues = new ArrayList<>();
    private ArrayList<BarEntry> monthValues = new ArrayList<>();
    /**
     * Device address read from shared preferences; only rows with this address are queried.
     */
    private String address;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Switched to GMT in init so that formatting a duration in milliseconds gives the elapsed
     * time, e.g. 27,000,000 gives "07:30:00".
     */
    private SimpleDateFormat millisFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    /**
     * Index 0 holds deep sleep in ms, 1 holds the awake count, 2 holds shallow sleep in ms; month
     * uses the same layout.
     */
    private long[] week = new long[3];
    private long[] month = new long[3];
    public static final int POSITIVE_SLEEP_TIME = 9;
    public static final int NEGATIVE_SLEEP_TIME = 3;
    public static final int IDLE_SLEEP_TIME = 4;
    private static final String START_SLEEP_HOUR = "21";
    private static final String END_SLEEP_HOUR = "09";
    private static final String START_SLEEP_MINUTES = "00";
    private static final String END_SLEEP_MINUTES = "00";
    /**
     * At most two decimals, e.g. 7.5 hours prints "7.5" and 7.333 prints "7.33".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    @Override
    protected int getResourceId() {
        return R.layout.fragment_sleep_child;
    }

    @Override
    protected void init() {
        llWanring.setVisibility(View.GONE);
        index = getArguments().getInt(EXTRA);
        // Must be set before initCenterView formats durations with it, or the local offset would
        // be added to them.
        millisFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        deepSleep = getArguments().getLong(DEEP);
        shallowSleep = getArguments().getLong(SHALLOW);
        awake = getArguments().getInt(AWAKE);
        // Fills week, month and the three value lists that the next three calls read.
        initCacheData();
        initCenterView();
        initChartViewPager();
        initBottom(index);
    }

    /**
     * Builds a pager holding a single chart page for the selected period. For an index outside 0
     * to 2 the list stays empty and the pager has no pages.
     */
    private void initChartViewPager() {

        final List<Fragment> chartFragments = new ArrayList<>();
        switch (index) {
            case 0:
                if (chartFragments.size() > 0) chartFragments.clear();
                chartFragments.add(SleepBarChartFragment.newInstance(dayValues, 0));
                break;
            case 1:
                if (chartFragments.size() > 0) chartFragments.clear();
                chartFragments.add(SleepBarChartFragment.newInstance(weekValues, 1));
                break;
            case 2:
                if (chartFragments.size() > 0) chartFragments.clear();
                chartFragments.add(SleepBarChartFragment.newInstance(monthValues, 2));
                break;
        }
        chartViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return chartFragments.get(position);
            }

            @Override
            public int getCount() {
                return chartFragments.size();
            }
        });
    }

    private void initCenterView() {
        // The view is hidden, yet its text is still set below.
        tv_time.setVisibility(View.GONE);
        String sleepStr = "0" + " " + getString(R.string.hours);
        switch (index) {
            case 0:
                if (deepSleep + shallowSleep != 0) {
                    sleepStr = millisFormat.format(deepSleep + shallowSleep);
                }
                tv_time.setText(DateUtils.getTodayDate());
                break;
            case 1:
                // The hours are computed apart because the HH field wraps at 24. Example: 30 h 15
                // min = 108,900,000 ms gives hour 30, and the remainder of 900,000 formats
                // "00:15:00", which becomes "30:15:00".
                if (week[0] + week[2] != 0) {
                    int hour = (int) ((week[0] + week[2]) / (60 * 60 * 1000));
                    String minutes = millisFormat.format((week[0] + week[2]) % (60 * 60 * 1000));
                    sleepStr = minutes.replaceFirst("00", hour < 10 ? "0" + hour : "" + hour);
                }
                tv_time.setText(DateUtils.getFirstDayOfWeek() + " ~ " + DateUtils.getLastDayOfWeek());
                break;
            case 2:
                if (month[0] + month[2] != 0) {
                    int hour = (int) ((month[0] + month[2]) / (60 * 60 * 1000));
                    String minutes = millisFormat.format((month[0] + month[2]) % (60 * 60 * 1000));
                    sleepStr = minutes.replaceFirst("00", hour < 10 ? "0" + hour : "" + hour);
                }
                tv_time.setText(DateUtils.getFirstDayOfMonth() + " ~ " + DateUtils.getLastDayOfMonth());
                break;
        }
        tv_sleep.setText(sleepStr);
    }

    private void initCacheData() {
        address = (String) SPUtils.get(getContext(), "data_address", "");
        Calendar calendar;
        float count;
        long start, end;

        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);
        // Walks day 1 up to today's date.
        for (int i = 0; i < day_of_month; i++) {
            calendar.set(Calendar.DAY_OF_MONTH, i + 1);
            // The night window for a day runs from 21:00 the evening before to 08:59 that morning;
            // for day 5 that is the 4th at 21:00 to the 5th at 08:59.
            start = calendar.getTimeInMillis() - 3 * 60 * 60 * 1000;
            end = calendar.getTimeInMillis() + 9 * 60 * 60 * 1000 - 60 * 1000;
            // Rows must be ascending by time, since each sleep row's duration is the gap to the
            // next row.
            List<StateModel> models = DataSupport.where("recvTime BETWEEN " + start + " AND " + end + " AND address=?", address).order("recvTime ASC").find(StateModel.class);
            models = filterFakeSteps(models);
            models = filterIdle(models);
            models = filterAwake(models);
            count = 0.f;
            // A state 3 or 5 row adds the time until the next row, and the last row adds nothing.
            // Example: 23:00 deep, 01:00 shallow, 02:30 awake gives 2 h deep, 1.5 h shallow, and a
            // bar of 3.5.
            for (int j = 0; j < models.size(); j++) {
                final int state = models.get(j).getState();
                if (state == 3) {//深度睡眠
                    if (j != models.size() - 1) {
                        month[0] += (models.get(j + 1).getRecvTime() - models.get(j).getRecvTime());
                        count += (float) (models.get(j + 1).getRecvTime() - models.get(j).getRecvTime());
                    }
                } else if (state == 4) {//清醒
                    month[1] = ++month[1];
                } else if (state == 5) {//浅睡
                    if (j != models.size() - 1) {
                        month[2] += (models.get(j + 1).getRecvTime() - models.get(j).getRecvTime());
                        count += (float) (models.get(j + 1).getRecvTime() - models.get(j).getRecvTime());
                    }
                }
            }
            // x is the zero-based day, so day 1 is x 0.
            monthValues.add(new BarEntry(i, count / (1000 * 60 * 60)));
        }

        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Converts to Monday 1 through Sunday 7; on a Wednesday, 4 becomes 3, the calendar steps
        // back two days, and three nights are read.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SUNDAY) {
            dayOfWeek = 7;
        } else {
            dayOfWeek -= 1;
        }
        // Back to this week's Monday, then a day each pass, whatever day the locale's week starts.
        calendar.add(Calendar.DATE, 1 - dayOfWeek);
        for (int i = 0; i < dayOfWeek; i++) {
            start = calendar.getTimeInMillis() - 3 * 60 * 60 * 1000;
            end = calendar.getTimeInMillis() + 9 * 60 * 60 * 1000 - 60 * 1000;
            // Advanced only after the window is taken, so each pass reads the next day.
            calendar.add(Calendar.DATE, 1);
            List<StateModel> models = DataSupport.where("recvTime BETWEEN " + start + " AND " + end + " AND address=?", address).order("recvTime ASC").find(StateModel.class);
            models = filterFakeSteps(models);
            models = filterIdle(models);
            models = filterAwake(models);
            count = 0.f;
            for (int j = 0; j < models.size(); j++) {
                final int state = models.get(j).getState();
                if (state == 3) {//深度睡眠
                    if (j != models.size() - 1) {
                        week[0] += (models.get(j + 1).getRecvTime() - models.get(j).getRecvTime());
                        count += (float) (models.get(j + 1).getRecvTime() - models.get(j).getRecvTime());
                    }
                } else if (state == 4) {//清醒
                    week[1] = ++week[1];
                } else if (state == 5) {//浅睡
                    if (j != models.size() - 1) {
                        week[2] += (models.get(j + 1).getRecvTime() - models.get(j).getRecvTime());
                        count += (float) (models.get(j + 1).getRecvTime() - models.get(j).getRecvTime());
                    }
                }
            }
            weekValues.add(new BarEntry(i, count / (1000 * 60 * 60)));
        }

        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        start = calendar.getTimeInMillis() - 3 * 60 * 60 * 1000;
        end = calendar.getTimeInMillis() + 9 * 60 * 60 * 1000 - 60 * 1000;
        List<StateModel> models = DataSupport.where("recvTime BETWEEN " + start + " AND " + end + " AND address=?", address).order("recvTime ASC").find(StateModel.class);
        models = filterFakeSteps(models);
        models = filterIdle(models);
        models = filterAwake(models);
        for (int j = 0; j < models.size(); j++) {
            final int state = models.get(j).getState();
            String temp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(models.get(j).getRecvTime());
            // Hour and minute are cut from fixed positions of the "yyyy/MM/dd HH:mm:ss" text in
            // the default time zone.
            int hour = Integer.parseInt(temp.substring(11, 13)), minutes = Integer.parseInt(temp.substring(14, 16));
            if (j != models.size() - 1) {
                // The cast applies to the millisecond gap before the divisions, giving whole
                // minutes until the next row.
                int far = (int) (models.get(j + 1).getRecvTime() - models.get(j).getRecvTime()) / 1000 / 60;
                if (hour < 21) {//21点之前
                    for (int k = hour * 60 + minutes; k < hour * 60 + minutes + far; k++) {
                        if (state == 3) {//深度睡眠
                            dayValues.add(new BarEntry(k, 8));
                        } else if (state == 5) {//浅睡
                            dayValues.add(new BarEntry(k, 5));
                        }
                    }
                } else {//21点之后，算作前一天晚上
                    // Evening rows go below zero; 22:30 gives (22-24)*60+30 = -90, so a 20-minute
                    // deep stretch adds x -90 to -71 with y 8.
                    for (int k = (hour - 24) * 60 + minutes; k < (hour - 24) * 60 + minutes + far; k++) {
                        if (state == 3) {//深度睡眠
                            dayValues.add(new BarEntry(k, 8));
                        } else if (state == 5) {//浅睡
                            dayValues.add(new BarEntry(k, 5));
                        }
                    }
                }
            }
        }
    }


    /**
     * Drops rows whose isSync and isCurrent are both 99. Indexes are removed from last to first so
     * the earlier ones stay valid, and the input list is left unchanged.
     */
    private List<StateModel> filterFakeSteps(List<StateModel> models) {
        List<StateModel> _models = new ArrayList<>(models);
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
     * 设置空闲的睡眠
     *
     * @param models
     */
    private List<StateModel> filterIdle(List<StateModel> models) {
        // A state 0 row after the first marks idle time. It and every earlier row from the 4 hours
        // before it are removed. If the row just before the removed span is not state 1 or 2, a
        // state 1 row at the cutoff, carrying that row's steps, is put in its place. Example:
        // state 0 at 06:00 removes rows after 02:00 and may insert a state 1 row at 02:00.
        List<StateModel> _models = new ArrayList<>(models);
        int state, idleStartPos, _steps, startPos = -1;
        long idleStartTime;
        for (int i = 0; i < _models.size(); i++) {
            state = _models.get(i).getState();
            if (state != 1 && state != 2 && startPos == -1) {
                startPos = i;
            }
            if (state == 0 && i != 0) {
                idleStartTime = _models.get(i).getRecvTime() - 4 * 3600 * 1000;
                // Removed first, so index i-1 is still the row just before it.
                _models.remove(i);
                idleStartPos = 0;
                for (int j = i - 1; j >= 0; j--) {
                    if (_models.get(j).getRecvTime() > idleStartTime) {
                        // The loop runs downward, so this ends as the lowest removed index; it
                        // stays 0 when nothing was removed, and then nothing is inserted.
                        idleStartPos = j;
                        _models.remove(j);
                    }
                }
                if (idleStartPos - 1 >= 0 && _models.get(idleStartPos - 1).getState() != 1 && _models.get(idleStartPos - 1).getState() != 2) {
                    _steps = _models.get(idleStartPos - 1).getSteps();
                    final StateModel idleStart = new StateModel();
                    idleStart.setRecvTime(idleStartTime);
                    idleStart.setState(1);
                    idleStart.setSteps(_steps);
                    // An insert needs at least one removal besides the state 0 row, so each
                    // restart leaves the list at least one row shorter and the scan ends.
                    _models.add(idleStartPos, idleStart);
                }
                // The removals shift the rows that follow: scan again from the start, so none is
                // skipped and the first sleep row is found among the rows that stay.
                startPos = -1;
                i = -1;
            }
        }
        // Drops the rows before the first one whose state is not 1 or 2; if every row is 1 or 2,
        // startPos stays -1 and nothing is trimmed.
        if (_models.size() != 0 && startPos > 0) {
            for (int i = startPos - 1; i >= 0; i--) {
                _models.remove(i);
            }
        }
        return _models;
    }

    private List<StateModel> filterAwake(List<StateModel> models) {
        List<StateModel> _models = new ArrayList<>(models);
        int state;
        // Cuts everything before the first deep or shallow row; a list with no such row keeps its
        // rows.
        for (int i = 0; i < _models.size(); i++) {
            state = _models.get(i).getState();
            if (state == 3 || state == 5) {
                if (i != 0) {
                    for (int j = i - 1; j >= 0; j--) {
                        _models.remove(j);
                    }
                }
                break;
            }
        }
        for (int i = _models.size() - 1; i >= 0; i--) {
            state = _models.get(i).getState();
            if (state == 3 || state == 5) {
                // Keeps the last sleep row plus one row after it, because that row's time ends the
                // sleep row's duration. With 6 rows and the last sleep at 3, indexes 0 to 4 stay;
                // i below size-1 keeps i+2 within bounds.
                if (i != _models.size() - 1 && _models.size() >= 2) {
                    _models.subList(i + 2, _models.size()).clear();
                }
                break;
            }
        }
        int nextState;
        List<Integer> removeIdx = new ArrayList<>();
        for (int i = 0; i < _models.size(); i++) {
            state = _models.get(i).getState();
            // In any run of consecutive state 4 rows, each row after the first is marked, so 4,4,4
            // marks two. The run shrinks to one row, and the awake count counts runs.
            if (state == 4 && i != _models.size() - 1) {
                nextState = _models.get(i + 1).getState();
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

    /**
     * status follows index. Hours are milliseconds divided by 3,600,000, shown as 0 when not
     * positive, e.g. week[0] of 27,000,000 shows "7.5" followed by the hours text. Any other
     * status keeps the zero defaults.
     */
    private void initBottom(int status) {
        String deep = "0" + getString(R.string.hours);
        String low = "0" + getString(R.string.hours);
        String awake = "0" + getString(R.string.count);
        if (status == 0) {
            deep = decimalFormat.format((((float) deepSleep) / (1000 * 60 * 60)) > 0 ? ((float) deepSleep) / (1000 * 60 * 60) : 0) + " " + getString(R.string.hours);
            awake = this.awake + " " + getString(R.string.count);
            low = decimalFormat.format((((float) shallowSleep) / (1000 * 60 * 60)) > 0 ? ((float) shallowSleep) / (1000 * 60 * 60) : 0) + " " + getString(R.string.hours);
        } else if (status == 1) {
            deep = decimalFormat.format((((float) week[0]) / (1000 * 60 * 60)) > 0 ? ((float) week[0]) / (1000 * 60 * 60) : 0) + " " + getString(R.string.hours);
            awake = week[1] + " " + getString(R.string.count);
            low = decimalFormat.format((((float) week[2]) / (1000 * 60 * 60)) > 0 ? ((float) week[2]) / (1000 * 60 * 60) : 0) + " " + getString(R.string.hours);
        } else if (status == 2) {
            deep = decimalFormat.format((((float) month[0]) / (1000 * 60 * 60)) > 0 ? ((float) month[0]) / (1000 * 60 * 60) : 0) + " " + getString(R.string.hours);
            awake = month[1] + " " + getString(R.string.count);
            low = decimalFormat.format((((float) month[2]) / (1000 * 60 * 60)) > 0 ? ((float) month[2]) / (1000 * 60 * 60) : 0) + " " + getString(R.string.hours);
        }

        // DecimalFormat uses the default locale's decimal separator, which can be a comma.
        deep = deep.replace(",", ".");
        low = low.replace(",", ".");
        ivBottomLeft.setImageResource(R.drawable.sleep);
        // The range passed covers the last unit-length-plus-one characters, which for the built
        // strings are the space and the unit text.
        CharSequence charSequence = TextUtils.changeTextSizeAndColor(deep, 13, getResources().getColor(R.color.gray), deep.length() - getString(R.string.hours).length() - 1, deep.length());
        tvBottomLeftNum.setText(charSequence);
        tvBottomBottomDes.setText(getString(R.string.deep_sleep));

        ivBottomCenter.setImageResource(R.drawable.sleep_light);
        charSequence = TextUtils.changeTextSizeAndColor(low, 13, getResources().getColor(R.color.gray), low.length() - getString(R.string.hours).length() - 1, low.length());
        tvBottomCenterNum.setText(charSequence);
        tvBottomCenterDes.setText(getString(R.string.restless));

        ivBottomRight.setImageResource(R.drawable.awake);
        charSequence = TextUtils.changeTextSizeAndColor(awake, 13, getResources().getColor(R.color.gray), awake.length() - getString(R.string.count).length() - 1, awake.length());
        tvBottomRightNum.setText(charSequence);
        tvBottomRightDes.setText(getString(R.string.awake));
    }

    /**
     * Copies the caller's bundle, then writes the index under EXTRA, so it overrides any EXTRA
     * already in data. Keys missing from data read as 0 in init.
     */
    public static Fragment newInstance(int index, Bundle data) {
        SleepCountChildFragment fragment = new SleepCountChildFragment();
        Bundle bundle = new Bundle();
        bundle.putAll(data);
        bundle.putInt(EXTRA, index);
        fragment.setArguments(bundle);
        return fragment;
    }
}
