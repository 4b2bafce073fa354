/*
 * Tests registration against the fake Backend. It covers RegisterActivity's field checks, the SMS
 * code round trip and countdown, server refusals and a missing network. The last test calls the
 * ApiService directly for register, login and both password changes. Toasts are read from
 * ShadowToast, and AppHost.await polls until the asynchronous replies land.
 */
package com.obneno.ring.funsport2.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.host.AppHost;
import com.obneno.ring.funsport2.host.Backend;
import com.obneno.ring.funsport2.http.ApiManager;
import com.obneno.ring.funsport2.http.ApiService;
import com.obneno.ring.funsport2.model.LoginHelper;
import com.obneno.ring.funsport2.model.ResponseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new fake server per test; the tests read and edit its codes, users and requests
     * collections.
     */
    final Backend backend = Backend.fresh();
    RegisterActivity page;

    void open() {
        AppHost app = AppHost.start();
        app.main().findViewById(R.id.tv_register).performClick();
        page = AppHost.open(app.main(), RegisterActivity.class);
    }

    void type(int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Clears earlier toasts so the return is the toast this tap raised, or null when none was.
     */
    String click(int id) {
        ShadowToast.reset();
        page.findViewById(id).performClick();
        AppHost.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    void getCode(final String number) {
        type(R.id.edt_phone, number);
        click(R.id.ll_send);
        // Waits until the server has issued a code for this number and the page holds that same
        // code.
        AppHost.await(() -> backend.codes.get(number) != null && backend.codes.get(number).equals(codeReceived()));
    }

    /** The code the page got back from the SMS service. */
    String codeReceived() {
        try {
            // The page keeps the code in a private SMSCode field, read here by reflection; a
            // missing field fails the test as IllegalStateException.
            java.lang.reflect.Field field = RegisterActivity.class.getDeclaredField("SMSCode");
            field.setAccessible(true);
            return (String) field.get(page);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void registersWithTheCodeSentToTheNumber() {
        open();
        getCode("13912345678");
        // While the resend countdown runs, the send button is disabled.
        assertFalse(page.findViewById(R.id.ll_send).isEnabled());
        assertTrue(((TextView) page.findViewById(R.id.tv_seconds)).getText().toString().endsWith("s to resend"));

        type(R.id.edt_password, "secret");
        type(R.id.edt_code, backend.codes.get("13912345678"));
        page.findViewById(R.id.btn_registe).performClick();
        AppHost.await(() -> page.isFinishing());
        assertEquals("Registered", ShadowToast.getTextOfLatestToast());
        assertEquals("secret", backend.users.get("13912345678").get("password"));

        // Idling for 60 lets the countdown run out.
        AppHost.idleFor(60);
        assertTrue("the countdown ends", page.findViewById(R.id.ll_send).isEnabled());
    }

    @Test
    public void registrationChecks() {
        open();
        // Each tap reports only the first gap, in the order phone, password, code, then code
        // match.
        assertEquals(context.getString(R.string.enter_phone_number), click(R.id.btn_registe));
        assertEquals(context.getString(R.string.enter_phone_number), click(R.id.ll_send));
        type(R.id.edt_phone, "13912345678");
        assertEquals(context.getString(R.string.enter_password), click(R.id.btn_registe));
        type(R.id.edt_password, "secret");
        assertEquals(context.getString(R.string.enter_verification_code), click(R.id.btn_registe));
        type(R.id.edt_code, "000000");
        // A typed code with none sent yet is reported as a mismatch.
        assertEquals("no code was sent", context.getString(R.string.verification_code_not_match), click(R.id.btn_registe));

        getCode("13912345678");
        type(R.id.edt_code, "x" + backend.codes.get("13912345678"));
        assertEquals(context.getString(R.string.verification_code_not_match), click(R.id.btn_registe));
        type(R.id.edt_phone, "13900000001");// not the number that the code was sent to
        type(R.id.edt_code, backend.codes.get("13912345678"));
        // The code is tied to the number it was sent to, so the right code for another number is
        // refused and nothing is registered.
        assertEquals(context.getString(R.string.verification_code_not_match), click(R.id.btn_registe));
        assertTrue(backend.users.isEmpty());
        type(R.id.edt_phone, "13912345678");

        // An existing user entry for the number makes the server refuse the sign-up, and the page
        // stays open.
        backend.users.put("13912345678", new java.util.HashMap<String, String>());
        type(R.id.edt_code, backend.codes.get("13912345678"));
        page.findViewById(R.id.btn_registe).performClick();
        AppHost.await(() -> "This number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the send tap stops on the device. The toast shows and the backend
        // logs no request, checked against a request list cleared just before.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(R.id.edt_phone, "13900000000");
        backend.requests.clear();
        assertEquals(context.getString(R.string.network_not_available), click(R.id.ll_send));
        assertTrue(backend.requests.isEmpty());
    }

    @Test
    public void loginAndTheOtherCalls() {
        // toBlocking().first() waits for the first response each call emits.
        ApiService api = ApiManager.getInstance().getApiService();
        // "0000" is the success code in these replies and "0002" the wrong-password one.
        assertEquals("0000", api.register("13800000001", "pw1", "33", "0").toBlocking().first().getError());
        ResponseObject<List<LoginHelper>> login = api.login("13800000001", "pw1", "33").toBlocking().first();
        assertEquals("0000", login.getError());
        assertEquals(backend.users.get("13800000001").get("user_id"), login.getDatas().get(0).getUser_id());
        assertEquals(backend.users.get("13800000001").get("token"), login.getDatas().get(0).getToken());
        assertEquals("0002", api.login("13800000001", "wrong", "33").toBlocking().first().getError());
        // A failed login returns no data list.
        assertNull(api.login("13800000001", "wrong", "33").toBlocking().first().getDatas());

        // changePass needs the current password; forgetPassword sets a new one without it.
        assertEquals("0002", api.changePass("13800000001", "wrong", "33", "pw2").toBlocking().first().getError());
        assertEquals("0000", api.changePass("13800000001", "pw1", "33", "pw2").toBlocking().first().getError());
        assertEquals("0000", api.login("13800000001", "pw2", "33").toBlocking().first().getError());
        assertEquals("0000", api.forgetPassword("13800000001", "pw3", "33").toBlocking().first().getError());
        assertEquals("0000", api.login("13800000001", "pw3", "33").toBlocking().first().getError());
    }
}
