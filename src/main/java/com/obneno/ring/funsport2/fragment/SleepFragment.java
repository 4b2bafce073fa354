/*
 * Shows last night's sleep and the current week's sleep for the device whose address is stored
 * under "data_address". initSleepTime loads the state records of one night window, 21:00 to 08:59,
 * passes them through filterFakeSteps, filterIdle and filterAwake in that order, and sums deep and
 * shallow durations into fields; updateUI then renders those fields and recomputes the week total
 * by running the same pipeline for each night from Monday to Sunday. The counts must be recomputed
 * before updateUI reads them, which onResume and the broadcast receiver both do. The receiver is
 * registered in init and unregistered in onDestroy, and also reacts to a changed sleep target.
 */
package com.obneno.ring.funsport2.fragment;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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
import com.obneno.ring.funsport2.model.StateModel;
import com.obneno.ring.funsport2.utils.SPUtils;
import com.obneno.ring.funsport2.utils.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.litepal.crud.DataSupport;

public class SleepFragment extends BaseFragment {

    public static final String TAG = SleepFragment.class.getSimpleName();
    public static final boolean DEBUG = true;
    private static final String START_SLEEP_HOUR = "21";
    private static final String START_SLEEP_MINUTES = "00";
    private static final String END_SLEEP_HOUR = "09";
    private static final String END_SLEEP_MINUTES = "00";
    private static final int BLE_SLEEP_CHANGE = 120;
    private static final int BLE_SLEEP_HISTORY_CHANGE = 121;

    /**
     * State value that initSleepTime counts as one awake event.
     */
    public static final int IDLE_SLEEP_TIME = 4;
    /**
     * State value whose durations are summed as deep sleep.
     */
    public static final int NEGATIVE_SLEEP_TIME = 3;

    public static final int POSITIVE_SLEEP_TIME = 9;

    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_sync)
    ImageView ivSync;

    @BindView(R.id.circleProgressBar_large)
    CircleProgressBar circleProgressBarLarge;
    @BindView(R.id.progressBar_small)
    CircleProgressBar progressBarSmall;
    @BindView(R.id.iv_count)
    ImageView ivCount;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_count_des)
    TextView tvCountDes;
    @BindView(R.id.tv_level)
    TextView tvLevel;

    @BindView(R.id.iv_center_left)
    ImageView ivSleepCount;
    @BindView(R.id.tv_center_left)
    TextView tvSleepCount;
    @BindView(R.id.iv_center_right)
    ImageView ivSleepQuality;
    @BindView(R.id.tv_center_right)
    TextView tvSleepQuality;

    @BindView(R.id.iv_bottom_left)
    ImageView ivDeepSleep;
    @BindView(R.id.tv_bottom_left_num)
    TextView tvDeepSleep;
    @BindView(R.id.tv_bottom_bottom_des)
    TextView tvDeepSleepDes;

    @BindView(R.id.iv_bottom_center)
    ImageView ivLowSleep;
    @BindView(R.id.tv_bottom_center_num)
    TextView tvLowSleep;
    @BindView(R.id.tv_bottom_center_des)
    TextView tvLowSleepDes;

    @BindView(R.id.iv_bottom_right)
    ImageView ivAwake;
    @BindView(R.id.tv_bottom_right_num)
    TextView tvAwakeNum;
    @BindView(R.id.tv_bottom_right_des)
    TextView tvAwakeDes;

    @BindView(R.id.iv_bottom_flag)
    ImageView ivBottomFlag;
    @BindView(R.id.tv_bottom_des)
    TextView tvBottomDes;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_wanring)
    LinearLayout llWanring;
    @BindView(R.id.frame)
    FrameLayout frame;

    /**
     * Sleep target in whole hours; being static, it is shared by all instances and overwritten
     * from preferences in initView and when the target-changed broadcast arrives.
     */
    private static int TARGET_SLEEP = 8;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Formats a duration in milliseconds as if it were a timestamp; it only gives hours and
     * minutes of the duration once its time zone is GMT.
     */
    private SimpleDateFormat millisFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private Date date = new Date();

    private Handler handler;

    private ValueAnimator animator;
    private long startTime;
    private int lastStatus = -1;
    private String address;

    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * Deep and shallow sleep are sums of milliseconds; awakeCount counts runs of awake records,
     * not time.
     */
    private long deepSleepCount;
    private long shallowSleepCount;
    private int awakeCount;


    /**
     * These getters return whatever the latest initSleepTime computed, and are zero before its
     * first run.
     */
    public long getDeepSleepCount() {
        return deepSleepCount;
    }

    public long getShallowSleepCount() {
        return shallowSleepCount;
    }

    public int getAwakeCount() {
        return awakeCount;
    }

    public static SleepFragment newInstance() {
        return new SleepFragment();
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_main;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without GMT, formatting a duration is shifted by the local offset: in GMT+8, 0 ms would
        // format as 08:00:00.
        if (millisFormat != null) {
            millisFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        }
        // Counts must be rebuilt before updateUI, which only reads the fields.
        initSleepTime();
        updateUI();
    }

    @Override
    protected void init() {
        millisFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        initView();
        // The receiver stays registered until onDestroy, so refreshes arrive even while the
        // fragment is not resumed.
        getContext().registerReceiver(receiver, setIntentFilter());
    }


    /**
     * Rebuilds the three counters for the night that ends this morning, using the same window and
     * filters as getWeekSleepTime does for each weekday.
     */
    private void initSleepTime() {
        address = (String) SPUtils.get(getContext(), "data_address", "");
        deepSleepCount = 0;// 计数深睡
        shallowSleepCount = 0;// 计数浅睡
        awakeCount = 0;// 计数清醒
        // Today's date at 00:00:00; the window below is measured from this instant.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // 查询前一天21点到当天8:59的数据
        long start = calendar.getTimeInMillis() - 1000 * 3600 * 3;
        // Three hours before midnight gives 21:00 of the previous day; nine hours after minus one
        // minute gives 08:59.
        long end = calendar.getTimeInMillis() + 1000 * 3600 * 9 - 60000;
        // Records of the saved device only, sorted by time, because each record's duration is
        // taken up to the next one.
        List<StateModel> models = DataSupport.where("recvTime BETWEEN " + start + " AND " + end + " AND address='" + address + "'")
                .order("recvTime ASC")
                .find(StateModel.class);
        // Order matters: flagged rows go first so they can't act as idle or sleep boundaries, and
        // filterAwake expects leading walking and idle segments already cut.
        models = filterFakeSteps(models);
        models = filterIdle(models);
        models = filterAwake(models);
        // A record lasts until the next record's time, so the last record has no duration and is
        // skipped. Example: deep at 23:00, awake at 01:00, shallow at 01:10, deep at 03:00 give 2
        // h deep, 1 h 50 min shallow and 1 awake.
        for (int i = 0; i < models.size(); i++) {
            if (i == models.size() - 1) {
                break;
            }
            int state = models.get(i).getState();// 睡眠状态 0:空闲  1:走路   2:跑步  3:深睡 4:清醒 5:浅睡
            if (state == NEGATIVE_SLEEP_TIME) {
                deepSleepCount += models.get(i + 1).getRecvTime() - models.get(i).getRecvTime();
            } else if (state == IDLE_SLEEP_TIME) {
                awakeCount++;
            } else if (state == 5) {
                shallowSleepCount += models.get(i + 1).getRecvTime() - models.get(i).getRecvTime();
            }
        }
    }

    /**
     * Returns a copy without records whose sync and current flags are both 99; the input list is
     * left unchanged.
     */
    private List<StateModel> filterFakeSteps(List<StateModel> models) {
        List<StateModel> _models = new ArrayList<>(models);
        List<Integer> removeIdx = new ArrayList<>();
        for (int i = 0; i < _models.size(); i++) {
            int sync = _models.get(i).getIsSync();
            int current = _models.get(i).getIsCurrent();
            if (sync == 99 && current == 99) {
                removeIdx.add(i);
            }
        }
        // Removing from the highest index down keeps the remaining collected indices valid.
        for (int i = removeIdx.size() - 1; i >= 0; i--) {
            _models.remove(removeIdx.get(i).intValue());
        }
        return _models;
    }

    /**
     * 过滤有效的睡眠区间
     */
    private List<StateModel> filterIdle(List<StateModel> models) {
        List<StateModel> _models = new ArrayList<>(models);
        // Index of the first record that is neither walking nor running, used to drop the walking
        // or running records that open the night.
        int startPos = -1;
        for (int i = 0; i < _models.size(); i++) {
            int state = _models.get(i).getState();// 睡眠状态 0:空闲  1:走路   2:跑步  3:深睡 4:清醒 5:浅睡
            if ((state != 1 && state != 2) && startPos == -1) {
                startPos = i;
            }

            // An idle record at index 0 is kept; at any other index, it and every record in the
            // four hours before it are removed. Example: deep at 21:30, shallow at 23:30, deep at
            // 00:30, idle at 02:00 cut from 22:00, leaving deep at 21:30 and an inserted walking
            // record at 22:00, so 30 minutes of deep sleep remain.
            if (state == 0) {
                if (i != 0) {
                    long idleStartTime = _models.get(i).getRecvTime() - 1000 * 60 * 60 * 4;
                    _models.remove(i);
                    int idleStartPos = 0;
                    // idleStartPos ends as the lowest index removed, or 0 when nothing was
                    // removed, in which case no record is inserted.
                    for (int j = i - 1; j >= 0; j--) {
                        if (_models.get(j).getRecvTime() > idleStartTime) {
                            idleStartPos = j;
                            _models.remove(j);
                        }
                    }
                    // This needs a record before the removed block. If the record just before the
                    // block is not walking or running, a walking record stamped at
                    // idleStartTime with its steps is inserted. That ends the preceding record's
                    // duration at the cut.
                    if (idleStartPos - 1 >= 0) {
                        if (_models.get(idleStartPos - 1).getState() != 1
                                && _models.get(idleStartPos - 1).getState() != 2) {
                            int _steps = _models.get(idleStartPos - 1).getSteps();
                            StateModel model = new StateModel();
                            model.setRecvTime(idleStartTime);
                            model.setState(1);
                            model.setSteps(_steps);
                            _models.add(idleStartPos, model);
                        }
                    }
                    // The removals shift the rows that follow: scan again from the start, so
                    // none is skipped and the first sleep row is found among those that stay.
                    startPos = -1;
                    i = -1;
                }
            }
        }
        // After the last restart no idle record remains beyond index 0, so the loop ends; the
        // leading walking or running records before startPos are then removed.
        if (_models.size() != 0) {
            if (startPos > 0) {
                for (int k = startPos - 1; k >= 0; k--) {
                    _models.remove(k);
                }
            }
        }
        return _models;
    }

    /**
     * Trims the list to the span from the first deep or shallow record to one record after the
     * last, then collapses each run of consecutive awake records to its first record.
     */
    private List<StateModel> filterAwake(List<StateModel> models) {
        List<StateModel> _models = new ArrayList<>(models);
        // With no deep or shallow record, neither trim changes the list.
        for (int i = 0; i < _models.size(); i++) {
            int state = _models.get(i).getState();// 睡眠状态 0:空闲  1:走路   2:跑步  3:深睡 4:清醒 5:浅睡
            if (state == 3 || state == 5) {
                if (i != 0) {
                    for (int k = i - 1; k >= 0; k--) {
                        _models.remove(k);
                    }
                }
                break;
            }
        }
        for (int i = _models.size() - 1; i >= 0; i--) {
            int state = _models.get(i).getState();// 睡眠状态 0:空闲  1:走路   2:跑步  3:深睡 4:清醒 5:浅睡
            if (state == 3 || state == 5) {
                // Keeping index i + 2 onward cleared leaves exactly one record after the last
                // sleep record, which gives that record an end time. Example: states 3, 5, 4, 4, 1
                // become 3, 5, 4.
                if (i != _models.size() - 1) {
                    if (_models.size() >= 2) {
                        _models.subList(i + 2, _models.size()).clear();
                    }
                }
                break;
            }
        }
        // Indices are collected before any removal, so in a run 4, 4, 4 both later records are
        // marked and only the first survives.
        List<Integer> removeIdx = new ArrayList<>();
        for (int i = 0; i < _models.size(); i++) {
            int state = _models.get(i).getState();// 睡眠状态 0:空闲  1:走路   2:跑步  3:深睡 4:清醒 5:浅睡
            if (state == IDLE_SLEEP_TIME) {
                if (i != _models.size() - 1) {
                    int nextState = _models.get(i + 1).getState();
                    if (nextState == IDLE_SLEEP_TIME) {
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

    private void initView() {
        // The stored target becomes the maximum of both progress rings, which are then filled with
        // whole hours of sleep.
        TARGET_SLEEP = (Integer) SPUtils.get(getContext(), "target_sleep", Constant.DEFAULT_SLEEP);
        progressBarSmall.setMax(TARGET_SLEEP);
        circleProgressBarLarge.setMax(TARGET_SLEEP);

        ivCount.setImageResource(R.drawable.moon_white);
        tvCountDes.setText(getString(R.string.today_sleep_time));

        ivSleepCount.setImageResource(R.drawable.clock);
        tvSleepCount.setText(getString(R.string.week_sleep_0_hours));

        ivSleepQuality.setImageResource(R.drawable.moon);

        ivDeepSleep.setImageResource(R.drawable.sleep);
        tvDeepSleepDes.setText(getString(R.string.deep_sleep));

        ivLowSleep.setImageResource(R.drawable.sleep_light);
        tvLowSleepDes.setText(getString(R.string.restless));

        ivAwake.setImageResource(R.drawable.awake);
        tvAwakeDes.setText(getString(R.string.awake));

        llWanring.setVisibility(View.GONE);

        ivBottomFlag.setImageResource(R.drawable.flag);

        // Static labels are set here once; the values beside them are written by updateUI.
        tvBottomDes.setText(getString(R.string.today_target_sleep) + " " + TARGET_SLEEP + " " + getString(R.string.hours));
    }

    /**
     * Sums deep and shallow sleep, without awake counts, over the seven nights of the current
     * Monday-to-Sunday week and returns hours.
     */
    private float getWeekSleepTime() {
        address = (String) SPUtils.get(getContext(), "data_address", "");
        float sleepHour = 0;
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // DAY_OF_WEEK is 1 for Sunday and 2 for Monday, so stepping back day - 2 days reaches
        // Monday; on Wednesday (4) that is 2 days. Sunday steps back 6.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -6);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, -(day - 2));
        }
        // 计算周一到周日的睡眠时间
        for (int i = 0; i < 7; i++) {
            // Each night uses the same window as initSleepTime, measured from that day's midnight,
            // and the calendar then advances one day.
            long start = calendar.getTimeInMillis() - 1000 * 3600 * 3;
            long end = calendar.getTimeInMillis() + 1000 * 3600 * 9 - 60000;// 查询前一天21点到当天8:59的数据
            List<StateModel> models = DataSupport.where("recvTime BETWEEN " + start + " AND " + end + " AND address='" + address + "'")
                    .order("recvTime ASC")
                    .find(StateModel.class);
            models = filterFakeSteps(models);
            models = filterIdle(models);
            models = filterAwake(models);
            // Same per-record duration rule as initSleepTime, with the last record contributing
            // nothing.
            for (int j = 0; j < models.size(); j++) {
                if (j == models.size() - 1) {
                    break;
                }
                int state = models.get(j).getState();// 睡眠状态 0:空闲  1:走路   2:跑步  3:深睡 4:清醒 5:浅睡
                if (state == NEGATIVE_SLEEP_TIME) {
                    sleepHour += models.get(j + 1).getRecvTime() - models.get(j).getRecvTime();
                } else if (state == 5) {
                    sleepHour += models.get(j + 1).getRecvTime() - models.get(j).getRecvTime();
                }
            }
            calendar.add(Calendar.DATE, 1);
        }
        // Converts the summed milliseconds to hours: 27,000,000 ms gives 7.5.
        return sleepHour / 3600000f;
    }

    /**
     * Shows the count followed by the unit word; the range handed to TextUtils starts after the
     * number and its space, so for 12 it starts at 3.
     */
    private void setAwake(int awakeCount) {
        String awake = awakeCount + " " + getString(R.string.count);
        CharSequence awakeSpan = TextUtils.changeTextSizeAndColor(awake, 13, getResources().getColor(R.color.gray),
                String.valueOf(awakeCount).length() + 1, awake.length());
        tvAwakeNum.setText(awakeSpan);
    }

    private void setTodayShallowSleep(long shallowSleepCount) {
        // Milliseconds become hours with at most two decimals: 5,400,000 ms gives "1.5".
        String shallow = decimalFormat.format(shallowSleepCount / 3600000f) + " " + getString(R.string.hours);
        // Commas become dots because DecimalFormat uses the default locale's decimal separator.
        shallow = shallow.replace(",", ".");
        CharSequence lowSpan = TextUtils.changeTextSizeAndColor(shallow, 13, getResources().getColor(R.color.gray),
                decimalFormat.format(shallowSleepCount / 3600000f).length() + 1, shallow.length());
        tvLowSleep.setText(lowSpan);
    }

    private void setTodayDeepSleep(long deepSleepCount) {
        String deep = decimalFormat.format(deepSleepCount / 3600000f) + " " + getString(R.string.hours);
        deep = deep.replace(",", ".");
        CharSequence deepSpan = TextUtils.changeTextSizeAndColor(deep, 13, getResources().getColor(R.color.gray),
                decimalFormat.format(deepSleepCount / 3600000f).length() + 1, deep.length());
        tvDeepSleep.setText(deepSpan);
    }

    /**
     * 设置当天睡眠时间
     */
    private void setTodaySleep(long sleepTime) {
        // The duration is formatted in GMT as hours and minutes; 0 is handled separately as
        // "00:00".
        String sleepStr = "";
        if (sleepTime == 0) {
            sleepStr = "00:00";
        } else {
            sleepStr = millisFormat.format(sleepTime);
        }
        // Example: 27,000,000 ms formats as "07:30:00", giving hour 7 and minutes 30, shown as "7
        // hours 30 minutes".
        int hour = Integer.parseInt(sleepStr.substring(0, 2));
        int minutes = Integer.parseInt(sleepStr.substring(3, 5));
        String sleepCount = hour + " " + getString(R.string.hours) + " " + minutes + " " + getString(R.string.minutes);
        SpannableString sleepSpannable = new SpannableString(sleepCount);
        // The hours span starts after the number, at index 1 for one digit or 2 for two, and
        // covers the space and the hours word; the text starts with the number without its leading
        // zero.
        if (hour < 10) {
            sleepSpannable.setSpan(new AbsoluteSizeSpan(13, true), 1, 1 + getString(R.string.hours).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sleepSpannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.white_half)), 1, 1 + getString(R.string.hours).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sleepSpannable.setSpan(new AbsoluteSizeSpan(13, true), 2, 2 + getString(R.string.hours).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sleepSpannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.white_half)), 2, 2 + getString(R.string.hours).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The second span covers the final space and the minutes word at the end of the text.
        sleepSpannable.setSpan(new AbsoluteSizeSpan(13, true), sleepCount.length() - getString(R.string.minutes).length() - 1, sleepCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sleepSpannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.white_half)), sleepCount.length() - getString(R.string.minutes).length() - 1, sleepCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCount.setText(sleepSpannable);

        // Rings take whole hours, so 7 h 30 min shows as 7 of the target.
        progressBarSmall.setProgress(hour);
        circleProgressBarLarge.setProgress(hour);
    }

    private void initProgressBar() {
        progressBarSmall.setMax(TARGET_SLEEP);
        circleProgressBarLarge.setMax(TARGET_SLEEP);
        // Refreshes all values after the ring maximums change, including the week total, which
        // queries the database again.
        updateUI();
    }

    private void updateUI() {
        // The headline total is deep plus shallow sleep; awake records add no time.
        setTodaySleep(deepSleepCount + shallowSleepCount);
        setTodayDeepSleep(deepSleepCount);
        setTodayShallowSleep(shallowSleepCount);
        setAwake(awakeCount);
        tvTime.setText(dateFormat.format(new Date()));
        setTodaySleepQuality();
        ivSync.setVisibility(View.GONE);

        // The week total is recalculated from the database on every refresh.
        String weekSleepTime = decimalFormat.format(getWeekSleepTime());
        weekSleepTime = weekSleepTime.replace(",", ".");
        tvSleepCount.setText(getString(R.string.week_sleep) + " " + weekSleepTime + " " + getString(R.string.hours));
    }

    private void setTodaySleepQuality() {

        String type = "-/-";
        String level = "-/-";

        // Integer division truncates to whole hours, so 7 h 59 min counts as 7.
        long sleepHour = (deepSleepCount + shallowSleepCount) / 1000 / 60 / 60;
        // Percentage of the target: 7 hours against 8 gives 87, which selects close_to_goal and
        // missed_2.
        int scale = (int) (sleepHour * 100 / TARGET_SLEEP);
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

        // Reaching 100 percent of the target is the only split between achieved and missed.
        if (scale >= 100) {
            type = getString(R.string.achieved_2);
        } else if (scale < 100) {
            type = getString(R.string.missed_2);
        }

        tvSleepQuality.setText(getString(R.string.total_sleep_quality) + " " + type);
        tvLevel.setText(level);
    }

    @OnClick({R.id.iv_sync, R.id.frame})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sync:
                // The sync icon asks for a manual sync by broadcast; the refresh follows when
                // ACTION_SYNC_END is received.
                Intent syncIntent = new Intent("com.obneno.ring.funsport2.ACTION_START_MANUAL_SYNC");
                getContext().sendBroadcast(syncIntent);
                break;
            case R.id.frame:
                // Tapping the frame opens the detail fragment.
                pushFragment(SleepDetailFragment.newInstance());
                break;
            default:
                break;
        }
    }

    /**
     * Each handled action recomputes from stored data or from the stored target before redrawing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "action = " + action);
            // A finished sync and a changed action both reload the night's records and then
            // redraw.
            if (action.equals("com.obneno.ring.funsport2.ACTION_SYNC_END")) {
                initSleepTime();
                updateUI();
            } else if (action.equals("com.obneno.ring.funsport2.ACTION_TARGET_SLEEP_CHANGED")) {
                // Re-reads the target, then redraws the label, quality text and rings, so the
                // quality is evaluated against the new value.
                TARGET_SLEEP = (Integer) SPUtils.get(getContext(), "target_sleep", Constant.DEFAULT_SLEEP);
                tvBottomDes.setText(getString(R.string.today_target_sleep) + " " + TARGET_SLEEP + " " + getString(R.string.hours));
                setTodaySleepQuality();
                initProgressBar();
            } else if (action.equals("com.obneno.ring.funsport2.ACTION_ACTION_CHANGED")) {
                initSleepTime();
                updateUI();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in init; the receiver is not registered anywhere else.
        getContext().unregisterReceiver(receiver);
    }

    /**
     * Lists the three actions the receiver handles; any other action is not delivered to it.
     */
    private static IntentFilter setIntentFilter() {
        Log.i(TAG, "setIntentFilter()");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obneno.ring.funsport2.ACTION_SYNC_END");
        intentFilter.addAction("com.obneno.ring.funsport2.ACTION_ACTION_CHANGED");
        intentFilter.addAction("com.obneno.ring.funsport2.ACTION_TARGET_SLEEP_CHANGED");
        return intentFilter;
    }
}
