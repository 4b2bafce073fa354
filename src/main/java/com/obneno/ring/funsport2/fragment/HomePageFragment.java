/*
 * Builds the home screen in onViewCreated: a two-page ViewPager holding the sport and sleep
 * fragments, dot indicators kept in step with the page, and click handling for each view listed in
 * ENTRIES. onClick either pushes a settings page through BaseFragment.pushFragment, starts an
 * activity, or opens a Bluetooth chooser that stores the chosen address and asks MainActivity to
 * connect. Sharing reads its figures straight from the two card fragments, so what it shares
 * depends on the pager's current page.
 */
package com.obneno.ring.funsport2.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.activity.AddAlarmActivity;
import com.obneno.ring.funsport2.activity.RegisterActivity;
import com.obneno.ring.funsport2.utils.SPUtils;
import com.obneno.ring.funsport2.view.IndicatorViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page: the steps card and the sleep card in a pager with its dots, and one entry for
 * each page the user can open from here. Both cards stay alive while the home page lives.
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Ids of the clickable entries. Each one must exist in fragment_home, because onViewCreated
     * calls setOnClickListener on every id without a null check.
     */
    private static final int[] ENTRIES = {R.id.tv_connect, R.id.tv_profile, R.id.tv_display,
            R.id.tv_notify, R.id.tv_alarm, R.id.tv_share, R.id.tv_register};

    /**
     * Created once together with the home page, so the pager adapter always hands out these same
     * instances and onClick can read their figures.
     */
    private final SportFragment sportFragment = SportFragment.newInstance();
    private final SleepFragment sleepFragment = SleepFragment.newInstance();
    private ViewPager viewPager;

    public static HomePageFragment newInstance() {
        return new HomePageFragment();
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void init() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewPager);
        // Uses the child fragment manager because the cards are nested inside this fragment.
        // Position 0 is the sport card and every other position is the sleep card.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? sportFragment : sleepFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // Creates two dots with the first one selected, matching the pager's starting page 0.
        final List<ImageView> dots = IndicatorViewHelper.createIndexLayout(getContext(), 2, 0,
                view.findViewById(R.id.ll_indicator));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // When a page is selected, the highlighted dot moves to the new page index.
                IndicatorViewHelper.setIndicator(position, dots);
            }
        });
        for (int id : ENTRIES) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_connect:
                showRingChooser();
                break;
            case R.id.tv_profile:
                pushFragment(UserInfoFragment.newInstance());
                break;
            case R.id.tv_display:
                pushFragment(DisplaySettingFragment.newInstance());
                break;
            case R.id.tv_notify:
                pushFragment(NotificationSettingFragment.newInstance());
                break;
            case R.id.tv_alarm:
                AddAlarmActivity.start(getContext(), null);
                break;
            case R.id.tv_share:
                // Page 0 shares the step count. The sleep page shares the deep, shallow and awake
                // counts in that order, with the first two narrowed by an int cast.
                if (viewPager.getCurrentItem() == 0) {
                    pushFragment(ShareFragment.newInstance("sport", new int[]{sportFragment.getSteps()}));
                } else {
                    pushFragment(ShareFragment.newInstance("sleep", new int[]{(int) sleepFragment.getDeepSleepCount(),
                            (int) sleepFragment.getShallowSleepCount(), sleepFragment.getAwakeCount()}));
                }
                break;
            case R.id.tv_register:
                RegisterActivity.start(getContext());
                break;
            default:
                break;
        }
    }

    /**
     * Lists the phone's paired devices; the chosen ring is saved as the one to connect to at
     * start, and connected now.
     */
    private void showRingChooser() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The two lists are parallel and filled in the same loop, so the dialog's index which
        // picks the matching address. Each name shows the device name followed by its address.
        final List<String> addresses = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // With no Bluetooth adapter both lists stay empty and the dialog opens with no items.
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                addresses.add(device.getAddress());
                names.add(device.getName() + "  " + device.getAddress());
            }
        }
        new MaterialDialog.Builder(getContext())
                .title(R.string.connect_ring)
                .items(names)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        String address = addresses.get(which);
                        // The address is stored under target_address and auto_connect is set to
                        // true before connectToBLE is called.
                        SPUtils.put(getContext(), "target_address", address);
                        SPUtils.put(getContext(), "auto_connect", true);
                        mainActivity.connectToBLE(address);
                    }
                })
                .show();
    }
}
