/*
 * Lets a user reset a password by phone number. Tapping the code action checks the phone number
 * and asks the backend to send a reset code. The submit button validates the form and sends phone,
 * code and new password to the backend. A successful code request records the press time and
 * starts a handler that reschedules itself, redrawing a 60-second resend countdown every 300 ms.
 * onPause drops pending ticks and onResume restarts them, and each tick recomputes from the stored
 * press time. A successful reset closes the screen.
 */
package com.ellalin.xutianyi.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseActivity;
import com.ellalin.xutianyi.utils.GetTextByDataHubResultUtil;
import com.ellalin.xutianyi.utils.LogUtil;
import com.ellalin.xutianyi.utils.TextUtils;
import com.ellalin.xutianyi.utils.ToastUtil;
import com.ellalin.xutianyi.utils.ValidatorUtil;
import com.zenmeza.baas.android.HubHandler;
import com.zenmeza.baas.android.HubResult;
import com.zenmeza.baas.android.HubUser;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {

    private final String tag = "ForgetPasswordActivity";
    private Context mContext;

    private EditText etPhoneNumber, etPassword;

    private EditText etVerificationCode;// 验证码
    private TextView tvVerificationCodeAction;// 获取验证码
    private Button btnForgetPassword;  // 忘记密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_forget_password, R.string.title_activity_forget_password);
    }

    @Override
    protected void initViews() {
        etPassword = findViewById(R.id.etPassword);// 密码
        etPhoneNumber = findViewById(R.id.etPhoneNumber);// 手机号
        etVerificationCode = findViewById(R.id.etVerificationCode);// 验证码
        tvVerificationCodeAction = findViewById(R.id.tvVerificationCodeAction);// 获取验证码
        btnForgetPassword = findViewById(R.id.btnForgetPassword);// 忘记密码

    }

    @Override
    protected void initData() {
        // Application context; in this screen it is only used for toasts.
        mContext = getApplication();
        // The selected state marks the action as available. The countdown clears it while running
        // and restores it when the wait ends.
        tvVerificationCodeAction.setSelected(true);
    }

    @Override
    protected void initEvents() {
        tvVerificationCodeAction.setOnClickListener(OnClick);// 获取验证码
        btnForgetPassword.setOnClickListener(OnClick);// 忘记密码
    }

    /**
     * Shared by both clickable views and dispatched on view id. The code action needs only a valid
     * phone number, while the submit button needs the full check in verification().
     */
    View.OnClickListener OnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvVerificationCodeAction:
                    if (ValidatorUtil.isMobile(etPhoneNumber.getText().toString().trim())) {
                        sendVerificationCode();
                    } else {
                        ToastUtil.showShort(mContext, "手机号不正确");
                    }
                    break;
                case R.id.btnForgetPassword:
                    if (verification()) {
                        forgetPassword();
                    }
                    break;
            }
        }
    };

    private void sendVerificationCode() {
        // Asks the backend to send a reset code to the entered phone. The countdown starts only
        // after the request succeeds, so a failed request leaves the action clickable and shows
        // the backend's raw error message.
        HubUser.withUserPhone(etPhoneNumber.getText().toString()).getLostpasswordAuthcode(new HubHandler<HubUser>() {

            @Override
            public void handle(HubResult<HubUser> result) {

                LogUtil.i(tag, result.toString());

                if (result.isSuccess()) {
                    // The press time is the reference for every countdown tick, so remaining
                    // seconds are recomputed each time rather than decremented.
                    tvVerificationCodeActionPressedDataTime = System
                            .currentTimeMillis();
                    setTvVerificationCodeActionText();
                } else {
                    LogUtil.e(tag, result.error().getMessage());
                    ToastUtil.showShort(mContext, result.error().getMessage());
                }
            }
        });
    }

    /**
     * Millisecond timestamp of the last successful code request; 0 until then.
     */
    private long tvVerificationCodeActionPressedDataTime;
    /**
     * Created lazily on the first successful request. onResume and onPause use its null state to
     * tell whether a countdown was ever started.
     */
    private SetTvVerificationCodeActionTextHandler setTvVerificationCodeActionTextHandler;

    private void setTvVerificationCodeActionText() {
        if (setTvVerificationCodeActionTextHandler == null) {
            setTvVerificationCodeActionTextHandler = new SetTvVerificationCodeActionTextHandler();
        }
        // Each call queues one tick 300 ms ahead. The handler calls back here while time remains,
        // which forms the repeating loop.
        setTvVerificationCodeActionTextHandler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * Runs one tick of the countdown. Elapsed whole seconds come from integer division: 15 400 ms
     * after the press gives 15, so the label reads 重发（45） and the action stays disabled and
     * schedules the next tick. At 60 or more seconds it restores the original label, re-enables
     * the action and stops rescheduling.
     */
    private class SetTvVerificationCodeActionTextHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            long secondBetween = (System.currentTimeMillis() - tvVerificationCodeActionPressedDataTime) / 1000;

            if (secondBetween < 60) {
                tvVerificationCodeAction.setText("重发（" + (60 - secondBetween) + "）");
                tvVerificationCodeAction.setSelected(false);
                tvVerificationCodeAction.setEnabled(false);
                setTvVerificationCodeActionText();
            } else {
                tvVerificationCodeAction.setText("获取验证码");
                tvVerificationCodeAction.setEnabled(true);
                tvVerificationCodeAction.setSelected(true);
            }
        }
    }

    /**
     * Checks fields in order: phone format, phone, password, code. The first one that fails shows
     * its toast and makes the method return false, so only one message appears per tap.
     */
    private boolean verification() {
        boolean isExecute = true;

        if (!ValidatorUtil.isMobile(etPhoneNumber.getText().toString().trim())) {
            isExecute = false;
            ToastUtil.showShort(mContext, "手机号不正确");
        } else if (TextUtils.isEmpty(etPhoneNumber)) {
            isExecute = false;
            ToastUtil.showShort(mContext, "请输入手机号");
        } else if (TextUtils.isEmpty(etPassword)) {
            isExecute = false;
            ToastUtil.showShort(mContext, "请输入密码");
        } else if (TextUtils.isEmpty(etVerificationCode)) {
            isExecute = false;
            ToastUtil.showShort(mContext, "请输入验证码");
        }

        return isExecute;
    }

    // 忘记密码
    private void forgetPassword() {
        // The dialog is dismissed in both the success and the failure branch of the callback.
        showProgressDialog("正在修改密码，请稍后...");
        // The code is trimmed but the new password is sent exactly as typed. On success the screen
        // finishes.
        HubUser.withUserPhone(etPhoneNumber.getText().toString())
                .changePasswordByPhone(etVerificationCode.getText().toString().trim(), etPassword.getText().toString(),
                        new HubHandler<Void>() {
                            @Override
                            public void handle(HubResult<Void> result) {
                                if (result.isSuccess()) {
                                    dismissProgressDialog();
                                    LogUtil.i(tag, "forgetPassword",
                                            "修改成功。" + String.valueOf(result.value()));
                                    ToastUtil.showShort(mContext, "修改成功。");

                                    finish();
                                } else {
                                    dismissProgressDialog();
                                    LogUtil.e(tag, "register",
                                            "注册失败:"
                                                    + GetTextByDataHubResultUtil.getTextByDataHubResult(result.error()
                                                    .getMessage()));

                                    // The backend error text is passed through
                                    // GetTextByDataHubResultUtil before it is shown, unlike the
                                    // code request above, which shows the raw message.
                                    ToastUtil.showShort(mContext,
                                            GetTextByDataHubResultUtil.getTextByDataHubResult(result.error()
                                                    .getMessage()));
                                }
                            }
                        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resume the countdown stopped in onPause
        if (setTvVerificationCodeActionTextHandler != null) {
            setTvVerificationCodeActionText();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending ticks are dropped so no countdown runs while paused. The press timestamp is
        // kept, so onResume continues from the real remaining time.
        if (setTvVerificationCodeActionTextHandler != null) {
            setTvVerificationCodeActionTextHandler
                    .removeMessages(0);
            setTvVerificationCodeActionTextHandler
                    .removeCallbacksAndMessages(null);
        }
    }
}
