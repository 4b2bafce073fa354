/*
 * Robolectric tests of the step figures on the home card, the newer day, week and month detail
 * pages and the older detail page, plus helpers that SleepTest also uses. row() saves one synced
 * state row for the ring address at a time relative to today, so every date check follows the
 * clock the test runs on; mondayOffset() and date() turn the same day offsets into week starts and
 * printed dates. Rows are saved before AppHost.start so the first load sees them, and rows added
 * later show only after a broadcast and an idle. page() and tab() move the detail pagers and radio
 * tabs, then find the fragment that is shown.
 */
package com.obneno.ring.funsport2.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.host.AppHost;
import com.obneno.ring.funsport2.model.StateModel;
import com.obneno.ring.funsport2.utils.SPUtils;
import com.obneno.ring.funsport2.utils.SportCalculateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SportTest {
    /**
     * Set as data_address before each test and stamped on every row, so the app reads these rows
     * as the ring's data.
     */
    static final String ADDRESS = "C0:FF:EE:00:00:05";
    final Context context = RuntimeEnvironment.getApplication();
    AppHost app;

    @Before
    public void ringData() {
        SPUtils.put(context, "data_address", ADDRESS);
    }

    /** A row as the sync saves it, at hour:minute so many days from today. */
    static void row(int days, int hour, int minute, int state, int steps) {
        // add, then set, shifts today's local date by days while fixing the time of day; zeroed
        // seconds and milliseconds keep rows on exact minutes.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        StateModel model = new StateModel();
        model.setIsSync(1);
        model.setRecvTime(c.getTimeInMillis());
        model.setState(state);
        model.setSteps(steps);
        model.setAddress(ADDRESS);
        model.save();
    }

    static String date(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // Formatted with the default locale to match the dates the pages print.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Days from today back to this week's Monday. */
    static int mondayOffset() {
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7; (d + 5) % 7 gives Monday 0, Wednesday 2
        // and Sunday 6, so a Wednesday yields -2.
        return -((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The home fragment's children in order; index 0 is read as the steps card.
     */
    View card(int index) {
        Fragment home = app.main().getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName());
        return home.getChildFragmentManager().getFragments().get(index).getView();
    }

    /** The pager page at this position, once the pager shows it. */
    static View page(Fragment container, int position) {
        ((ViewPager) container.getView().findViewById(R.id.viewPager)).setCurrentItem(position, false);
        // The idle lets the pager build the page just made current before it is looked up.
        AppHost.idle();
        // Matched by the "extra" argument rather than list position; null slots are skipped.
        for (Fragment page : container.getChildFragmentManager().getFragments()) {
            if (page != null && page.getArguments().getInt("extra") == position) {
                return page.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * Each value is stored at its entry's x, so for a day chart index 10 is hour 10; x must stay
     * below the entry count.
     */
    static float[] chart(View page) {
        ILineDataSet set = ((LineChart) page.findViewById(R.id.lineChart)).getData().getDataSetByIndex(0);
        float[] values = new float[set.getEntryCount()];
        for (int i = 0; i < values.length; i++) {
            Entry e = set.getEntryForIndex(i);
            values[(int) e.getX()] = e.getY();
        }
        return values;
    }

    void broadcast(String action) {
        context.sendBroadcast(new Intent(action));
        AppHost.idle();
    }

    @Test
    public void theStepsCardShowsTodayAndThisWeek() {
        // Step values are running totals for the day, so the card shows the latest one, 6000,
        // rather than a sum.
        row(0, 0, 5, 1, 1000);
        row(0, 0, 40, 1, 6000);
        row(0, 0, 50, 3, 9999);// asleep: not a step reading
        row(0, 0, 55, 2, 0);// a last reading of 0 falls back to the one before
        // Monday's 2500 plus today's 6000 make the 8500 week; last Sunday's 4000 belongs to the
        // week before.
        row(mondayOffset(), 0, 10, 1, 2500);
        row(mondayOffset() - 1, 23, 0, 1, 4000);// last week's Sunday
        app = AppHost.start();

        View card = card(0);
        assertEquals(date(0), text(card, R.id.tv_time));
        assertEquals("6000 steps", text(card, R.id.tv_count));
        // 6000 of the default 8000 target is 75 percent, inside the halfway band.
        assertEquals(context.getString(R.string.halfway_finished), text(card, R.id.tv_level));
        assertEquals(context.getString(R.string.missed), text(card, R.id.tv_bottom_right_num));
        assertEquals("3.6 ", text(card, R.id.tv_bottom_left_num));
        assertEquals("240 KCal", text(card, R.id.tv_bottom_center_num));
        // On a Monday the 2500 row is an earlier reading of today, replaced by 6000.
        int week = mondayOffset() == 0 ? 6000 : 8500;
        assertEquals("This week " + week + " steps", text(card, R.id.tv_center_right));

        // 9000 of 8000 is 112.5 percent, so the goal is achieved.
        row(0, 1, 0, 1, 9000);
        broadcast("com.obneno.ring.funsport2.ACTION_SYNC_END");
        assertEquals("9000 steps", text(card, R.id.tv_count));
        assertEquals(context.getString(R.string.goal_achieved), text(card, R.id.tv_level));

        SPUtils.put(context, "unit", "miles");
        broadcast("com.obneno.ring.funsport2.ACTION_UNIT_CHANGED");
        assertEquals("mi", text(card, R.id.tv_bottom_left_num_unit));
        assertEquals(SportCalculateUtils.milesCount(context, 9000) + " ", text(card, R.id.tv_bottom_left_num));

        // 9000 of 20000 is 45 percent, below the halfway band.
        SPUtils.put(context, "target_steps", 20000);
        broadcast("com.obneno.ring.funsport2.ACTION_TARGET_STEPS_CHANGED");
        assertEquals("Step target 20000 steps", text(card, R.id.tv_bottom_des));
        assertEquals(context.getString(R.string.on_the_way), text(card, R.id.tv_level));

        row(0, 2, 0, 1, 9500);
        broadcast("com.obneno.ring.funsport2.ACTION_ACTION_CHANGED");
        assertEquals("9500 steps", text(card, R.id.tv_count));
    }

    @Test
    public void goalStatusThresholds() {
        SPUtils.put(context, "target_steps", 1000);
        app = AppHost.start();
        // Pairs straddle each band edge at a 1000 target: 500, 800, 1000 and 1200.
        int[] steps = {490, 500, 799, 800, 999, 1000, 1199, 1200};
        int[] levels = {R.string.on_the_way, R.string.halfway_finished, R.string.halfway_finished, R.string.close_to_goal,
                R.string.close_to_goal, R.string.goal_achieved, R.string.goal_achieved, R.string.exceeding_goal};
        for (int i = 0; i < steps.length; i++) {
            // Minute i makes each row later than the one before, so it becomes today's latest
            // reading.
            row(0, 0, i, 1, steps[i]);
            broadcast("com.obneno.ring.funsport2.ACTION_SYNC_END");
            assertEquals(steps[i] + " steps", context.getString(levels[i]), text(card(0), R.id.tv_level));
            // Achieved versus missed turns at the target itself, 1000.
            assertEquals(context.getString(steps[i] >= 1000 ? R.string.achieved : R.string.missed),
                    text(card(0), R.id.tv_bottom_right_num));
        }
    }

    @Test
    public void unitAndFormulaBranches() {
        // The new formula reads height and weight; these values feed the worked distance below.
        SPUtils.put(context, "new_formula", true);
        SPUtils.put(context, "user_height", 180);
        SPUtils.put(context, "user_weight", 70);
        row(0, 0, 5, 1, 10000);
        app = AppHost.start();
        assertEquals("7.38 ", text(card(0), R.id.tv_bottom_left_num));// 180 cm · 10000 · 0.41 / 100000
        assertEquals("535.19 KCal", text(card(0), R.id.tv_bottom_center_num));
        SPUtils.put(context, "unit", "miles");
        broadcast("com.obneno.ring.funsport2.ACTION_UNIT_CHANGED");
        // The same 10000 steps, now in miles.
        assertEquals("4.57 ", text(card(0), R.id.tv_bottom_left_num));

        // a month of 10,000 steps a day, in the new formula, does not overflow
        assertEquals("16055.92 KCal", SportCalculateUtils.calorieCount_New(300000, 180, 70));
    }

    static void rowAt(Calendar day, int steps) {
        // Rounding the day difference absorbs a daylight-saving hour; rows land at noon, clear of
        // midnight.
        row((int) Math.round((day.getTimeInMillis() - System.currentTimeMillis()) / 86400000.0), 12, 0, 1, steps);
    }

    Fragment top() {
        List<Fragment> pages = app.main().getSupportFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    static Fragment tab(Fragment detail, int index, int radio) {
        detail.getView().findViewById(radio).performClick();
        AppHost.idle();
        // Tags follow the tab index: index 1, the week tab in these tests, is "month", and index 2
        // is "year".
        return detail.getChildFragmentManager().findFragmentByTag(new String[]{"day", "month", "year"}[index]);
    }

    @Test
    public void theSportDetailPagesBackThroughDaysWeeksAndMonths() {
        row(0, 0, 5, 1, 1000);
        row(0, 0, 40, 1, 6000);
        row(-1, 10, 5, 1, 3000);
        row(-1, 15, 5, 1, 5000);
        // A reading on last week's Monday, the first point of last week's chart.
        row(mondayOffset() - 7, 12, 0, 1, 8000);
        // a month, two or more back, whose length differs from this month's
        Calendar month = Calendar.getInstance();
        // Starts two months back and moves further back while the month has this month's length,
        // so back ends at the first such month whose length differs; ++back is always positive, so
        // that term only increments.
        int back = 2;
        do {
            month = Calendar.getInstance();
            month.add(Calendar.MONTH, -back);
            month.set(Calendar.DAY_OF_MONTH, 10);
        } while (month.getActualMaximum(Calendar.DAY_OF_MONTH)
                == Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) && ++back > 0);
        rowAt(month, 9000);
        app = AppHost.start();
        card(0).findViewById(R.id.frame).performClick();
        AppHost.idle();
        Fragment detail = top();
        assertTrue(detail instanceof SportDetail2Fragment);

        Fragment days = tab(detail, 0, R.id.rb_day);
        // Day pages count back from 364, today.
        View today = page(days, 364);
        assertEquals("Total 6000 steps", text(today, R.id.tv_count));
        assertEquals("75%", text(today, R.id.tv_percent));
        assertEquals(date(0), text(today, R.id.tv_time));
        // Both of today's readings fall in hour 0, so that hour holds the whole 6000.
        assertEquals(6000, chart(today)[0], 0);
        View yesterday = page(days, 363);
        assertEquals("Total 5000 steps", text(yesterday, R.id.tv_count));
        assertEquals(date(-1), text(yesterday, R.id.tv_time));
        // Each hour holds the rise since the previous reading: 3000 by 10:05, then 5000 - 3000 =
        // 2000 at 15:05.
        assertEquals(3000, chart(yesterday)[10], 0);
        assertEquals(2000, chart(yesterday)[15], 0);

        Fragment weeks = tab(detail, 1, R.id.rb_week);
        View thisWeek = page(weeks, 47);
        // On a Monday, yesterday is last week's Sunday, so its 5000 moves there: 8000 + 5000 =
        // 13000.
        int yesterdayThisWeek = mondayOffset() == 0 ? 0 : 5000;
        assertEquals("Total " + (6000 + yesterdayThisWeek) + " steps", text(thisWeek, R.id.tv_count));
        assertEquals(date(mondayOffset()) + "~" + date(mondayOffset() + 6), text(thisWeek, R.id.tv_time));
        View lastWeek = page(weeks, 46);
        assertEquals("Total " + (13000 - yesterdayThisWeek) + " steps", text(lastWeek, R.id.tv_count));
        assertEquals(date(mondayOffset() - 7) + "~" + date(mondayOffset() - 1), text(lastWeek, R.id.tv_time));
        assertEquals(8000, chart(lastWeek)[0], 0);

        Fragment months = tab(detail, 2, R.id.rb_month);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Month pages count back from 23, this month.
        View thisMonth = page(months, 23);
        assertEquals(new SimpleDateFormat("yyyy-MM-01~yyyy-MM-").format(first.getTime())
                + first.getActualMaximum(Calendar.DAY_OF_MONTH), text(thisMonth, R.id.tv_time));
        View earlier = page(months, 23 - back);
        int length = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals("Total 9000 steps", text(earlier, R.id.tv_count));
        assertEquals(String.format("%d months ago", back), text(earlier, R.id.tv_child_title));
        // The monthly target is 8000 times the month's length, for example 240000 for 30 days.
        assertEquals("(Target " + 8000 * length + "steps/month)", text(earlier, R.id.tvTarget));
        assertEquals(new SimpleDateFormat("yyyy-MM-01~yyyy-MM-").format(month.getTime()) + length, text(earlier, R.id.tv_time));
        assertEquals(9000, chart(earlier)[1], 0);// days 6 to 11

        // The back arrow leaves the detail and returns to the home fragment.
        detail.getView().findViewById(R.id.iv_left).performClick();
        AppHost.idle();
        assertTrue(top() instanceof HomePageFragment);
    }

    @Test
    public void theOlderSportDetailShowsItsRingsAndCharts() {
        row(0, 0, 40, 1, 6000);
        row(-1, 15, 5, 1, 5000);
        row(1, 0, 10, 1, 7000);// tomorrow is not part of the week so far
        app = AppHost.start();
        Fragment home = top();
        app.main().pushFragment(home, SportDetailFragment.newInstance());
        AppHost.idle();
        View detail = top().getView();
        ViewPager rings = (ViewPager) detail.findViewById(R.id.viewPager);
        // The week ring is found below by its description rather than by child index.
        assertEquals(3, rings.getAdapter().getCount());
        assertEquals("Total 6000 steps", text(rings.getChildAt(0), R.id.tv_count));
        rings.setCurrentItem(1, false);
        AppHost.idle();
        int week = 6000 + (mondayOffset() == 0 ? 0 : 5000);
        String weekText = null;
        for (int i = 0; i < rings.getChildCount(); i++) {
            String t = text(rings.getChildAt(i), R.id.tv_des);
            if (t.equals(context.getString(R.string.week_reach_target))) weekText = text(rings.getChildAt(i), R.id.tv_count);
        }
        assertEquals("Total " + week + " steps", weekText);

        ViewPager charts = (ViewPager) detail.findViewById(R.id.chartViewPager);
        assertEquals(3, charts.getAdapter().getCount());
        Fragment dayChart = (Fragment) charts.getAdapter().instantiateItem(charts, 0);
        // One entry per hour of the day.
        assertEquals(24, ((LineChart) dayChart.getView().findViewById(R.id.lineChart)).getData().getDataSetByIndex(0).getEntryCount());
        charts.setCurrentItem(1, false);
        AppHost.idle();
        Fragment weekChart = (Fragment) charts.getAdapter().instantiateItem(charts, 1);
        ILineDataSet weekSet = ((LineChart) weekChart.getView().findViewById(R.id.lineChart)).getData().getDataSetByIndex(0);
        assertEquals("Monday through today", 1 - mondayOffset(), weekSet.getEntryCount());
        // The last entry is today, holding its 6000.
        assertEquals(6000, weekSet.getEntryForIndex(weekSet.getEntryCount() - 1).getY(), 0);
    }
}
