/*
 * Turns a step count into distance in kilometres or miles, and into calories, as strings cut to at
 * most two decimals. Each Context-taking method reads the "new_formula" preference to choose
 * between a fixed-stride formula and a height-based one. Height and weight come from preferences,
 * defaulting to 168 and 55. All methods share one DecimalFormat and set it to round down before
 * formatting.
 */
package com.obneno.ring.funsport2.utils;

import android.content.Context;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class SportCalculateUtils {

    /*
     旧公式：   运动里程   =   运动步数 * 0.6* 0.001（单位：公里）
               热量消耗   =   运动步数 * 0.04 kcal（单位：千卡）
     【APP应用按照国际通用计算方式：1千卡=1大卡】

    新公式：   运动里程   =   身高 *运动步数 *0.41/1000 /100 （单位：公里）
    热量消耗   =   身高 *运动步数 *0.41 *体重 *1.036/100000   （单位：千卡）
    【以此公式为准】

     */

    public static DecimalFormat twoDecimalFormat = new DecimalFormat("#.##");

    // 运动里程
    public static String kmCount(Context cxt, float step) {
        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        String km = "";
        if ((Boolean) SPUtils.get(cxt, "new_formula", false)) {
            // 新公式
            int height = (int) SPUtils.get(cxt, "user_height", 168);
            km = kmCount_New(step, height);
        } else {
            // 旧公式
            km = twoDecimalFormat.format((step * 0.6) * 0.001).replace(",", ".");
        }
        return km;
    }

    public static String kmCount_New(float step, int height) {
        // The formatter is shared and mutable, so each method sets round-down again before
        // formatting.
        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        // Height in cm times steps times 0.41, converted to km. For example, 168 cm and 10000
        // steps give 6.888, shown as "6.88" because rounding is down.
        return twoDecimalFormat.format(height * step * 41 / 100 / 1000 / 100).replace(",", ".");
    }

    // 运动距离（英里）
    public static String milesCount(Context cxt, float step) {
        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        String miles = "";
        if ((Boolean) SPUtils.get(cxt, "new_formula", false)) {
            // 新公式
            int height = (int) SPUtils.get(cxt, "user_height", 168);
            miles = milesCount_New(step, height);
        } else {
            // 旧公式
            miles = twoDecimalFormat.format((step * 0.6) * 0.001 * 0.62).replace(",", ".");
        }
        return miles;
    }

    public static String milesCount_New(float step, int height) {
        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        // Same as kmCount_New scaled by 0.62: 6.888 becomes 4.27056, shown as "4.27".
        return twoDecimalFormat.format((height * step * 41 / 100 / 1000 / 100) * 0.62).replace(",", ".");
    }

    // 运动热量
    public static String calorieCount(Context cxt, float step) {
        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        String calorie = "";
        if ((Boolean) SPUtils.get(cxt, "new_formula", false)) {
            // 新公式
            int height = (int) SPUtils.get(cxt, "user_height", 168);
            int weight = (int) SPUtils.get(cxt, "user_weight", 55);
            // step is truncated to int before the height-based calorie formula, so any fraction is
            // dropped.
            calorie = calorieCount_New((int) step, height, weight);
        } else {
            // 旧公式
            calorie = (twoDecimalFormat.format(step * 0.04) + " KCal").replace(",", ".");
        }
        return calorie;
    }

    public static String calorieCount_New(int step, int height, int weight) {
        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        // Worked in double and cut to two decimals. For example, 10000 steps, 168 cm and 55 kg give
        // 392.478, shown as "392.47 KCal".
        return twoDecimalFormat.format((double) step * height * 41 / 100 * weight / 100000 * 1036 / 1000).replace(",", ".") + " KCal";
    }
}
