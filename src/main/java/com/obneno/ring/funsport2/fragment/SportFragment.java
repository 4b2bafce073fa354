/*
 * Shows today's and this week's step totals for the stored device address, together with distance,
 * calories, a goal rating and two animated circular progress bars. The numbers come from LitePal
 * queries over StateModel records: initCache finds today's steps and setStepsOfWeek adds up seven
 * days starting on Monday, then the setTodayX methods format those numbers into the bound views.
 * onResume and updateSportInfo run the same sequence. updateSportInfo is triggered by broadcasts
 * that the receiver handles from its registration in init until onDestroy unregisters it. The
 * steps field and the static TARGET_STEPS are the shared state read by the queries, the rating and
 * the progress methods.
 */
package com.obneno.ring.funsport2.fragment;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.constant.Constant;
import com.obneno.ring.funsport2.model.SportModel;
import com.obneno.ring.funsport2.model.StateModel;
import com.obneno.ring.funsport2.utils.SPUtils;
import com.obneno.ring.funsport2.utils.SportCalculateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

public class SportFragment extends BaseFragment {

    /**
     * Log tag; the logging in this class runs only while DEBUG is true.
     */
    public static final String TAG = SportFragment.class.getSimpleName();
    public static final boolean DEBUG = true ;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_sync)
    ImageView ivSync;
    @BindView(R.id.tv_level)
    TextView tvSportLevel;
    @BindView(R.id.iv_center_left)
    ImageView ivLocation;
    @BindView(R.id.tv_center_left)
    TextView tvLocation;
    @BindView(R.id.iv_center_right)
    ImageView ivStep;
    @BindView(R.id.tv_center_right)
    TextView tvStep;
    @BindView(R.id.iv_bottom_left)
    ImageView ivKm;
    @BindView(R.id.tv_bottom_left_num)
    TextView tvKm;
    @BindView(R.id.tv_bottom_bottom_des)
    TextView tvDistance;
    @BindView(R.id.iv_bottom_center)
    ImageView ivEnergy;
    @BindView(R.id.tv_bottom_center_num)
    TextView tvCost;
    @BindView(R.id.tv_bottom_center_des)
    TextView tvEnergyDes;
    @BindView(R.id.iv_bottom_right)
    ImageView ivLevel;
    @BindView(R.id.tv_bottom_right_num)
    TextView tvLevel;
    @BindView(R.id.tv_bottom_right_des)
    TextView tvLevelDes;
    @BindView(R.id.iv_bottom_flag)
    ImageView ivBottomFlag;
    @BindView(R.id.tv_bottom_des)
    TextView tvBottomDes;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_count_des)
    TextView tvCountDes;
    @BindView(R.id.iv_count)
    ImageView ivCount;
    @BindView(R.id.progressBar_small)
    CircleProgressBar progressBarSmall;
    @BindView(R.id.circleProgressBar_large)
    CircleProgressBar progressBarLarge;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_wanring)
    LinearLayout llWanring;
    @BindView(R.id.frame)
    FrameLayout frame;
    @BindView(R.id.tv_bottom_left_num_unit)
    TextView tvUnit;

    /**
     * Date-and-time pattern used only by the two _Old methods, which take its first ten characters
     * to get yyyy-MM-dd.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    /**
     * Static, so every instance shares it. initView and the target-changed broadcast reload it
     * from the "target_steps" key. It is the divisor in setTodaySportQuality and the maximum of
     * both progress bars.
     */
    private static int TARGET_STEPS = Constant.DEFAULT_STEPS;
    /**
     * Today's step count. initCache overwrites it from the database, and the rating, the progress
     * animation and getSteps all read it afterwards.
     */
    private int steps;
    private ValueAnimator animator;
    private Handler handler;
    private static final int BLE_INCOME_MESSAGE = 2456;
    private int weekStepsCount;

    private int lastDeviceStatus = -1;
    /**
     * Device address used to filter every query; reloaded from "data_address" before each refresh,
     * empty when none is saved.
     */
    private String address = "";


    public static SportFragment newInstance() {
        return new SportFragment();
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void init() {
        initView();

        // Paired with the unregisterReceiver call in onDestroy.
        getContext().registerReceiver(receiver, setIntentFilter());
    }

    private void initView() {
        // Read before the labels because the bottom text shows the target.
        TARGET_STEPS = (int) SPUtils.get(getContext(), "target_steps", Constant.DEFAULT_STEPS);
        ivCount.setImageResource(R.drawable.step);
        tvCountDes.setText(getString(R.string.today_sport_steps));
        ivLocation.setImageResource(R.drawable.location);
        ivStep.setImageResource(R.drawable.step);
        ivKm.setImageResource(R.drawable.ring);
        tvDistance.setText(getString(R.string.distance));
        ivEnergy.setImageResource(R.drawable.hot);
        tvEnergyDes.setText(getString(R.string.burned_calorie));
        ivLevel.setImageResource(R.drawable.star);
        tvLevelDes.setText(getString(R.string.sport_quality));
        llWanring.setVisibility(View.GONE);
        ivBottomFlag.setImageResource(R.drawable.flag);
        tvBottomDes.setText(getString(R.string.target_steps) + " " + TARGET_STEPS + " " + getString(R.string.steps));

        //单位
        String unit = (String) SPUtils.get(getContext(), "unit", "kilometers");
        // Any stored unit other than "kilometers" is treated as miles.
        tvUnit.setText(TextUtils.equals(unit, "kilometers") ? "km" : "miles");
    }


    /**
     * 缓存手环步数
     * 通过当前日期缓存
     */
    private void initCache() {

        // Reset first so an empty query result shows zero rather than a stale count.
        steps = 0;
        tvTime.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        ivSync.setVisibility(View.GONE);

        long todayLong = 0;
        long todayEndLong = 0;

        // Formatting today's date and parsing it back gives local midnight; appending 23:59:59
        // gives the last second of the day, and both bounds are in epoch milliseconds.
        String todayString = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis()));
        String todayEndString = todayString + " 23:59:59";

        try {
            Date d = new SimpleDateFormat("yyyy/MM/dd").parse(todayString);
            todayLong = d.getTime();
            Date d2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(todayEndString);

            todayEndLong = d2.getTime();

        } catch (ParseException e) {
            // If a parse fails, that bound and any after it stay 0, so the range matches little or
            // nothing.
            e.printStackTrace();
        }

        // Only records for the current address with State 1 or 2 count. Ascending recvTime makes
        // the last element the day's latest record. The address is a bound parameter, while the
        // numeric bounds are concatenated into the clause.
        List<StateModel> models = DataSupport.where("recvTime BETWEEN " + todayLong + " AND " + todayEndLong
                + " AND address=? AND (State=1 OR State=2)", address).order("recvTime ASC").find(StateModel.class);

        if (models.size() < 1) {
            steps = 0;
        } else {
            // The day's figure is the latest record's step value, not a sum over records.
            int daySteps = models.get(models.size() - 1).getSteps(); // 最后一条的步数，可能为0
            // 若最后一条为0
            if (daySteps == 0) {
                // 从后往前筛选第一条不为零的
                for (int j = models.size() - 1; j > 0; j--) {
                    // Walks back from the end and takes the first earlier record with more than
                    // zero steps; j stops at 1, so index 0 is the last one checked. Example: [300,
                    // 420, 0] gives 420. If every record is 0, the result stays 0.
                    if (models.get(j - 1).getSteps() > daySteps) {
                        daySteps = models.get(j - 1).getSteps();
                        break;
                    }
                }
            }
            steps = daySteps;
        }

    }

    /**
     * Older approach: sums SportModel's "count" column over today's range, using SQLite datetime
     * bounds instead of StateModel records.
     */
    private void initCache_Old() {
        Calendar c = Calendar.getInstance();
        String currentDate = sdf.format(c.getTime()).substring(0, 10); // 得到当前系统日期
        tvTime.setText(currentDate); // 显示在TextView


        // 计算当天的步数
        steps = DataSupport.where("received_time between datetime('" + currentDate + " 00:00:00') " +
                "and datetime('" + currentDate + " 23:59:59')").sum(SportModel.class, "count", int.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so a device change made elsewhere is picked up before the
        // queries run.
        address = (String) SPUtils.get(getContext(), "data_address", "");
        this.steps = 0;
        this.weekStepsCount = 0;

        // Must run before the setters below, because they all read the steps it sets.
        initCache();
        setTodaySteps(steps);
        setTodayKm(steps);
        setTodaySportsCost(steps);
        setTodaySportQuality();
        // Only this animated path checks that the bars are bound; updateSportInfo sets their
        // progress directly.
        if (progressBarLarge != null && progressBarSmall != null) {
            initProgressBar();
        }
        setStepsOfWeek();

    }

    private void initProgressBar() {
        // Both maxima equal the target, so progress equal to the target fills the ring.
        progressBarSmall.setMax(TARGET_STEPS);
        progressBarLarge.setMax(TARGET_STEPS);

        // View.post runs the animation on the UI thread after the current work, or once the bar is
        // attached if it is not attached yet.
        progressBarSmall.post(new Runnable() {
            @Override
            public void run() {
                initProgress(steps);
            }
        });

    }

    private void setTodaySportsCost(int steps) {
        String cost = SportCalculateUtils.calorieCount(getContext(), steps);

        // Restyles the last five characters of the calorie text to size 13 in gray.
        CharSequence costSpannable = com.obneno.ring.funsport2.utils.TextUtils.changeTextSizeAndColor(cost, 13,
                getResources().getColor(R.color.gray), cost.length() - 5, cost.length());

        tvCost.setText(costSpannable);
    }

    private void setTodayKm(int steps) {
        // 取单位
        String unit = (String) SPUtils.get(getContext(), "unit", "kilometers");
        // Written again here so that a unit change shows on every refresh, not only in initView.
        tvUnit.setText(TextUtils.equals(unit, "kilometers") ? "km" : "mi");

        if (TextUtils.equals(unit, "kilometers")) {
            String km = SportCalculateUtils.kmCount(getContext(), steps);
            tvKm.setText(km + " ");
        } else {
            String mi = SportCalculateUtils.milesCount(getContext(), steps);
            tvKm.setText(mi + " ");
        }

    }

    private void setTodaySteps(int steps) {
        String count = steps + " " + getString(R.string.steps);
        // Example: 1234 steps with the word "steps" gives "1234 steps"; start = 10 - 5 - 1 = 4, so
        // the space and the word are restyled while the number keeps its style.
        CharSequence countSpannable = com.obneno.ring.funsport2.utils.TextUtils.changeTextSizeAndColor(count, 13,
                getResources().getColor(R.color.white_half), count.length() - getString(R.string.steps).length() - 1, count.length());
        tvCount.setText(countSpannable);

    }

    /**
     * 计算本周累计步数
     * 本周一0点起的七天
     */
    private void setStepsOfWeek() {
        weekStepsCount = 0;
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Time of day set to 00:00:00 so each day window starts at midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so going back dayOfWeek - 2 days lands
        // on Monday. Sunday is handled apart and goes back six days. Example: Wednesday is 4, so
        // the calendar moves back 2 days.
        if (dayOfWeek == Calendar.SUNDAY) {
            calendar.add(Calendar.DATE, -6);
        } else {
            calendar.add(Calendar.DATE, -(dayOfWeek - 2));
        }

        // Seven one-day windows from Monday on, including days after today, which add nothing when
        // they have no records.
        for (int i = 0; i < 7; i++) {
            long start = calendar.getTimeInMillis();
            // Each window ends 24 hours after its start; the next start comes from add(DATE) on
            // the calendar.
            long end = start + 24*60*60*1000;

            List<StateModel> models = DataSupport.where("recvTime BETWEEN " + start + " AND " + end
                    + " AND address=? AND (State=1 OR State=2)", address).order("recvTime ASC").find(StateModel.class);

            if (models.size() < 1) {
                weekStepsCount += 0;
            } else {

                // 找当天最后一条数据
                int daySteps = models.get(models.size() - 1).getSteps(); // 最后一条的步数，可能为0
                // 若最后一条为0
                if (daySteps == 0) {
                    // 从后往前筛选第一条不为零的
                    for (int j = models.size() - 1; j > 0; j--) {
                        // Same per-day rule as initCache: the latest record's steps, or the
                        // nearest earlier positive value when the latest is zero.
                        if (models.get(j - 1).getSteps() > daySteps) {
                            daySteps = models.get(j - 1).getSteps();
                            break;
                        }
                    }
                }

                // Sum of the daily values; e.g. Monday 5000, Tuesday 3000 and the other days empty
                // gives 8000.
                weekStepsCount += daySteps;
            }

            calendar.add(Calendar.DATE, 1);
        }

        tvStep.setText(getString(R.string.week_steps) + " " + weekStepsCount + " " + getString(R.string.steps));

        // Weekly distance uses the same unit setting and converters as today's distance.
        if (TextUtils.equals((String) SPUtils.get(getContext(), "unit", "kilometers"), "kilometers")) {
            tvLocation.setText(getString(R.string.week_distances) + " "
                    + SportCalculateUtils.kmCount(getContext(), weekStepsCount) + " km");
        } else {
            tvLocation.setText(getString(R.string.week_distances) + " "
                    + SportCalculateUtils.milesCount(getContext(), weekStepsCount) + " mi");
        }

    }

    /**
     * 计算本周累计步数
     */
    private void setStepsOfWeek_Old() {
        // Older weekly version: one query per day from the first weekday up to today against
        // SportModel's "count" column.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
        weekStepsCount = 0;
        for (int i = 0; i < day_of_week; i++) {
            calendar.set(Calendar.DAY_OF_WEEK, i + 1);

            String start = sdf.format(calendar.getTime()); // 设置第一天
            calendar.add(Calendar.DATE, 1); // add + 1天
            String end = sdf.format(calendar.getTime());

            weekStepsCount = DataSupport.where("received_time between datetime('" + start + "' , 'startMainActivity of day') " +
                    "and datetime('" + end + "' , 'startMainActivity of day')").sum(SportModel.class, "count", int.class);
        }

        tvStep.setText(getString(R.string.week_steps) + " " + weekStepsCount + " " + getString(R.string.steps));
        if (TextUtils.equals((String) SPUtils.get(getContext(), "unit", "kilometers"), "kilometers")) {
            tvLocation.setText(getString(R.string.week_distances) + " "
                    + SportCalculateUtils.kmCount(getContext(), weekStepsCount) + " km");
        } else {
            tvLocation.setText(getString(R.string.week_distances) + " "
                    + SportCalculateUtils.milesCount(getContext(), weekStepsCount) + " mi");
        }
    }

    private void updateSportInfo() {
        // Same refresh order as onResume, but without resetting the counters or animating.
        address = (String) SPUtils.get(getContext(), "data_address", "");
        if (DEBUG) Log.i(TAG, "updateSportInfo() - address = " + address);
        initCache();
        setTodaySteps(steps);
        setTodayKm(steps);
        setTodaySportsCost(steps);
        setTodaySportQuality();
        setStepsOfWeek();
        // Progress is set without animation.
        progressBarSmall.setProgress(steps);
        progressBarLarge.setProgress(steps);
    }

    private void setTodaySportQuality() {
        String level = "-/-";
        // Truncated integer percentage of the target; it assumes TARGET_STEPS is not zero.
        // Example: 6000 of 8000 gives 75, which means halfway_finished and missed; 7999 gives 99,
        // which stays below the goal.
        int scale = steps * 100 / TARGET_STEPS;


        // Bands: below 50, 50 to 79, 80 to 99, 100 to 119, and 120 or more.
        if (scale < 50) {
            level = getString(R.string.on_the_way);
        } else if (scale < 80 && scale >= 50) {
            level = getString(R.string.halfway_finished);
        } else if (scale >= 80 && scale < 100) {
            level = getString(R.string.close_to_goal);
        } else if (scale >= 100 && scale < 120) {
            level = getString(R.string.goal_achieved);
        } else if (scale >= 120) {
            level = getString(R.string.exceeding_goal);
        }

        String type = "";
        // The achieved or missed label uses the same 100 percent boundary as the goal bands.
        if (scale >= 100) {
            type = getString(R.string.achieved);
        } else {
            type = getString(R.string.missed);
        }
        tvLevel.setText(type);
        tvSportLevel.setText(level);
    }

    private void initProgress(int progress) {
        try {

            // Always animates from 0 to the given value, so each call restarts the fill from
            // empty. The field keeps only the newest animator, which onDestroy cancels.
            animator = ValueAnimator.ofInt(0, progress);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final int progress = (int) animation.getAnimatedValue();
                    progressBarSmall.setProgress(progress);
                    progressBarLarge.setProgress(progress);
                }
            });
            animator.setRepeatCount(0);
            // A single run lasting 1.5 seconds.
            animator.setDuration(1500);
            animator.start();

        } catch (Exception e) {
            Log.e("SportFrag-initProgress:", e.getMessage());
        }

    }

    /**
     * Returns the value last set by initCache or by a broadcast.
     */
    public int getSteps() {
        return steps;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops update callbacks that would keep setting progress on the bars after
        // destruction.
        if (animator != null) {
            animator.cancel();
        }
        // Matches the registration in init.
        getContext().unregisterReceiver(receiver);
    }

    @OnClick({R.id.iv_sync, R.id.frame})
    public void onClick(View view) {
        // The binder's listeners route both ids here as well; clicks from any other view are
        // ignored.
        switch (view.getId()) {
            case R.id.iv_sync:
                // Does no syncing itself; it only broadcasts the manual-sync action for any
                // component listening for it.
                Intent syncIntent = new Intent("com.obneno.ring.funsport2.ACTION_START_MANUAL_SYNC");
                getContext().sendBroadcast(syncIntent);

                break;
            case R.id.frame:
                // Opens the detail screen through BaseFragment's pushFragment.
                pushFragment(SportDetail2Fragment.newInstance());
                break;
            default:
                break;
        }
    }

    /**
     * Static because it needs no instance state; these four actions must match the branches in the
     * receiver.
     */
    private static IntentFilter setIntentFilter() {
        if (DEBUG) Log.i(TAG, "setIntentFilter()");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obneno.ring.funsport2.ACTION_SYNC_END");
        intentFilter.addAction("com.obneno.ring.funsport2.ACTION_UNIT_CHANGED");
        intentFilter.addAction("com.obneno.ring.funsport2.ACTION_TARGET_STEPS_CHANGED");
        intentFilter.addAction("com.obneno.ring.funsport2.ACTION_ACTION_CHANGED");
        return intentFilter;
    }

    /**
     * Created along with the fragment, so it exists before init registers it. Each branch posts
     * its work to a new Handler on the thread that runs onReceive, so the view updates run after
     * onReceive returns.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DEBUG) Log.i(TAG, "action = " + action);
            if (action.equals("com.obneno.ring.funsport2.ACTION_SYNC_END")) {
                // The "steps" extra defaults to 0 when the intent lacks it.
                steps = intent.getIntExtra("steps", 0);

                if (DEBUG) Log.i(TAG, "steps = " + steps);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateSportInfo();
                    }
                });

            } else if (action.equals("com.obneno.ring.funsport2.ACTION_UNIT_CHANGED")) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        String unit = (String) SPUtils
                                .get(getContext(), "unit", "kilometers");
                        // Sets the unit label right away; the full refresh below writes it again
                        // through setTodayKm.
                        tvUnit.setText(TextUtils.equals(unit, "kilometers") ? "km" : "mi");

                        updateSportInfo();
                    }
                });
            } else if (action.equals("com.obneno.ring.funsport2.ACTION_TARGET_STEPS_CHANGED")) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A target change updates the static target, the label, the rating and
                        // both progress maxima, then animates the bars again from zero; today's
                        // steps are not queried again.
                        TARGET_STEPS = (int) SPUtils
                                .get(getContext(), "target_steps", Constant.DEFAULT_STEPS);
                        tvBottomDes.setText(getString(R.string.target_steps) + " " + TARGET_STEPS + " " + getString(R.string.steps));

                        setTodaySportQuality();
                        initProgressBar();
                    }
                });
            } else if (action.equals("com.obneno.ring.funsport2.ACTION_ACTION_CHANGED")) {
                steps = intent.getIntExtra("steps", 0);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateSportInfo();
                    }
                });

            }


        }
    };
}
