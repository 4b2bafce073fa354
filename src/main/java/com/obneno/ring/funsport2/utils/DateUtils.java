/*
 * Returns today, this week's first and last day, and this month's first and last day as
 * "yyyy-MM-dd" strings. All of them are formatted through one shared static SimpleDateFormat.
 * Weeks run from Sunday to Saturday.
 */
package com.obneno.ring.funsport2.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * 获取今天的日期
     */
    public static String getTodayDate() {
        return sdf.format(new Date());
    }

    /**
     * 获取本周的第一天
     */
    public static String getFirstDayOfWeek() {
        Calendar now = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so stepping back DAY_OF_WEEK minus
        // 1 days lands on Sunday. For example, a Wednesday (4) steps back 3 days.
        int delta = -now.get(Calendar.DAY_OF_WEEK)+1;
        now.add(Calendar.DAY_OF_MONTH, delta);
        return sdf.format(now.getTime());
    }

    /**
     * 获取本周的最后一天
     */
    public static String getLastDayOfWeek() {
        Calendar now = Calendar.getInstance();
        int delta = -now.get(Calendar.DAY_OF_WEEK)+1;
        now.add(Calendar.DAY_OF_MONTH, delta);
        // Six single-day steps from that Sunday reach Saturday, rolling into the next month or
        // year where needed.
        for (int i = 0; i < 6; i++) {
            now.add(Calendar.DAY_OF_MONTH, 1);
        }
        return sdf.format(now.getTime());
    }

    /**
     * 获取本月的第一天
     */
    public static String getFirstDayOfMonth() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Adding zero months leaves the date unchanged.
        calendar.add(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return sdf.format(calendar.getTime());
    }

    /**
     * 获取本月的最后一天
     */
    public static String getLastDayOfMonth() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // getActualMaximum respects month length, for example 29 for February in a leap year and
        // 30 for April.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return sdf.format(calendar.getTime());
    }
}
