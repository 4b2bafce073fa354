/*
 * Robolectric tests that open the share page for home cards and check what the sharing layer
 * records. openShare starts the app through AppHost, turns the home pager to a card and clicks its
 * share button. The page it returns goes to shareTo, which clicks a platform button and compares
 * the platform and image that UMShareAPI kept against the card's centre view. The app field is set
 * either by openShare or by the test itself, and top() reads it, so the app must be started before
 * either is used. The last test drives the Google Fit switches and reads back the preference and
 * the connection-state broadcast.
 */
package com.obneno.ring.funsport2.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.ThirdParty.GFitApi;
import com.obneno.ring.funsport2.host.AppHost;
import com.obneno.ring.funsport2.model.BloodPressureModel;
import com.obneno.ring.funsport2.model.HeartRateModel;
import com.obneno.ring.funsport2.utils.SPUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.obneno.ring.funsport2.service.AlertsTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Obtained from the same Robolectric application as context; shareTo clears and reads its
     * lastImage and lastPlatform fields.
     */
    final UMShareAPI shares = UMShareAPI.get(context);
    AppHost app;

    /**
     * The pager jumps without animation so the card is current at once. The first idle settles the
     * page before the click, and idleFor lets the pushed share page appear, which top() then
     * returns as the newest fragment.
     */
    View openShare(int card) {
        app = AppHost.start();
        ((ViewPager) app.main().findViewById(R.id.viewPager)).setCurrentItem(card, false);
        AppHost.idle();
        app.main().findViewById(R.id.tv_share).performClick();
        AppHost.idleFor(1);
        return top().getView();
    }

    /**
     * The newest fragment is the last one the support manager lists; an empty list would throw
     * here.
     */
    Fragment top() {
        List<Fragment> pages = app.main().getSupportFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    void shareTo(View page, int platform, SHARE_MEDIA expected) {
        // Cleared first so an image left from an earlier share cannot satisfy the size checks; if
        // the click records no image, the width check throws instead.
        shares.lastImage = null;
        page.findViewById(platform).performClick();
        AppHost.idle();
        View card = page.findViewById(R.id.rlCenter);
        assertEquals(expected, shares.lastPlatform);
        assertEquals(card.getWidth(), shares.lastImage.getWidth());
        assertEquals(card.getHeight(), shares.lastImage.getHeight());
        assertNull("the listener got the result and let the card's image go", card.getDrawingCache());
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void sharesTheStepsCard() {
        // Set before openShare so the card reads the 10000 target when it is built.
        SPUtils.put(context, "target_steps", 10000);
        View page = openShare(0);
        assertEquals("0 steps", text(page, R.id.tv_count));
        assertEquals("Step target\n10000 steps", text(page, R.id.tv_target));
        Spanned calories = (Spanned) ((TextView) page.findViewById(R.id.tv_bottom_center_num)).getText();
        assertEquals("0 KCal", calories.toString());
        // In "0 KCal" index 1 is the space, so a first colour span starting there covers " KCal"
        // and leaves the number alone.
        assertEquals("the whole unit is grey", 1, calories.getSpanStart(calories.getSpans(0, 6, ForegroundColorSpan.class)[0]));
        shareTo(page, R.id.ll_qq, SHARE_MEDIA.QQ);
        // A second share from the same page checks that the first one left nothing behind.
        shareTo(page, R.id.ll_wechat_circle, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    @Test
    public void sharesTheSleepCard() {
        View page = openShare(1);
        assertEquals("0 hours 0 minutes", text(page, R.id.tv_count));
        // No sleep target is stored, so this is the default the page falls back to.
        assertEquals("Sleep target\n8 hours", text(page, R.id.tv_target));
        shareTo(page, R.id.ll_wechat, SHARE_MEDIA.WEIXIN);
        shareTo(page, R.id.ll_weibo, SHARE_MEDIA.SINA);
    }

    @Test
    public void theHeartAndBloodPressureCardsShowTheLastReadings() {
        HeartRateModel hr = new HeartRateModel();
        hr.setHeartRate(64);
        hr.save();
        hr = new HeartRateModel();
        hr.setHeartRate(71);
        // Saved after the 64 reading, so 71 is the one the heart card must show.
        hr.save();
        BloodPressureModel bp = new BloodPressureModel();
        bp.setSystolic(118);
        bp.setDiastolic(76);
        bp.save();
        app = AppHost.start();
        // Pushed directly with a type key instead of through the home pager.
        app.main().pushFragment(null, ShareFragment.newInstance("heart", null));
        AppHost.idle();
        assertEquals("71", text(top().getView(), R.id.tv_count));
        // Popped first so top() returns the blood pressure page and not the heart one.
        app.main().popFragment();
        AppHost.idle();
        app.main().pushFragment(null, ShareFragment.newInstance("blood_pressure", null));
        AppHost.idle();
        // The card must show exactly the model's own toString text.
        assertEquals(bp.toString(), text(top().getView(), R.id.tv_count));
    }

    @Test
    public void googleFitConnectsAndTurnsOff() throws Exception {
        app = AppHost.start();
        app.main().gFitInit();
        AppHost.idle();
        // Each default passed to SPUtils.get and getIntExtra differs from the expected value, so
        // an unset preference or a missing extra fails the check.
        assertEquals(2, SPUtils.get(context, "enable_google_fit", 0));
        assertEquals(2, last("com.yoho.ring.bluetooth.le.ACTION_GOOGLE_FIT_CONNECTION_STATE").getIntExtra("conn_state", -1));

        app.main().gFitDisable();
        AppHost.idle();
        assertEquals(0, SPUtils.get(context, "enable_google_fit", 2));
        assertEquals(0, last("com.yoho.ring.bluetooth.le.ACTION_GOOGLE_FIT_CONNECTION_STATE").getIntExtra("conn_state", -1));

        app.main().gFitStart();
        AppHost.idle();
        assertEquals(2, SPUtils.get(context, "enable_google_fit", 0));

        // a suspended connection counts as off, in the pref and in the broadcast alike
        java.lang.reflect.Field field = app.main().getClass().getDeclaredField("gFit");
        // The gFit field is private; setAccessible lets the test fire the suspension callback
        // directly.
        field.setAccessible(true);
        ((GFitApi) field.get(app.main())).onConnectionSuspended(1);
        // Checked without idling, so the callback call itself must already have updated both the
        // preference and the broadcast.
        assertEquals(0, SPUtils.get(context, "enable_google_fit", 2));
        assertEquals(0, last("com.yoho.ring.bluetooth.le.ACTION_GOOGLE_FIT_CONNECTION_STATE").getIntExtra("conn_state", -1));
    }
}
