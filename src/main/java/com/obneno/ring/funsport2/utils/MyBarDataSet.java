/*
 * A bar data set that chooses each bar's color from its y value instead of by the bar's position
 * in the color list.
 */
package com.obneno.ring.funsport2.utils;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class MyBarDataSet extends BarDataSet {


    public MyBarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    public int getColor(int index) { // 根据条目的 y 值选择颜色
        // A y of 8 takes color 0, a y of 5 takes color 1, and any other value takes color 2, so
        // the set needs at least three colors.
        return getEntryForIndex(index).getY() == 8 ? mColors.get(0) :
                getEntryForIndex(index).getY() == 5 ? mColors.get(1) :
                        getEntryForIndex(index).getY() == 3 ? mColors.get(2) : mColors.get(2);
    }
}
