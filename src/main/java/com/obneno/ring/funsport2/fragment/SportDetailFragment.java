/*
 * Shows step activity for today, the current week and the current month, built from stored
 * StateModel records filtered by a saved address. init registers on the EventBus and reads the
 * step goal and address from preferences. It then runs initCacheData, which fills the per-hour and
 * per-day Entry lists, the per-day arrays and the three sums that every later step reads. Only
 * after that are the ring pager, the chart pager and the bottom bar built. The two pagers mirror
 * each other's scrolling and share the indices 0 day, 1 week, 2 month, and the radio group moves
 * both. The chart pager's page changes redraw the bottom bar.
 */
package com.obneno.ring.funsport2.fragment;

import android.animation.ValueAnimator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.data.Entry;
import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.constant.Constant;
import com.obneno.ring.funsport2.model.SportModel;
import com.obneno.ring.funsport2.model.StateModel;
import com.obneno.ring.funsport2.utils.DateUtils;
import com.obneno.ring.funsport2.utils.SPUtils;
import com.obneno.ring.funsport2.utils.SportCalculateUtils;
import com.obneno.ring.funsport2.utils.TextUtils;
import com.obneno.ring.funsport2.view.CircularSeekBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

public class SportDetailFragment extends BaseFragment {

    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.rl_background)
    RelativeLayout rl_background;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rb_day)
    RadioButton rbDay;
    @BindView(R.id.rb_week)
    RadioButton rbWeek;
    @BindView(R.id.rb_month)
    RadioButton rbMonth;
    @BindView(R.id.rg_date)
    RadioGroup rgDate;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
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
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.ll_wanring)
    LinearLayout llWanring;
    @BindView(R.id.chartViewPager)
    ViewPager chartViewPager;

    /**
     * Holds the three inflated ring pages in day, week, month order. The center adapter serves
     * these same View objects and never inflates new ones.
     */
    private List<View> viewList; // 中间部分的 ViewPager 数据

    private ArrayList<Entry> monthValues = new ArrayList<>(); // 月的所有 天 的数据值: index:天,value:数值

    private ArrayList<Entry> weekValues = new ArrayList<>(); // 周的所有 天 的数据值: index:天,value:数值

    private ArrayList<Entry> dayValues = new ArrayList<>(); // 天的所有 时 的数据值: index:时,value:数值

    /**
     * The chart fragments in day, week, month order, so the same index selects the matching page
     * in both pagers.
     */
    private List<Fragment> chartFragments = new ArrayList<>();

    /**
     * Every percentage divides by this goal. With a goal of 0 the float division gives Infinity or
     * NaN, and the int casts turn these into Integer.MAX_VALUE (later capped at 100) or 0.
     */
    private int TARGET_STEPS; // 目标值

    /**
     * The time part is literal text, so formatting any moment gives that day's date followed by
     * 00:00:00. Only initCacheData_Old reads it.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.CHINA);

    private float todaySteps, weekSteps, monthSteps; // 每部分总值

    /**
     * One slot per day. monthStepsArray has DAY_OF_MONTH entries and weekStepsArray one entry a
     * day from Monday through today.
     */
    private float[] monthStepsArray, weekStepsArray; // 每天的值，用于算百分比

    private int position = 0; // 底部 的item 切换

    /**
     * Every StateModel query binds this value to its address=? placeholder, so only records with
     * this address are counted. It stays empty when the preference is unset.
     */
    private String address = "";

    @Override
    protected int getResourceId() {
        return R.layout.fragment_count_detail;
    }

    @Override
    protected void init() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        TARGET_STEPS = (int) SPUtils.get(getContext(), "target_steps", Constant.DEFAULT_STEPS);

        address = (String) SPUtils.get(getContext(), "data_address", "");

        // Must run first: the ring pages and the bottom bar read the sums and arrays it fills, and
        // the chart fragments receive its Entry lists.
        initCacheData(); // 先缓存数据

        initCenterViewPager();

        initChartViewPager();

        initTitle();

        // Index 0 matches the day radio button checked in initTitle and the pagers' starting page.
        initBottom(0);

    }

    private void initChartViewPager() {

        // Each chart fragment is created from a list that initCacheData has already filled,
        // together with its page index.
        chartFragments.add(SportLineChartFragment.newInstance(dayValues, 0));
        chartFragments.add(SportLineChartFragment.newInstance(weekValues, 1));
        chartFragments.add(SportLineChartFragment.newInstance(monthValues, 2));

        // getItem returns the prebuilt instance from chartFragments instead of creating one. The
        // child fragment manager nests these charts under this fragment.
        FragmentStatePagerAdapter statePagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return chartFragments.get(position);
            }

            @Override
            public int getCount() {
                return chartFragments.size();
            }
        };

        chartViewPager.setAdapter(statePagerAdapter);

        chartViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Tracks this pager's scroll state so the mirroring below runs only while this pager
            // is being dragged or is settling.
            private int mScrollState = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mScrollState != ViewPager.SCROLL_STATE_IDLE) {
                    // Copies this pager's scroll offset onto the ring pager pixel for pixel, so
                    // both move together during a swipe.
                    viewPager.scrollTo(chartViewPager.getScrollX(), chartViewPager.getScrollY());
                }
            }

            @Override
            public void onPageSelected(int position) {
                // After init, this is the only place the bottom bar is redrawn; the ring pager's
                // selection does not touch it.
                SportDetailFragment.this.position = position;
                // 改变底部栏内容
                initBottom(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Once motion stops, the ring pager is snapped to the same item without
                    // animation. This makes its current item agree with the offset it was scrolled
                    // to.
                    viewPager.setCurrentItem(chartViewPager.getCurrentItem(), false);
                }
            }
        });

    }

    private void initTitle() {

        tvLeft.setText(getString(R.string.back));

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFragment();
            }
        });

        // A no-op listener makes the background clickable, so taps on empty areas are consumed
        // here rather than passed through.
        rl_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ivLeft.setImageResource(R.drawable.arrow_left_black);
        tvTitle.setText(getString(R.string.sport_detial));
        tvTitle.setTextColor(getResources().getColor(R.color.black));

        // Checked before the listener below is attached, so this initial state does not call
        // changeSelectedContent.
        rbDay.setChecked(true);

        rgDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking a button moves both pagers. The pager callbacks then call
                // changeSelectedTitle, which checks the same button again and so fires no further
                // change.
                changeSelectedContent(checkedId);
            }
        });

    }

    private void initCenterViewPager() {

        viewList = new ArrayList<>();

        // Builds one ring page per period, with i = 0 day, 1 week, 2 month. ratio ends as a
        // whole-number percentage.
        for (int i = 0; i < 3; i++) {

            // Inflated without a parent; the adapter adds the view to the pager when the page is
            // instantiated.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_circle_bar, null);

            CircularSeekBar circularSeekBar = (CircularSeekBar) ButterKnife.findById(view, R.id.seekbar);

            TextView tv_percent = (TextView) ButterKnife.findById(view, R.id.tv_percent);

            TextView tv_des = (TextView) ButterKnife.findById(view, R.id.tv_des);

            TextView tv_count = (TextView) ButterKnife.findById(view, R.id.tv_count);

            TextView tv_time = (TextView) ButterKnife.findById(view, R.id.tv_time);

            int ratio = 0;

            if (i == 0) {
                // Float division, then truncation: 6000 steps against a goal of 8000 gives 75.
                ratio = (int) (todaySteps / TARGET_STEPS * 100);
                tv_des.setText(getString(R.string.day_reach_target));

                tv_time.setText(DateUtils.getTodayDate());

                tv_count.setText(getString(R.string.total) + " " + ((int) todaySteps) + " " + getString(R.string.steps));

            } else if (i == 1) {
                for (int j = 0; j < weekStepsArray.length; j++) {
                    // Each day is capped at 100 before being added, so one very active day cannot
                    // lift the week above a full day's share.
                    int dayRatio = (int) (weekStepsArray[j] / TARGET_STEPS * 100);
                    dayRatio = dayRatio >= 100 ? 100 : dayRatio;
                    ratio += dayRatio;
                }
                // The sum is divided by 7 whatever the array length is. On a Wednesday with three
                // days at goal, the result is 300 / 7 = 42.
                ratio = ratio / 7;

                tv_des.setText(getString(R.string.week_reach_target));

                tv_time.setText(DateUtils.getFirstDayOfWeek() + "~" + DateUtils.getLastDayOfWeek());

                tv_count.setText(getString(R.string.total) + " " + ((int) weekSteps) + " " + getString(R.string.steps));

            } else if (i == 2) {

                for (int j = 0; j < monthStepsArray.length; j++) {

                    // Uses the same per-day cap as the week. The elapsed days are summed, and the
                    // total is later divided by the length of the whole month.
                    int dayRatio = (int) (monthStepsArray[j] / TARGET_STEPS * 100);
                    dayRatio = dayRatio >= 100 ? 100 : dayRatio;
                    ratio += dayRatio;

                }

                // Reading the current year and month and setting them back leaves the calendar in
                // this month, so getActualMaximum returns its length, 28 to 31.
                Calendar cal = Calendar.getInstance(Locale.CHINA);// 获取本月最大天数
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                int daysOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

                // Ten days at goal in a 30-day month give 1000 / 30 = 33.
                ratio = ratio / daysOfMonth;

                tv_des.setText(getString(R.string.month_reach_target));

                tv_time.setText(DateUtils.getFirstDayOfMonth() + "~" + DateUtils.getLastDayOfMonth());

                tv_count.setText(getString(R.string.total) + " " + ((int) monthSteps) + " " + getString(R.string.steps));
            }

            // The text shows the percentage capped at 100. The span range length-1 to length
            // covers only the trailing % sign.
            CharSequence stepSpannable = TextUtils.changeTextSizeAndColor((ratio >= 100 ? 100 : ratio) + "%", 13, getResources().getColor(R.color.gray),
                    ((ratio >= 100 ? 100 : ratio) + "%").length() - 1, ((ratio >= 100 ? 100 : ratio) + "%").length());

            tv_percent.setText(stepSpannable);

            circularSeekBar.setMax(100);

            circularSeekBar.setProgress(ratio >= 100 ? 100 : ratio);

            // The ring is display-only: its value is set here and user touch is turned off.
            circularSeekBar.setLockEnabled(true);

            circularSeekBar.setIsTouchEnabled(false);

            viewList.add(view);
        }

        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // The prebuilt view for this position is added to the container and also returned as
            // the page key, which is what the identity check in isViewFromObject expects.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = viewList.get(position);
                container.addView(view);
                return viewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager treat every page as changed on
                // notifyDataSetChanged, so it removes the views and adds them again.
                return POSITION_NONE;
            }
        };

        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            private int mScrollState = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mScrollState != ViewPager.SCROLL_STATE_IDLE) {
                    // Mirrors the chart pager's listener: while this pager moves, the chart pager
                    // is scrolled to the same offset.
                    chartViewPager.scrollTo(viewPager.getScrollX(), viewPager.getScrollY());
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Updates the radio buttons to the page the user swiped to; the bottom bar is left
                // to the chart pager.
                changeSelectedTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // When this pager comes to rest, the chart pager is snapped to the same item
                    // without animation.
                    chartViewPager.setCurrentItem(viewPager.getCurrentItem(), false);
                }
            }
        });

    }

    /**
     * Fills the month and week arrays, the Entry lists, the three sums and the per-hour dayValues.
     * Each range is queried for StateModel records with State 1 or 2 and the stored address,
     * ordered by recvTime ascending, so the last record in a range is the latest. Range bounds are
     * local day or hour boundaries in milliseconds.
     */
    private void initCacheData() {

        Calendar calendar = Calendar.getInstance(Locale.CHINA);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        int today = calendar.get(Calendar.DAY_OF_MONTH);

        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);

        // 获取月份的一次数据: 因为以天为单位，所以存的是一个月的天数，天没有做缓存处理
        monthStepsArray = new float[today];

        for (int i = 0; i < today; i++) {

            // Setting the day directly on each pass undoes the previous pass's add, so each window
            // runs from day i+1 to the following day.
            calendar.set(Calendar.DAY_OF_MONTH, i + 1);

            long dayStartLong = calendar.getTimeInMillis();

            calendar.add(Calendar.DAY_OF_MONTH, 1);

            long dayEndLong = calendar.getTimeInMillis();

            // The address goes through a bound parameter, while the two time bounds are
            // concatenated into the query as numbers.
            List<StateModel> models = DataSupport.where("recvTime BETWEEN " + dayStartLong + " AND " + dayEndLong + " AND address=? AND (State=1 OR State=2)", address)
                    .order("recvTime ASC")
                    .find(StateModel.class);

            if (models.size() < 1) {
                monthSteps += 0;
                monthValues.add(new Entry(i, 0));
                monthStepsArray[i] = 0;
            } else {

                // The day's value is the step count of its latest record, not a sum over the day's
                // records.
                int daySteps = models.get(models.size() - 1).getSteps(); // 此处有问题有时 最新的值是0 stateModel 未缓存成功

                // When the latest reading is 0, the loop walks back from the second-to-last record
                // and takes the first positive count: readings 120, 340, 0 give 340. If there is
                // only one record, or all are 0, the day stays 0.
                if (daySteps == 0) {
                    for (int j = models.size() - 1; j > 0; j--) {
                        if (models.get(j - 1).getSteps() > daySteps) {
                            daySteps = models.get(j - 1).getSteps();
                            break;
                        }
                    }
                }

                monthSteps += daySteps;
                monthValues.add(new Entry(i, daySteps));
                monthStepsArray[i] = daySteps;
            }
        }

        // 获取周的数据: Monday through today, so slot 0 is Monday
        int daysOfWeek = (day_of_week + 5) % 7 + 1;
        // Calendar numbers Sunday 1 through Saturday 7, and the formula above maps Monday to 1 and
        // Sunday to 7. Wednesday (4) gives (4 + 5) % 7 + 1 = 3 slots.
        weekStepsArray = new float[daysOfWeek];

        // A fresh calendar is needed because the month loop left the old one at the day after
        // today.
        calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Steps back daysOfWeek - 1 days to this week's Monday; on a Monday this adds 0.
        calendar.add(Calendar.DAY_OF_MONTH, 1 - daysOfWeek);

        for (int i = 1; i <= daysOfWeek; i++) {

            long start = calendar.getTimeInMillis();

            calendar.add(Calendar.DAY_OF_MONTH, 1);

            long end = calendar.getTimeInMillis();

            List<StateModel> models = DataSupport.where("recvTime BETWEEN " + start + " AND " + end + " AND address=? AND (State=1 OR State=2)", address)
                    .order("recvTime ASC")
                    .find(StateModel.class);

            if (models.size() < 1) {
                weekSteps += 0;
                weekValues.add(new Entry(i - 1, 0));
                weekStepsArray[i - 1] = 0;
            } else {

                int daySteps = models.get(models.size() - 1).getSteps(); // 此处有问题有时 最新的值是0 stateModel 未缓存成功

                // Uses the same zero-reading fallback as the month loop, so a trailing 0 reading
                // falls back to the latest positive count.
                if (daySteps == 0) {
                    for (int j = models.size() - 1; j > 0; j--) {
                        if (models.get(j - 1).getSteps() > daySteps) {
                            daySteps = models.get(j - 1).getSteps();
                            break;
                        }
                    }
                }

                weekSteps += daySteps;
                weekValues.add(new Entry(i - 1, daySteps));
                weekStepsArray[i - 1] = daySteps;
            }
        }

        // 获取天的数据 两种情况：因为是减的数据，所以会出现手表断电充电的情况
        int lastHourSteps = 0; // 缓存上一个小时的值

        // Each hour's value is the rise in the latest reading since the last non-empty hour, which
        // lastHourSteps carries. If hour 8 ends at 500 and hour 9 at 1200, hour 9 gets 700. Empty
        // hours add a 0 entry and leave the carried value unchanged.
        for (int i = 0; i < 24; i++) {

            long hourStartLong = 0, hourEndLong = 0;

            // Formatting today's date and parsing it back gives local midnight. If the parse
            // threw, both bounds would stay 0.
            String hourStartString = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis()));

            try {
                Date date = new SimpleDateFormat("yyyy/MM/dd").parse(hourStartString);

                hourStartLong = date.getTime() + i * 60 * 60 * 1000L; // 小时最小值
                hourEndLong = hourStartLong + 1 * 60 * 60 * 1000; // 小时最大值
            } catch (ParseException e) {
                e.printStackTrace();
            }

            List<StateModel> models = DataSupport.where("recvTime BETWEEN " + hourStartLong + " AND " + hourEndLong + " AND address=? AND (State=1 OR State=2)", address)
                    .order("recvTime ASC")
                    .find(StateModel.class);

            if (models.size() < 1) {
                todaySteps += 0;
                dayValues.add(new Entry(i, 0));
            } else {

                int hourSteps = 0;

                // A latest reading below the carried value is handled as a restarted count, and
                // the loop takes the newest reading still above it. With 1200 carried and readings
                // 1500, 30, the hour gets 300 and carries 1500. If no reading is above the carried
                // value, the hour gets 0 and the carry stays.
                if (models.get(models.size() - 1).getSteps() < lastHourSteps) { // 防止充电前后的更新的减法
                    for (int j = models.size(); j > 0; j--) {
                        if (models.get(j - 1).getSteps() > lastHourSteps) {
                            hourSteps = models.get(j - 1).getSteps() - lastHourSteps;
                            lastHourSteps = models.get(j - 1).getSteps();
                            break;
                        }
                    }
                } else {
                    hourSteps = models.get(models.size() - 1).getSteps() - lastHourSteps;
                    lastHourSteps = models.get(models.size() - 1).getSteps();
                }

                // todaySteps is replaced, not summed, by the day's latest reading, which is
                // queried again on each non-empty hour. If today has no records, it stays 0.
                todaySteps = getTodayLastSteps(); // 今天的总步数取最新一条数据

                dayValues.add(new Entry(i, hourSteps));
            }
        }
    }

    /**
     * Fills the same arrays, Entry lists and sums from SportModel instead. It sums the count
     * column per day of the month, per day of the week and per hour of today, using SQLite
     * datetime expressions built from sdf's midnight string.
     */
    private void initCacheData_Old() {

        Calendar calendar = Calendar.getInstance(Locale.CHINA);

        String todayDate = sdf.format(calendar.getTime());

        int today = calendar.get(Calendar.DAY_OF_MONTH);

        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);

        // 获取月份的一次数据: 因为以天为单位，所以存的是一个月的天数，天没有做缓存处理
        monthStepsArray = new float[today];

        for (int i = 0; i < today; i++) {

            float steps = DataSupport.where("received_time between datetime('" + todayDate + "' ," +
                    " 'startMainActivity of month' , '+" + i + " day') and datetime('" + todayDate + "' , " +
                    "'startMainActivity of month', '+" + (i + 1) + " day')").sum(SportModel.class, "count", float.class);

            monthStepsArray[i] = steps; // 月份的值，可用于算百分比

            monthSteps += steps; // 月份的和,用于底部栏数据

            monthValues.add(new Entry(i, steps)); // 月份的每天的原始数据,用于 chart 相关表示

        }

        // 获取周的数据
        weekStepsArray = new float[day_of_week];

        for (int i = 1; i <= day_of_week; i++) {

            calendar.set(Calendar.DAY_OF_WEEK, i + 1);

            String start = sdf.format(calendar.getTime());

            calendar.add(Calendar.DAY_OF_MONTH, 1);

            String end = sdf.format(calendar.getTime());

            float steps = DataSupport.where("received_time between datetime('" + start + "' , 'startMainActivity of day') and datetime('" + end + "' , 'startMainActivity of day')").sum(SportModel.class, "count", float.class);

            weekStepsArray[i - 1] = steps; // 周的每天的值，可用于算百分比

            weekSteps += steps; // 周的和

            weekValues.add(new Entry(i - 1, steps)); // 周的原始数据

        }

        // 获取天的数据
        for (int i = 0; i < 24; i++) {
            float steps = DataSupport.where("received_time between datetime('" + todayDate + "' , 'startMainActivity of day' , '+" + i + " hour') " +
                    "and datetime('" + todayDate + "' , 'startMainActivity of day', '+" + (i + 1) + " hour' , '-1 seconds')").sum(SportModel.class, "count", float.class);

            todaySteps += steps;

            dayValues.add(new Entry(i, steps));
        }
    }

    // 获取今天最后一条数据的步数
    private float getTodayLastSteps() {

        // Queries today from local midnight through 23:59:59 and returns the step count of the
        // latest matching record, or 0 when there is none.
        float steps = 0;

        long todayLong = 0, todayEndLong = 0;

        String todayString = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis()));

        String todayEndString = todayString + " 23:59:59";

        try {
            Date date = new SimpleDateFormat("yyyy/MM/dd").parse(todayString);

            todayLong = date.getTime(); // 天最小值

            Date endDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(todayEndString);

            todayEndLong = endDate.getTime(); // 天最大值

        } catch (ParseException e) {
            e.printStackTrace();
        }

        List<StateModel> models = DataSupport.where("recvTime BETWEEN " + todayLong + " AND " + todayEndLong + " AND address=? AND (State=1 OR State=2)", address)
                .order("recvTime ASC")
                .find(StateModel.class);

        if (models.size() >= 1) {

            steps = models.get(models.size() - 1).getSteps();

        }

        return steps;

    }


    /**
     * Maps a page index to its radio button; any other index changes nothing. The group listener
     * that fires then calls setCurrentItem with the page the pager is already on.
     */
    private void changeSelectedTitle(int position) {
        switch (position) {
            case 0:
                rbDay.setChecked(true);
                break;
            case 1:
                rbWeek.setChecked(true);
                break;
            case 2:
                rbMonth.setChecked(true);
                break;
        }
    }

    /**
     * Moves both pagers, with animation, to the page for the checked button. Ids other than the
     * three buttons change nothing.
     */
    private void changeSelectedContent(int checkedId) {
        switch (checkedId) {
            case R.id.rb_day:
                viewPager.setCurrentItem(0);
                chartViewPager.setCurrentItem(0);
                break;
            case R.id.rb_week:
                viewPager.setCurrentItem(1);
                chartViewPager.setCurrentItem(1);
                break;
            case R.id.rb_month:
                viewPager.setCurrentItem(2);
                chartViewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Redraws the bottom bar for status 0 day, 1 week or 2 month. Any other value keeps the
     * defaults: distance 0, 0 KCal and missed.
     */
    private void initBottom(int status) {
        llWanring.setVisibility(View.GONE);

        ivBottomLeft.setImageResource(R.drawable.ring);
        ivBottomRight.setImageResource(R.drawable.star);
        ivBottomCenter.setImageResource(R.drawable.hot);

        String step = "0";
        String cost = "0 KCal";
        String sportQuality = getString(R.string.missed);

        // The unit preference chooses both the distance helper and the label. Any value other than
        // kilometers is shown as miles.
        String unit = (String) SPUtils.get(getContext(), "unit", "kilometers");

        tvBottomLeftNumUnit.setText(android.text.TextUtils.equals(unit, "kilometers") ? " km" : " mi");

        int ratioWeek;

        switch (status) {
            case 0:
                if (android.text.TextUtils.equals(unit, "kilometers")) {
                    step = SportCalculateUtils.kmCount(getContext(), todaySteps);
                } else {
                    step = SportCalculateUtils.milesCount(getContext(), todaySteps);
                }

                cost = SportCalculateUtils.calorieCount(getContext(), todaySteps);

                // The day is compared with the goal directly: 8000 steps against 8000 reads
                // achieved.
                if (todaySteps >= TARGET_STEPS)
                    sportQuality = getString(R.string.achieved);

                break;

            case 1:
                if (android.text.TextUtils.equals(unit, "kilometers")) {
                    step = SportCalculateUtils.kmCount(getContext(), weekSteps);
                } else {
                    step = SportCalculateUtils.milesCount(getContext(), weekSteps);
                }

                cost = SportCalculateUtils.calorieCount(getContext(), weekSteps);

                ratioWeek = 0;

                for (int j = 0; j < weekStepsArray.length; j++) {
                    int dayRatio = (int) (weekStepsArray[j] / TARGET_STEPS * 100);
                    dayRatio = dayRatio >= 100 ? 100 : dayRatio;
                    ratioWeek += dayRatio;
                }

                // At most seven slots, each capped at 100, are summed. The week reaches 100 only
                // on a Sunday with every day at goal (700 / 7 = 100), while six full days give 600
                // / 7 = 85.
                ratioWeek = ratioWeek / 7;

                if (ratioWeek >= 100)
                    sportQuality = getString(R.string.achieved);

                break;

            case 2:
                if (android.text.TextUtils.equals(unit, "kilometers")) {
                    step = SportCalculateUtils.kmCount(getContext(), monthSteps);
                } else {
                    step = SportCalculateUtils.milesCount(getContext(), monthSteps);
                }

                cost = SportCalculateUtils.calorieCount(getContext(), monthSteps);

                int ratio = 0;

                for (int j = 0; j < monthStepsArray.length; j++) {

                    int dayRatio = (int) (monthStepsArray[j] / TARGET_STEPS * 100);
                    dayRatio = dayRatio >= 100 ? 100 : dayRatio;
                    ratio += dayRatio;

                }

                Calendar cal = Calendar.getInstance(Locale.CHINA);// 获取本月最大天数
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                int daysOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

                // The array covers only the days up to today, so the month can read achieved only
                // on its last day, with every day at goal.
                ratio = ratio / daysOfMonth;

                if (ratio >= 100)
                    sportQuality = getString(R.string.achieved);

                break;
        }

        if (android.text.TextUtils.equals(unit, "kilometers")) {
            tvBottomLeftNum.setText(step);
        } else {
            tvBottomLeftNum.setText(step);
        }

        tvBottomBottomDes.setText(getString(R.string.distance));

        // Styles the last five characters, which for the default 0 KCal are the space and the
        // unit.
        CharSequence costSpannable = TextUtils.changeTextSizeAndColor(cost, 13, getResources().getColor(R.color.gray),
                cost.length() - 5, cost.length());

        tvBottomCenterNum.setText(costSpannable);

        tvBottomCenterDes.setText(getString(R.string.calorie_burned));

        tvBottomRightNum.setText(sportQuality);

        tvBottomRightDes.setText(getString(R.string.sport_quality));

    }

    private ValueAnimator animator;

    public static SportDetailFragment newInstance() {
        return new SportDetailFragment();
    }

    /**
     * Gives register in init a subscriber method; greenrobot EventBus throws on register for a
     * class with none. String events posted to the default bus arrive here and are ignored.
     */
    @Subscribe
    public void onEvent(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in init, so the bus drops its reference to this fragment when the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
