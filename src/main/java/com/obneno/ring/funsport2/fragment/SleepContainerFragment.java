package com.obneno.ring.funsport2.fragment;

import android.support.v4.app.Fragment;

/**
 * One tab of the sleep detail: the same pager as the sport detail's, of sleep pages.
 */
public class SleepContainerFragment extends SportContainerFragment {
    public static SleepContainerFragment newInstance(int type) {
        return withType(new SleepContainerFragment(), type);
    }

    @Override
    protected Fragment getPage(int type, int position) {
        if (type == 0) {
            return SleepDayFragment.newInstance(position);
        }
        return type == 1 ? SleepWeekFragment.newInstance(position) : SleepMonthFragment.newInstance(position);
    }
}
