/*
 * Checks the profile page against a simulated ring and the fake Backend. Each test starts the app
 * connected, opens the page from a home entry and makes edits through its dialogs. Results are
 * read back from the page, the prefs, the ring's last packets, the server's stored user and its
 * updateUserInfo requests. loggedIn seeds both the server and the app's user model before opening.
 * The photo test adds an album pick, an upload and an image load.
 */
package com.obneno.ring.funsport2.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.app.MyApplication;
import com.obneno.ring.funsport2.host.AppHost;
import com.obneno.ring.funsport2.host.Backend;
import com.obneno.ring.funsport2.host.Ring;
import com.obneno.ring.funsport2.model.UserModel;
import com.obneno.ring.funsport2.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.obneno.ring.funsport2.service.RingTest.broadcasts;
import static com.obneno.ring.funsport2.service.RingTest.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Address of the simulated ring, saved as the auto-connect target in open.
     */
    static final String ADDRESS = "C0:FF:EE:00:00:07";
    final Context context = RuntimeEnvironment.getApplication();
    final Backend backend = Backend.fresh();
    Ring ring;
    AppHost app;
    View page;

    /** Starts the app with a ring connected and opens a page from the home page's entry. */
    void open(int entry) {
        ring = Ring.paired("MS1020", ADDRESS, "20.4A.01.00");
        SPUtils.put(context, "auto_connect", true);
        SPUtils.put(context, "target_address", ADDRESS);
        app = AppHost.start();
        AppHost.idleFor(5);
        // Writes from connecting are dropped so last() later sees only what the page sent.
        ring.written.clear();
        app.main().findViewById(entry).performClick();
        AppHost.idle();
        List<Fragment> pages = app.main().getSupportFragmentManager().getFragments();
        // The page opened is the newest fragment in the activity's manager.
        page = pages.get(pages.size() - 1).getView();
    }

    String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Opens a row's picker, picks the value and confirms. */
    void pick(int row, int value) {
        AppHost.idle();
        page.findViewById(row).performClick();
        // The picker dialog is the latest one shown; its NumberPicker takes the value and
        // tv_positive confirms it.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(value);
        dialog.findViewById(R.id.tv_positive).performClick();
        AppHost.idle();
    }

    /**
     * Returns the last recorded updateUserInfo request, or null when none was sent.
     */
    Map<String, String> lastUpdate() {
        Map<String, String> update = null;
        for (Map<String, String> request : backend.requests) {
            if (request.get("path").equals("easydevice/user/updateUserInfo")) update = request;
        }
        return update;
    }

    /** A registered user, logged in as the login reply leaves it. */
    void loggedIn() {
        Map<String, String> user = new HashMap<>();
        user.put("user_id", "7");
        user.put("nick_name", "Ada");
        user.put("sex", "1");
        user.put("age", "36");
        user.put("height", "165");
        user.put("weight", "58");
        user.put("steps", "9000");
        user.put("unit", "kilometers");
        user.put("header_img", "");
        backend.users.put("13700000007", user);
        // The map goes through Gson so the app's UserModel gets the same field values the server
        // holds.
        MyApplication.getInstance().setUserModel(new Gson().fromJson(new Gson().toJson(user), UserModel.class));
        // The token the app sends with its updates, checked against the server's request below.
        SPUtils.put(context, "token", "t0k3n");
    }

    @Test
    public void bodyEditsReachThePrefsTheRingAndTheServer() {
        loggedIn();
        open(R.id.tv_profile);
        page.findViewById(R.id.rl_sex).performClick();
        MaterialDialog sex = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) sex.findViewById(R.id.rb_man)).setChecked(true);
        // Choosing rb_man is stored as sex "0", as the assertions below show.
        sex.findViewById(R.id.tv_positive).performClick();
        // each edit waits for the server's reply, so none is left in flight
        AppHost.await(() -> "0".equals(MyApplication.getInstance().getUserModel().getSex()));
        pick(R.id.rl_age, 41);
        AppHost.await(() -> "41".equals(MyApplication.getInstance().getUserModel().getAge()));
        pick(R.id.rl_height, 181);
        AppHost.await(() -> "181".equals(MyApplication.getInstance().getUserModel().getHeight()));
        pick(R.id.rl_weight, 77);
        AppHost.await(() -> "77".equals(MyApplication.getInstance().getUserModel().getWeight()));

        // "0" shows as male, and height prints with a cm suffix.
        assertEquals(context.getString(R.string.male), text(R.id.tv_sex));
        assertEquals("181 cm", text(R.id.tv_height));
        // The prefs hold the same values as ints.
        assertEquals(0, SPUtils.get(context, "user_sex", -1));
        assertEquals(41, SPUtils.get(context, "user_age", 0));
        assertEquals(181, SPUtils.get(context, "user_height", 0));
        assertEquals(77, SPUtils.get(context, "user_weight", 0));
        assertTrue(broadcasts().contains("com.obneno.ring.funsport2ACTION_SET_PROFILE"));
        // Profile packet: after the two command bytes come sex, age, height and weight; the last
        // byte is the unit, 0 here.
        assertArrayEquals(bytes(0xF1, 0x01, 0, 41, 181, 77, 0, 0), ring.last(0xF1, 0x01));
        Map<String, String> stored = backend.users.get("13700000007");
        assertEquals("0", stored.get("sex"));
        assertEquals("181", stored.get("height"));
        // Each update carries the token from prefs.
        assertEquals("t0k3n", lastUpdate().get("token"));
        assertEquals("77", MyApplication.getInstance().getUserModel().getWeight());
        // user_key holds the user model as JSON, so the new weight appears in it.
        assertTrue(((String) SPUtils.get(context, "user_key", "")).contains("\"weight\":\"77\""));
    }

    @Test
    public void targetsUnitAndLongSitEdits() {
        // Nobody is logged in here, yet edits still send updateUserInfo requests.
        open(R.id.tv_profile);
        // Picker values map as asserted below. Target 11 gives 12000 steps, unit 1 gives miles,
        // sleep 7 gives 7 hours, and long-sit 3 gives a long_sit_time of 60.
        pick(R.id.rl_target, 11);
        pick(R.id.rl_unit, 1);
        pick(R.id.rlSleep, 7);
        pick(R.id.rlLongsit, 3);
        AppHost.idle();
        page.findViewById(R.id.tv_name).performClick();
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Padding around the name is trimmed before it is shown, saved and sent.
        name.getInputEditText().setText("  Neo ");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        // Waits for the update carrying the new name, which the remaining asserts read.
        AppHost.await(() -> lastUpdate() != null && "Neo".equals(lastUpdate().get("nickName")));

        assertEquals("12000 steps", text(R.id.tv_target));
        assertEquals(12000, SPUtils.get(context, "target_steps", 0));
        assertEquals("miles", SPUtils.get(context, "unit", ""));
        assertEquals(7, SPUtils.get(context, "target_sleep", 0));
        assertEquals(60, SPUtils.get(context, "long_sit_time", 0));
        assertEquals("Neo", text(R.id.tv_name));
        assertEquals("Neo", SPUtils.get(context, "user_nick", ""));
        // The long-sit packet carries the new time 60 in its third byte.
        assertArrayEquals(bytes(0x07, 0x01, 60, 0), ring.last(0x07));
        assertEquals(1, ring.last(0xF1, 0x01)[7]);// miles
        assertEquals("Neo", lastUpdate().get("nickName"));
        assertEquals("12000", lastUpdate().get("targetStep"));

        // the cards follow the new targets and unit
        Fragment home = app.main().getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName());
        // The home cards are the home fragment's child fragments, step card first.
        List<Fragment> cards = home.getChildFragmentManager().getFragments();
        assertEquals("Step target 12000 steps", ((TextView) cards.get(0).getView().findViewById(R.id.tv_bottom_des)).getText().toString());
        assertEquals("mi", ((TextView) cards.get(0).getView().findViewById(R.id.tv_bottom_left_num_unit)).getText().toString());
        assertEquals("Sleep target 7 hours", ((TextView) cards.get(1).getView().findViewById(R.id.tv_bottom_des)).getText().toString());
    }

    @Test
    public void aLoggedInUserSeesTheServersValuesAndCanLogOut() {
        loggedIn();
        open(R.id.tv_profile);
        // The page shows the server's values: sex "1" shows as female, and steps 9000 show as the
        // target.
        assertEquals("Ada", text(R.id.tv_name));
        assertEquals(context.getString(R.string.female), text(R.id.tv_sex));
        assertEquals("9000 steps", text(R.id.tv_target));
        // Shown for a logged-in user; hidden in the next test, where nobody is.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_exit).getVisibility());

        // Logging out clears the user model and removes user_key and token from prefs.
        page.findViewById(R.id.tv_exit).performClick();
        AppHost.idle();
        assertNull(MyApplication.getInstance().getUserModel());
        assertFalse(SPUtils.contains(context, "user_key"));
        assertFalse(SPUtils.contains(context, "token"));
    }

    @Test
    public void withNobodyLoggedInTheScreenShowsWhatIsStoredHere() {
        SPUtils.put(context, "user_nick", "Kim");
        open(R.id.tv_profile);
        assertEquals("Kim", text(R.id.tv_name));
        // With no stored height the page shows 168 cm.
        assertEquals("168 cm", text(R.id.tv_height));
        assertEquals(View.GONE, page.findViewById(R.id.tv_exit).getVisibility());
    }

    /**
     * Native graphics give real pixel data, which the colour check at the end reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHeadPhotoFromTheAlbumIsUploadedAndShown() throws Exception {
        loggedIn();
        open(R.id.tv_profile);
        page.findViewById(R.id.iv_head).performClick();
        MaterialDialog choose = (MaterialDialog) ShadowDialog.getLatestDialog();
        AppHost.idle();// the list lays its rows out
        // Row 1 of the chooser list is the album entry, confirmed by its title.
        View album = choose.getRecyclerView().getChildAt(1);
        assertEquals(context.getString(R.string.album), ((TextView) album.findViewById(R.id.md_title)).getText().toString());
        album.performClick();
        AppHost.idle();

        // The album hands back a picture.
        File picture = new File(context.getCacheDir(), "album.png");
        // A single solid colour, so any pixel of the shown image can be checked however it is
        // scaled.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The app asked for a picture with ACTION_PICK; the result hands back the file's URI.
        Intent pick = shadowOf(app.main()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(app.main()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waits until the upload has finished and the user model holds head1.png, the name also
        // stored on the server.
        AppHost.await(() -> "head1.png".equals(MyApplication.getInstance().getUserModel().getHeader_img()));
        assertEquals("head1.png", backend.users.get("13700000007").get("header_img"));

        // Exactly one image reached the server.
        assertEquals(1, backend.images.size());
        ImageView head = page.findViewById(R.id.iv_head);
        // Polls until the head view shows a bitmap whose centre pixel is within a summed channel
        // distance of 8 from the source colour, leaving room for small shifts from scaling or
        // encoding.
        AppHost.await(() -> {
            AppHost.idleFor(1);// Picasso hands its results over in timed batches
            if (!(head.getDrawable() instanceof BitmapDrawable)) return false;
            Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
            int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            return Math.abs(Color.red(pixel) - 0x33) + Math.abs(Color.green(pixel) - 0x66) + Math.abs(Color.blue(pixel) - 0xCC) < 8;
        });
    }
}
