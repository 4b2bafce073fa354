/*
 * Shows a sleep-statistics screen with a back header and three pages (day, week, month) that are
 * kept in step with a radio group. newInstance stores the deep, shallow and awake values in the
 * arguments, and initViewPager hands that same Bundle to every child page along with its index 0
 * to 2. Checking a radio button moves the pager to the matching page, and selecting a page checks
 * the matching button. The cycle stops because the second step targets what is already selected.
 * init configures the header before the pager and uses the bound view fields throughout.
 */
package com.obneno.ring.funsport2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obneno.ring.funsport2.R;

import java.util.ArrayList;
import java.util.List;

public class SleepCountFragment extends BaseFragment {

    private static final String DEEP = "deepSleep";
    private static final String SHALLOW = "shallowSleep";
    private static final String AWAKE = "awake";

    @BindView(R.id.tv_left)
    TextView tvLeft;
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
    @BindView(R.id.rl_background)
    RelativeLayout rl_background;

    /**
     * Example: newInstance(120, 300, 2) yields a fragment whose arguments hold 120 and 300 as
     * longs and 2 as an int under the three key constants.
     */
    public static SleepCountFragment newInstance(long deep, long shallow, int awake) {
        SleepCountFragment sleepCountFragment = new SleepCountFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(DEEP, deep);
        bundle.putLong(SHALLOW, shallow);
        bundle.putInt(AWAKE, awake);
        sleepCountFragment.setArguments(bundle);
        return sleepCountFragment;
    }

    @Override protected int getResourceId() {
        return R.layout.fragment_sleep_count;
    }

    @Override protected void init() {
        initTitle();
        initViewPager();
    }

    private void initTitle() {
        // Both the back text here and the arrow through onClick() pop this fragment.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                popFragment();
            }
        });
        tvLeft.setText(getString(R.string.back));
        ivLeft.setImageResource(R.drawable.arrow_left_black);

        tvTitle.setText(getString(R.string.sleep_detial));
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        // Consume clicks so they do not reach the views underneath
        rl_background.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });

        // Day is checked before the listener is registered, so this initial check does not call
        // changeSelectedContent.
        rbDay.setChecked(true);
        rgDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeSelectedContent(checkedId);
            }
        });
    }

    private void initViewPager() {
        Bundle arguments = getArguments();
        final List<Fragment> fragments = new ArrayList<>();
        // Index 0, 1 and 2 select day, week and month, matching the positions used in
        // changeSelectedTitle and changeSelectedContent.
        fragments.add(SleepCountChildFragment.newInstance(0, arguments));
        fragments.add(SleepCountChildFragment.newInstance(1, arguments));
        fragments.add(SleepCountChildFragment.newInstance(2, arguments));

        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override public Fragment getItem(int position) {
                // The adapter returns the prebuilt instances from the list instead of creating new
                // pages.
                return fragments.get(position);
            }

            @Override public int getCount() {
                return fragments.size();
            }
        });
        // With a limit equal to the page count (3), all three pages stay alive while swiping.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Only selection is handled; it drives the radio group back from the pager.
            @Override public void onPageSelected(int position) {
                changeSelectedTitle(position);
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Any position outside 0 to 2 leaves the radio group unchanged.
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
            default:
                break;
        }
    }

    /**
     * Any id other than the three buttons leaves the pager where it is.
     */
    private void changeSelectedContent(int checkedId) {
        switch (checkedId) {
            case R.id.rb_day:
                viewPager.setCurrentItem(0);
                break;

            case R.id.rb_week:
                viewPager.setCurrentItem(1);
                break;

            case R.id.rb_month:
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * Called through the generated binder's debounced listener on the arrow, not through
     * initTitle.
     */
    @OnClick(R.id.iv_left)
    public void onClick() {
        popFragment();
    }
}
