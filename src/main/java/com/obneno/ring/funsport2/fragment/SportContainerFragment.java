/*
 * Holds a ViewPager whose page count comes from the Constant limit matching the type argument. Any
 * type other than 0 or 1 is treated as month. Pages are built by getPage, which
 * SleepContainerFragment overrides to put sleep pages in the same pager. Instances must be made
 * through newInstance so that the type argument is set.
 */
package com.obneno.ring.funsport2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.constant.Constant;

/**
 * One tab of the sport detail: a pager of day (0), week (1) or month (2) pages. The last page is
 * the current period; paging back shows earlier ones.
 */
public class SportContainerFragment extends BaseFragment {
    private static final String TYPE = "type";

    public static SportContainerFragment newInstance(int type) {
        return withType(new SportContainerFragment(), type);
    }

    /**
     * Generic so that subclasses reuse the same argument key and get their own type back from
     * newInstance.
     */
    static <T extends SportContainerFragment> T withType(T fragment, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_container;
    }

    @Override
    protected void init() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = (ViewPager) view;
        final int type = getArguments().getInt(TYPE);
        final int count = type == 0 ? Constant.MAX_DAY : type == 1 ? Constant.MAX_WEEK : Constant.MAX_MONTH;
        // A state adapter destroys pages scrolled out of reach and saves their state, which keeps
        // memory bounded across many periods.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return getPage(type, position);
            }

            @Override
            public int getCount() {
                return count;
            }
        });
        // Opens on index count - 1 without animation, so earlier periods lie to the left.
        viewPager.setCurrentItem(count - 1, false);
    }

    protected Fragment getPage(int type, int position) {
        if (type == 0) {
            return SportDayFragment.newInstance(position);
        }
        return type == 1 ? SportWeekFragment.newInstance(position) : SportMonthFragment.newInstance(position);
    }
}
