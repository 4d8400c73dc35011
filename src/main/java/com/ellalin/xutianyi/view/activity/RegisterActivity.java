/*
 * Registers a user by phone number. A tap on the code link with an 11-character number asks the
 * service for a signup code. On success the tap time is stored and a Handler ticks every 300 ms to
 * show a 60-second countdown, disabling the link meanwhile. The register button runs verification,
 * then signupWithPhone. On success the returned user is kept and addUserInfo saves a userInfo
 * document, then the screen closes. Countdown messages are removed in onPause and restarted in
 * onResume.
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
import com.zenmeza.baas.android.Grant;
import com.zenmeza.baas.android.HubACL;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.HubHandler;
import com.zenmeza.baas.android.HubResult;
import com.zenmeza.baas.android.HubUser;
import com.zenmeza.baas.android.SaveMode;

/***
 * 注册
 */
public class RegisterActivity extends BaseActivity {
    private final String tag = "RegisterActivity";
    private EditText etVerificationCode;
    private Button btnRegister;
    private EditText etPhoneNumber, etPassword;
    /**
     * 注册协议
     */
    private TextView tvRegisterAgreement;
    /**
     * 验证码
     */
    private TextView tvVerificationCodeAction;
    /**
     * Created on the first successful code request; being non-null is what makes onResume restart
     * the countdown.
     */
    private SetTvVerificationCodeActionTextHandler setTvVerificationCodeActionTextHandler;
    /**
     * 验证码点击时间
     */
    private long tvVerificationCodeActionPressedDataTime;
    private Context mContext;
    /**
     * Set only when signup succeeds; addUserInfo reads its name.
     */
    private HubUser hubUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        super.setContentView(R.layout.activity_register, R.string.title_activity_register);
    }

    @Override
    protected void initViews() {
        etPassword = findViewById(R.id.etPassword);
        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        etVerificationCode = findViewById(R.id.etVerificationCode);
        tvVerificationCodeAction = findViewById(R.id.tvVerificationCodeAction);
        btnRegister = findViewById(R.id.btnRegister);
        tvRegisterAgreement = findViewById(R.id.tvRegisterAgreement);
    }

    @Override
    protected void initData() {
        // Toasts here use the application context.
        mContext = getApplication();
        // Selected means the link is idle; the countdown clears selected and enabled until 60
        // seconds have passed.
        tvVerificationCodeAction.setSelected(true);
    }

    @Override
    protected void initEvents() {
        tvVerificationCodeAction.setOnClickListener(OnClick);
        btnRegister.setOnClickListener(OnClick);
        tvRegisterAgreement.setOnClickListener(OnClick);
    }

    View.OnClickListener OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvVerificationCodeAction:
                    // Only the trimmed length is checked, exactly 11 characters, with no digit
                    // check.
                    if (etPhoneNumber.getText().toString().trim().length() == 11)
                        sendVerificationCode();
                    else
                        ToastUtil.showShort(mContext, "手机号不正确");
                    break;
                case R.id.btnRegister:
                    if (verification()) register();
                    break;

            }
        }
    };

    /**
     * 发送验证码
     */
    private void sendVerificationCode() {
        HubUser
                .withUserPhone(etPhoneNumber.getText().toString())
                .getSignupAuthcode(new HubHandler<HubUser>() {

                    @Override
                    public void handle(HubResult<HubUser> reply) {
                        LogUtil.i(tag, reply.toString());
                        if (reply.isSuccess()) {
                            // The time is stored only on success, so a failed request never starts
                            // the countdown.
                            tvVerificationCodeActionPressedDataTime = System.currentTimeMillis();
                            setTvVerificationCodeActionText();
                        } else {
                            LogUtil.e(tag, reply.error().getMessage());
                            ToastUtil.showShort(mContext, GetTextByDataHubResultUtil.getTextByDataHubResult(reply.error().getMessage()));
                        }
                    }
                });
    }

    /**
     * 设置验证码text
     */
    private void setTvVerificationCodeActionText() {
        if (setTvVerificationCodeActionTextHandler == null)
            setTvVerificationCodeActionTextHandler = new SetTvVerificationCodeActionTextHandler();
        // Posts message 0 after 300 ms; each tick calls this method again, so the label refreshes
        // several times per second.
        setTvVerificationCodeActionTextHandler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * 验证
     */
    private boolean verification() {
        boolean verification = true;
        // The length check runs first, so an empty phone field reports "手机号不正确" rather than
        // "请输入手机号".
        if (etPhoneNumber.getText().toString().trim().length() != 11) {
            verification = false;
            ToastUtil.showShort(mContext, "手机号不正确");
        } else if (TextUtils.isEmpty(etPhoneNumber)) {
            verification = false;
            ToastUtil.showShort(mContext, "请输入手机号");
        } else if (TextUtils.isEmpty(etPassword)) {
            verification = false;
            ToastUtil.showShort(mContext, "请输入密码");
        } else if (TextUtils.isEmpty(etVerificationCode)) {
            verification = false;
            ToastUtil.showShort(mContext, "请输入验证码");
        }
        return verification;
    }

    /**
     * 注册
     */
    private void register() {
        showProgressDialog("正在注册，请稍后...");
        HubUser.withUserPhone(etPhoneNumber.getText().toString());
        // The code is trimmed before sending but the password is sent exactly as typed.
        HubUser.signupWithPhone(etPhoneNumber.getText().toString(),
                etVerificationCode.getText().toString().trim(), etPassword.getText().toString(), new HubHandler<HubUser>() {

                    @Override
                    public void handle(HubResult<HubUser> result) {
                        // On success the progress dialog stays open until addUserInfo's save
                        // returns.
                        if (result.isSuccess()) {
                            LogUtil.i(tag, "register", "注册成功。" + String.valueOf(result.value()));
                            ToastUtil.showShort(mContext, "注册成功。");
                            hubUser = result.value();
                            addUserInfo();
                        } else {
                            dismissProgressDialog();
                            LogUtil.e(tag, "register", "注册失败:" + GetTextByDataHubResultUtil.getTextByDataHubResult(result.error().getMessage()));
                            ToastUtil.showShort(mContext, GetTextByDataHubResultUtil.getTextByDataHubResult(result.error().getMessage()));
                        }
                    }

                });
    }

    /**
     * 保存用户信息
     */
    private void addUserInfo() {
        HubDocument doc = new HubDocument("userInfo");
        // user_type and status are both 1 as long values; the ACL gives the "registered" role full
        // access to the new document.
        doc.put("user_type", 1l);
        doc.put("phone_number", etPhoneNumber.getText().toString());
        doc.put("status", 1l);
        doc.put("user_name", hubUser.getName());
        doc.save(SaveMode.IGNORE_VERSION,
                HubACL.grantRole("registered", Grant.ALL),
                new HubHandler<HubDocument>() {
                    @Override
                    public void handle(HubResult<HubDocument> res) {
                        dismissProgressDialog();
                        if (res.isSuccess()) {
                            LogUtil.i(tag, "addUserInfo", "成功" + String.valueOf(res.value()));
                            // The screen closes only after the profile document is saved; on
                            // failure it stays open with a toast.
                            finish();
                        } else {
                            LogUtil.e(tag, "addUserInfo", "失败：" + res.error());
                            ToastUtil.showShort(mContext, "失败：" + res.error());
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
        if (setTvVerificationCodeActionTextHandler != null) {
            // removeCallbacksAndMessages(null) clears every pending message and callback, so no
            // countdown tick runs while paused.
            setTvVerificationCodeActionTextHandler.removeMessages(0);
            setTvVerificationCodeActionTextHandler.removeCallbacksAndMessages(null);
        }
    }

    private class SetTvVerificationCodeActionTextHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Elapsed time since the last successful request: at 12,400 ms second is 12 and the
            // label reads "重发（48）"; at 60,000 ms second is 60 and the link resets.
            long time = System.currentTimeMillis()
                    - tvVerificationCodeActionPressedDataTime;
            long second = time / 1000;
            if (second < 60) {
                tvVerificationCodeAction.setText("重发（" + (60 - second) + "）");
                tvVerificationCodeAction.setSelected(false);
                tvVerificationCodeAction.setEnabled(false);
                // Schedules the next tick; the ticks repeat only while under 60 seconds.
                setTvVerificationCodeActionText();
            } else {
                // Restores the idle label and state without scheduling another tick, which ends
                // the countdown.
                tvVerificationCodeAction.setText("获取验证码");
                tvVerificationCodeAction.setEnabled(true);
                tvVerificationCodeAction.setSelected(true);
            }
        }
    }
}
