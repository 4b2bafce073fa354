/*
 * Shows a sleep detail screen: a title bar with a back control, and a day, week and month radio
 * group that switches among three child SleepContainerFragment pages in one container. Each page
 * is created only when its tab is first chosen, then cached in the fragments map under its tab
 * index and added with the matching tag. Restored children are put back in that cache, so they are
 * reused. Every switch hides all cached pages in the same transaction that shows or adds the
 * chosen one, so one page stays visible.
 */
package com.obneno.ring.funsport2.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obneno.ring.funsport2.R;

import java.util.HashMap;
import java.util.Map;

public class SleepDetailFragment extends BaseFragment {


    private static final String AWAKE = "awake";
    private static final String SHALLOW = "shallowSleep";
    private static final String DEEP = "deepSleep";
    /**
     * Position in this array is the tab index, which is also the argument given to
     * SleepContainerFragment.newInstance for that tab.
     */
    private static final String[] FRAGMENT_TAG = {"day", "month", "year"};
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
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.rl_background)
    RelativeLayout rl_background;
    /**
     * Keyed by tab index 0 to 2; a missing key returns null, which tells selectTab to create and
     * add the page.
     */
    private Map<Integer, Fragment> fragments = new HashMap<>();

    public static SleepDetailFragment newInstance() {
        return new SleepDetailFragment();
    }
    @Override
    protected int getResourceId() {
        return R.layout.fragment_sleep_detail;
    }

    @Override
    protected void init() {
        // Tabs that the child manager restored, after a rotation say, are cached again, so none
        // is added a second time.
        for (int i = 0; i < FRAGMENT_TAG.length; i++) {
            Fragment restored = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG[i]);
            if (restored != null) fragments.put(i, restored);
        }
        initTitle();
        // rbDay is checked before the group's listener is attached, so no change callback fires
        // and the first page must be selected here.
        selectTab(0);
    }

    private void initTitle() {
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popFragment();
            }
        });
        tvLeft.setText(getString(R.string.back));
        ivLeft.setImageResource(R.drawable.arrow_left_black);
        tvTitle.setText(getString(R.string.sleep_detial));
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        // Setting a listener makes the background clickable, so taps on it are consumed here and
        // do not reach views behind this fragment.
        rl_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rbDay.setChecked(true);
        rgDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button, which changeSelectedContent maps to a
                // tab index.
                changeSelectedContent(i);
            }
        });
    }

    private void selectTab(int index) {
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fragments.get(index);
        FragmentTransaction ft = fm.beginTransaction();
        // Hiding every cached page first means that going from tab 0 to tab 2 hides page 0 and
        // then adds or shows page 2 in one commit.
        hiddenFragment(ft);
        if (fragment == null) {
            switch (index) {
                case 0:
                    fragment = SleepContainerFragment.newInstance(0);
                    break;
                case 1:
                    fragment = SleepContainerFragment.newInstance(1);
                    break;
                case 2:
                    fragment = SleepContainerFragment.newInstance(2);
                    break;
            }
            fragments.put(index, fragment);
            ft.add(container.getId(), fragment, FRAGMENT_TAG[index]);
        } else {
            //避免创建overlap fragment
            ft.show(fragment);
        }
        ft.commit();
    }

    private void hiddenFragment(FragmentTransaction transaction) {
        // The bound of 3 matches the number of tags and tab indices.
        for (int i = 0; i < 3; i++) {
            Fragment fragment = fragments.get(i);
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }

    private void changeSelectedContent(int id) {
        // Any other id, such as -1 when the group is cleared, matches no case and leaves the
        // visible page unchanged.
        switch (id) {
            case R.id.rb_day:
                selectTab(0);
                break;
            case R.id.rb_week:
                selectTab(1);
                break;
            case R.id.rb_month:
                selectTab(2);
                break;
        }
    }

    /**
     * The back arrow and the back text both lead to popFragment.
     */
    @OnClick(R.id.iv_left)
    public void onClick() {
        popFragment();
    }
}
