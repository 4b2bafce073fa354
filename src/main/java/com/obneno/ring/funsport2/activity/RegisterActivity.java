/*
 * Runs the sign-up screen, where the user enters a phone number, requests an SMS code, types the
 * code and a password, then submits. Tapping the send row starts a 60-second countdown that keeps
 * the row disabled and asks SMSApiManager for a code. A successful reply stores the returned code
 * together with the number it was requested for. Submitting checks that all three fields are
 * non-empty and that the typed code and number match that stored pair, and only then sends the
 * register call through ApiManager. The view fields are filled by RegisterActivity$$ViewBinder,
 * and onDestroy cancels any running countdown.
 */
package com.obneno.ring.funsport2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.obneno.ring.funsport2.R;
import com.obneno.ring.funsport2.http.ApiManager;
import com.obneno.ring.funsport2.http.SMSApiManager;
import com.obneno.ring.funsport2.model.ResponseObject;
import com.obneno.ring.funsport2.model.UserModel;
import com.obneno.ring.funsport2.utils.NetworkUtils;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.edt_phone)
    EditText edt_phone;
    @BindView(R.id.edt_code)
    EditText edt_code;
    @BindView(R.id.edt_password)
    EditText edt_password;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.tv_seconds)
    TextView tv_seconds;
    @BindView(R.id.btn_registe)
    Button btn_registe;
    @BindView(R.id.ll_send)
    LinearLayout ll_send;
    @BindView(R.id.iv_left)
    ImageView iv_left;

    /**
     * Only the most recent countdown is kept, and it is the one cancelled in onDestroy.
     */
    private CountDownTimer timer;
    /**
     * SMSCode and SMSPhone are set together, and only by a successful non-empty SMS reply. Both
     * stay null until then, so submitting fails the match check until a code has arrived.
     */
    private String SMSCode;
    private String SMSPhone;

    @Override
    protected int getResourceId() {
        return R.layout.activity_register;
    }

    @Override
    protected void init() {
        tv_title.setText(getString(R.string.register));
        tv_left.setText(getString(R.string.back));
        iv_left.setImageResource(R.drawable.arrow_left_black);
        btn_registe.setText(getString(R.string.confirm_register));
        tv_seconds.setText(getString(R.string.get_verification_code));
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @OnClick({R.id.btn_registe, R.id.ll_send, R.id.ll_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_registe:
                // Inputs are trimmed, so a field holding only spaces counts as empty.
                String phone = edt_phone.getText().toString().trim();
                String pass = edt_password.getText().toString().trim();
                String code = edt_code.getText().toString().trim();

                // Checks run in the order phone, password, code. The first empty field shows its
                // message, and break leaves the switch without registering.
                if (phone.length() == 0) {
                    Toast.makeText(this, getString(R.string.enter_phone_number), Toast.LENGTH_SHORT).show();
                    break;
                }

                if (pass.length() == 0) {
                    Toast.makeText(this, getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
                    break;
                }

                if (code.length() == 0) {
                    Toast.makeText(this, getString(R.string.enter_verification_code), Toast.LENGTH_SHORT).show();
                    break;
                }

                // The code counts only for the number that it was sent to.
                if (!code.equals(SMSCode) || !phone.equals(SMSPhone)) {
                    // With no reply received yet SMSCode is null, so equals returns false and this
                    // message is shown.
                    Toast.makeText(this, getString(R.string.verification_code_not_match), Toast.LENGTH_SHORT).show();
                    break;
                }

                // Reached only when all three fields are filled and both the code and the number
                // match the stored pair.
                register(phone, pass);
                break;
            case R.id.ll_send:
                if (edt_phone.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, getString(R.string.enter_phone_number), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!NetworkUtils.isAvailable(this)) {
                    Toast.makeText(this, getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                    break;
                }
                // The row is disabled before the timer starts, so a second tap cannot start
                // another countdown and request while one is running. onFinish is what enables it
                // again.
                ll_send.setEnabled(false);

                // The timer runs 60000 ms and ticks every 1000 ms. For example, at 42500 ms left
                // the label reads 42 followed by the resend text, since integer division drops the
                // fraction.
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_seconds.setEnabled(false);
                        tv_seconds.setText((millisUntilFinished / 1000) + getString(R.string.sec_to_resend));
                    }

                    @Override
                    public void onFinish() {
                        ll_send.setEnabled(true);
                        tv_seconds.setText(getString(R.string.get_verification_code));
                    }
                };
                timer.start();

                // The request goes out after the countdown starts, so a failed request still
                // leaves the row locked until the 60 seconds pass.
                sendSMSCode();
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void sendSMSCode() {
        // The number is read again here and captured as final. The stored SMSPhone is therefore
        // the number at request time, even if the field changes before the reply.
        final String phone = edt_phone.getText().toString().trim();
        sendSMSRequest(
                SMSApiManager.getInstance().getApiService().getSMSCode(phone),
                new SMSApiManager.HttpCallback<ResponseObject>() {
                    @Override
                    public void onSuccess(ResponseObject result) {
                        // A null or empty reply leaves any earlier code and number in place, so a
                        // code from an earlier request still matches.
                        if (result.getInformation() != null && result.getInformation().length() > 0) {
                            SMSCode = result.getInformation();
                            SMSPhone = phone;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Toast.makeText(RegisterActivity.this, getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    private void register(String phone, String pass) {
        sendRequest(
                ApiManager.getInstance().getApiService().register(phone, pass, "33", "0"),
                new ApiManager.HttpCallback<ResponseObject<UserModel>>() {
                    @Override
                    public void onSuccess(ResponseObject<UserModel> result) {
                        // Both branches show the server's information text. Only the "0000" error
                        // value also closes the screen.
                        if (result.getError().equals("0000")) {
                            Toast.makeText(RegisterActivity.this, result.getInformation(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(RegisterActivity.this, result.getInformation(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Toast.makeText(RegisterActivity.this, getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null if no code was ever requested. Cancelling stops onTick from updating views
        // of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
    }
}
