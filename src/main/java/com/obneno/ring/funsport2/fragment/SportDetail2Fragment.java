/*
 * Sport-detail screen with a back title bar and a three-button radio group that switches among
 * three SportContainerFragment pages, indexes 0 to 2, shown in one container. Pages are created
 * the first time they are selected, cached by index in fragments, and tagged so the child manager
 * can hand them back after a restore. Each switch hides every cached page and then shows or adds
 * the chosen one in a single transaction. init relies on the view fields already being bound, and
 * it re-caches restored pages before it selects tab 0.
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

public class SportDetail2Fragment extends BaseFragment {
    private static final String AWAKE = "awake";
    private static final String DEEP = "deepSleep";
    private static final String SHALLOW = "shallowSleep";
    /**
     * Tag for each tab index, used both when a page is added and when it is looked up after a
     * restore.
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
     * Tab index to page; entries are only ever added, so each index keeps at most one instance for
     * the fragment's life.
     */
    private Map<Integer, Fragment> fragments = new HashMap<>();


    public static SportDetail2Fragment newInstance() {
        return new SportDetail2Fragment();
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
        selectTab(0);
    }


    private void initTitle() {
        tvLeft.setText(getString(R.string.back));
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFragment();
            }
        });
        // Setting any listener makes the background clickable, so touches on it are consumed here
        // instead of reaching views beneath.
        rl_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ivLeft.setImageResource(R.drawable.arrow_left_black);
        tvTitle.setText(getString(R.string.sport_detial));
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        // Checked before the listener below is attached, so it starts no transaction; init then
        // shows tab 0 by calling selectTab itself.
        rbDay.setChecked(true);
        rgDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeSelectedContent(checkedId);
            }
        });
    }

    private void selectTab(int index) {
        FragmentManager fm = getChildFragmentManager();
        // A null result means this tab has never been shown, and neither init's restore scan nor
        // an earlier call put it in the cache.
        Fragment fragment = fragments.get(index);

        FragmentTransaction ft = fm.beginTransaction();
        //all fragment hidden is base
        hiddenFragment(ft);

        if (fragment == null) {
            switch (index) {
                case 0:
                    fragment = SportContainerFragment.newInstance(0);
                    break;
                case 1:
                    fragment = SportContainerFragment.newInstance(1);
                    break;
                case 2:
                    fragment = SportContainerFragment.newInstance(2);
                    break;
                default:
                    break;
            }

            fragments.put(index, fragment);
            // Adding with the tag lets the restore loop in init find this page again after the
            // child manager rebuilds it.
            ft.add(container.getId(), fragment, FRAGMENT_TAG[index]);
        } else {
            ft.show(fragment);
        }
        ft.commit();
    }

    private void hiddenFragment(FragmentTransaction transaction) {
        // Walks the same three indexes that FRAGMENT_TAG covers, skipping tabs not yet created.
        for (int i = 0; i < 3; i++) {
            Fragment fragment = fragments.get(i);
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }

    }

    /**
     * Maps the checked radio button's id to its tab index; any other id changes nothing.
     */
    private void changeSelectedContent(int resId) {
        switch (resId) {
            case R.id.rb_day:
                selectTab(0);
                break;
            case R.id.rb_week:
                selectTab(1);
                break;
            case R.id.rb_month:
                selectTab(2);
                break;
            default:
                break;

        }
    }


    /**
     * The arrow icon pops the screen, the same as the back text set up in initTitle.
     */
    @OnClick(R.id.iv_left)
    public void onClick() {
        popFragment();
    }
}
