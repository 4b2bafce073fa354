/*
 * Starts the app under Robolectric and checks the first screen. The home fragment holds a step
 * card and a sleep card, both dated today, showing zero counts and the default targets, and the
 * connect label is visible.
 */
package com.obneno.ring.funsport2;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.obneno.ring.funsport2.fragment.HomePageFragment;
import com.obneno.ring.funsport2.fragment.SleepFragment;
import com.obneno.ring.funsport2.fragment.SportFragment;
import com.obneno.ring.funsport2.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsToTheHomeScreenWithBothCardsForToday() {
        AppHost app = AppHost.start();
        // The home fragment is found with its class name as tag, and the cards are its child
        // fragments, step card first.
        HomePageFragment home = (HomePageFragment) app.main().getSupportFragmentManager()
                .findFragmentByTag(HomePageFragment.class.getName());
        List<Fragment> cards = home.getChildFragmentManager().getFragments();
        // Today's date in the same yyyy-MM-dd form the cards print.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        View steps = cards.get(0).getView();
        assertTrue(cards.get(0) instanceof SportFragment);
        assertEquals(today, text(steps, R.id.tv_time));
        assertEquals("0 steps", text(steps, R.id.tv_count));
        assertEquals("Step target 8000 steps", text(steps, R.id.tv_bottom_des));

        View sleep = cards.get(1).getView();
        assertTrue(cards.get(1) instanceof SleepFragment);
        assertEquals(today, text(sleep, R.id.tv_time));
        assertEquals("0 hours 0 minutes", text(sleep, R.id.tv_count));
        assertEquals("Sleep target 8 hours", text(sleep, R.id.tv_bottom_des));

        // No ring is set up in this test, and tv_connect is expected visible.
        assertEquals(View.VISIBLE, app.main().findViewById(R.id.tv_connect).getVisibility());
    }

    /**
     * Reads the text of the view with this id under root; that view must be a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
