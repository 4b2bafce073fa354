/*
 * Robolectric tests of sleep figures on the home card, the detail pages and the count page, all
 * fed by state rows that SportTest.row saves. night() lays out one fixed night of rows. Each test
 * seeds its rows before AppHost.start so the first load reads them; rows added later reach the
 * card only after a broadcast the card reloads on. card() and top() pull fragments from the
 * running app, bars() reads bar heights from a chart, and count() tallies them, which turns bars
 * into minutes per sleep stage.
 */
package com.obneno.ring.funsport2.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.host.AppHost;
import com.obneno.ring.funsport2.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.obneno.ring.funsport2.fragment.SportTest.ADDRESS;
import static com.obneno.ring.funsport2.fragment.SportTest.mondayOffset;
import static com.obneno.ring.funsport2.fragment.SportTest.page;
import static com.obneno.ring.funsport2.fragment.SportTest.row;
import static com.obneno.ring.funsport2.fragment.SportTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SleepTest {
    /**
     * State codes as row() stores them in each row.
     */
    static final int IDLE = 0, WALK = 1, DEEP = 3, AWAKE = 4, LIGHT = 5;
    final Context context = RuntimeEnvironment.getApplication();
    AppHost app;

    @Before
    public void ringData() {
        // Matches the address row() stamps on every row, so these rows are the ones read as ring
        // data.
        SPUtils.put(context, "data_address", ADDRESS);
    }

    /**
     * The night that ends so many days from today. An idle stretch at midnight cuts what came
     * before; then light 30 min, awake twice in a row (one episode), light 20, deep 120, light
     * 60, awake, deep 110: 230 min deep, 110 light, 2 awake episodes.
     */
    static void night(int days) {
        // These three rows fall on the evening before, ahead of the idle row at midnight that cuts
        // them off.
        row(days - 1, 22, 10, WALK, 0);
        row(days - 1, 22, 30, LIGHT, 0);
        row(days - 1, 23, 0, DEEP, 0);
        row(days, 0, 0, IDLE, 0);
        row(days, 1, 0, LIGHT, 0);
        row(days, 1, 30, AWAKE, 0);
        row(days, 1, 35, AWAKE, 0);
        row(days, 1, 40, LIGHT, 0);
        row(days, 2, 0, DEEP, 0);
        row(days, 4, 0, LIGHT, 0);
        row(days, 5, 0, AWAKE, 0);
        row(days, 5, 10, DEEP, 0);
        // A walk with steps ends the last deep stretch: 05:10 to 07:00 is its 110 minutes.
        row(days, 7, 0, WALK, 100);
    }

    /**
     * The home fragment is found by its class-name tag; its second child is the one these tests
     * read as the sleep card.
     */
    View card() {
        Fragment home = app.main().getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName());
        return home.getChildFragmentManager().getFragments().get(1).getView();
    }

    /**
     * Idling after the send lets the receivers reload the card before the asserts read it.
     */
    void broadcast(String action) {
        context.sendBroadcast(new Intent(action));
        AppHost.idle();
    }

    /**
     * Heights of the first data set in entry order. The night charts draw one bar per minute, so
     * 230 bars of one height mean 230 minutes.
     */
    static float[] bars(View chartView) {
        IBarDataSet set = ((BarChart) chartView.findViewById(R.id.barChart)).getData().getDataSetByIndex(0);
        float[] y = new float[set.getEntryCount()];
        for (int i = 0; i < y.length; i++) {
            y[i] = set.getEntryForIndex(i).getY();
        }
        return y;
    }

    static int count(float[] values, float value) {
        int n = 0;
        // Exact float comparison; the heights looked for are small whole numbers, which floats
        // hold exactly.
        for (float v : values) if (v == value) n++;
        return n;
    }

    Fragment top() {
        List<Fragment> pages = app.main().getSupportFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    @Test
    public void theSleepCardShowsLastNight() {
        night(0);
        app = AppHost.start();
        View card = card();
        // 340 minutes of light and deep sleep; the two awake stretches are left out.
        assertEquals("5 hours 40 minutes", text(card, R.id.tv_count));
        // 230 deep minutes / 60 = 3.83; on the next line, 110 light minutes / 60 = 1.83.
        assertEquals("3.83 hours", text(card, R.id.tv_bottom_left_num));
        assertEquals("1.83 hours", text(card, R.id.tv_bottom_center_num));
        assertEquals("2 times", text(card, R.id.tv_bottom_right_num));
        // 340 of the default 480 minutes is about 71 percent of the target.
        assertEquals(context.getString(R.string.halfway_finished), text(card, R.id.tv_level));
        assertEquals("Sleep quality poor", text(card, R.id.tv_center_right));
        assertEquals("This week 5.67 hours", text(card, R.id.tv_center_left));

        // With a 5 hour target, 340 of 300 minutes is about 113 percent.
        SPUtils.put(context, "target_sleep", 5);
        broadcast("com.obneno.ring.funsport2.ACTION_TARGET_SLEEP_CHANGED");
        assertEquals("Sleep target 5 hours", text(card, R.id.tv_bottom_des));
        assertEquals(context.getString(R.string.goal_achieved), text(card, R.id.tv_level));
        assertEquals("Sleep quality good", text(card, R.id.tv_center_right));

        // Light from 07:30 to the 08:00 walk adds 30 minutes: 340 + 30 = 370, shown as 6 hours 10.
        row(0, 7, 30, LIGHT, 100);
        row(0, 8, 0, WALK, 150);
        broadcast("com.obneno.ring.funsport2.ACTION_SYNC_END");
        assertEquals("6 hours 10 minutes", text(card, R.id.tv_count));
        // Ten more light minutes, 08:30 to 08:40, reach the card through a different broadcast.
        row(0, 8, 30, LIGHT, 150);
        row(0, 8, 40, WALK, 160);
        broadcast("com.obneno.ring.funsport2.ACTION_ACTION_CHANGED");
        assertEquals("6 hours 20 minutes", text(card, R.id.tv_count));
    }

    @Test
    public void theSleepDetailPagesBackThroughNightsWeeksAndMonths() {
        night(0);
        row(-2, 23, 0, LIGHT, 0);// the night before: one hour light
        // The walk at midnight ends that hour, so the night ending yesterday holds 60 minutes.
        row(-1, 0, 0, WALK, 0);
        // A full night ending on last week's Monday, which the week pages read.
        night(mondayOffset() - 7);
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -2);
        month.set(Calendar.DAY_OF_MONTH, 8);
        // Math.round absorbs a daylight-saving hour, which would leave the millisecond difference
        // a fraction short of or past a whole day.
        int days = (int) Math.round((month.getTimeInMillis() - System.currentTimeMillis()) / 86400000.0);
        night(days);
        Calendar first = (Calendar) month.clone();// a night that ends on the 1st is that month's
        first.set(Calendar.DAY_OF_MONTH, 1);
        int firstDays = (int) Math.round((first.getTimeInMillis() - System.currentTimeMillis()) / 86400000.0);
        // Light from 23:30 on the previous month's last day to 00:30 on the 1st gives one hour in
        // the first bucket.
        row(firstDays - 1, 23, 30, LIGHT, 0);
        row(firstDays, 0, 30, WALK, 0);
        app = AppHost.start();
        card().findViewById(R.id.frame).performClick();
        AppHost.idle();
        Fragment detail = top();
        assertTrue(detail instanceof SleepDetailFragment);

        Fragment nights = SportTest.tab(detail, 0, R.id.rb_day);
        // Night pages count back from 364, last night; 363 is the night before.
        View lastNight = page(nights, 364);
        assertEquals("05:40:00", text(lastNight, R.id.tv_sleep));
        assertEquals("3.83 hours", text(lastNight, R.id.tv_bottom_left_num));
        assertEquals("2 times", text(lastNight, R.id.tv_bottom_right_num));
        float[] minutes = bars(lastNight);
        // Deep minutes are drawn at height 8 and light ones at 5.
        assertEquals(230, count(minutes, 8));
        assertEquals(110, count(minutes, 5));
        View before = page(nights, 363);
        assertEquals("01:00:00", text(before, R.id.tv_sleep));

        Fragment weeks = SportTest.tab(detail, 1, R.id.rb_week);
        // Page 47 is this week: seven bars starting on Monday, so today sits at index
        // -mondayOffset().
        float[] thisWeek = bars(page(weeks, 47));
        assertEquals(7, thisWeek.length);
        assertEquals(340 / 60f, thisWeek[-mondayOffset()], 0.01);
        float[] lastWeek = bars(page(weeks, 46));
        // Index 0 is Monday, where night(mondayOffset() - 7) ended.
        assertEquals(340 / 60f, lastWeek[0], 0.01);

        Fragment months = SportTest.tab(detail, 2, R.id.rb_month);
        // Month pages count back from 23, this month, so 21 is two months back, where night(days)
        // ends on the 8th.
        View earlier = page(months, 21);
        float[] buckets = bars(earlier);
        assertEquals(340 / 60f, buckets[1], 0.01);// days 6 to 11
        assertEquals(1, buckets[0], 0.01);// days 1 to 5
        assertEquals("3.83 hours", text(earlier, R.id.tv_bottom_left_num));
        // The month target is 8 hours times the month's length, for example 248 for a 31-day
        // month.
        assertEquals("(Target " + 8 * month.getActualMaximum(Calendar.DAY_OF_MONTH) + "hours/month)",
                text(earlier, R.id.tvTarget));
        // The hour that starts at 23:30 before the 1st must not land in the previous month's last
        // bucket.
        assertEquals("not the month before's", 0, bars(page(months, 20))[5], 0.01);

        // recreate rebuilds the activity and restores its fragments from saved state.
        app.activity.recreate();// a rotation: each tab comes back once, and only one shows
        AppHost.idle();
        List<Fragment> tabs = top().getChildFragmentManager().getFragments();
        assertEquals(3, tabs.size());
        int shown = 0;
        for (Fragment tab : tabs) if (!tab.isHidden()) shown++;
        assertEquals(1, shown);
    }

    @Test
    public void theSleepCountShowsTheNightWeekAndMonthEvenWhereWeeksStartOnMonday() {
        Locale locale = Locale.getDefault();
        // France starts weeks on Monday; the finally block restores the old default so later tests
        // are unaffected.
        Locale.setDefault(Locale.FRANCE);
        try {
            night(0);
            app = AppHost.start();
            SleepFragment card = (SleepFragment) app.main().getSupportFragmentManager()
                    .findFragmentByTag(HomePageFragment.class.getName()).getChildFragmentManager().getFragments().get(1);
            // The count page takes the card's three totals as its arguments.
            app.main().pushFragment(top(), SleepCountFragment.newInstance(card.getDeepSleepCount(),
                    card.getShallowSleepCount(), card.getAwakeCount()));
            AppHost.idle();
            Fragment count = top();

            View night = page(count, 0);
            assertEquals("05:40:00", text(night, R.id.tv_sleep));
            Fragment nightPage = chartPage(count, 0);
            float[] minutes = bars(nightPage.getView());
            assertEquals("the first segment, light from 01:00, is drawn", 110, count(minutes, 5));
            assertEquals(230, count(minutes, 8));

            page(count, 1);
            float[] week = bars(chartPage(count, 1).getView());
            // Bars run from Monday through today: on a Wednesday mondayOffset() is -2, giving 3
            // bars.
            assertEquals(1 - mondayOffset(), week.length);
            assertEquals(340 / 60f, week[week.length - 1], 0.01);

            page(count, 2);
            float[] month = bars(chartPage(count, 2).getView());
            int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            float expected = 0;
            for (float v : month) expected += v;
            // The whole month holds only last night's 340 minutes.
            assertEquals(340 / 60f, expected, 0.01);
            assertEquals(6, month.length);
            XAxis axis = ((BarChart) chartPage(count, 2).getView().findViewById(R.id.barChart)).getXAxis();
            String labels = "";
            for (float value : axis.getLabelValues()) labels += axis.getFormattedLabel(value) + " ";
            assertEquals("every bar has its label", "1-5 6-11 12-17 18-23 24-29 30-月末 ", labels);
            // Buckets cover days 1-5, 6-11, 12-17, 18-23, 24-29 and 30 onward, so for example the
            // 14th falls in index 2.
            assertEquals(340 / 60f, month[today <= 5 ? 0 : today <= 11 ? 1 : today <= 17 ? 2 : today <= 23 ? 3 : today <= 29 ? 4 : 5], 0.01);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The chart fragment inside the sleep count's page at this index. */
    static Fragment chartPage(Fragment count, int index) {
        for (Fragment page : count.getChildFragmentManager().getFragments()) {
            // Pages are matched by their "extra" argument rather than list position; null slots
            // are skipped.
            if (page != null && page.getArguments().getInt("extra") == index) {
                return page.getChildFragmentManager().getFragments().get(0);
            }
        }
        // Thrown when the pager has not built a page for this index.
        throw new AssertionError("no page " + index);
    }

    @Test
    public void theNightWindowAndTheWeeksEdges() {
        row(-1, 20, 30, DEEP, 0);// before 21:00: not last night
        // Light from 21:01 to the 22:01 walk is the one hour the card counts.
        row(-1, 21, 1, LIGHT, 0);
        row(-1, 22, 1, WALK, 0);
        row(0, 8, 59, DEEP, 0);
        row(0, 9, 30, WALK, 0);// after 08:59: not last night
        row(mondayOffset(), 2, 0, LIGHT, 0);// the night ending this Monday is this week's
        row(mondayOffset(), 3, 0, WALK, 0);
        row(mondayOffset() - 1, 2, 0, DEEP, 0);// the night ending last Sunday is not
        row(mondayOffset() - 1, 4, 0, WALK, 0);
        app = AppHost.start();
        // On a Monday the Monday rows below are themselves last night, so only the week total is
        // checked in both cases.
        if (mondayOffset() != 0) {
            assertEquals("1 hours 0 minutes", text(card(), R.id.tv_count));
            assertEquals("1 hours", text(card(), R.id.tv_bottom_center_num));
            assertEquals("This week 2 hours", text(card(), R.id.tv_center_left));
        } else {// today is Monday: last night is the Monday's
            assertEquals("This week 2 hours", text(card(), R.id.tv_center_left));
        }
        // Neither deep stretch lies in last night's window, so deep sleep stays at 0.
        assertEquals("0 hours", text(card(), R.id.tv_bottom_left_num));
    }
}
