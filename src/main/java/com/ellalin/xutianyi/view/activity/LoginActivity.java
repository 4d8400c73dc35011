/*
 * Signs a user in with phone number and password, then loads that user's profile record before
 * entering the main screen. On start it restores the saved login flag and profile JSON from shared
 * preferences into MyApplication and prefills the form from that profile. A login tap validates
 * the fields and authenticates with HubUser; getUserInfo then queries the userInfo collection by
 * user name. Only a profile with user_type 1 and a status other than 2 is accepted. After that,
 * the login state and profile are saved, the chat service is signed in and MainActivity replaces
 * this screen. The register and forget-password links just open their screens.
 */
package com.ellalin.xutianyi.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseActivity;
import com.ellalin.xutianyi.constants.Constants;
import com.ellalin.xutianyi.model.bean.UserInfo;
import com.ellalin.xutianyi.utils.AppUtils;
import com.ellalin.xutianyi.utils.GetTextByDataHubResultUtil;
import com.ellalin.xutianyi.utils.JsonUtil;
import com.ellalin.xutianyi.utils.LogUtil;
import com.ellalin.xutianyi.utils.SPUtils;
import com.ellalin.xutianyi.utils.TextUtils;
import com.ellalin.xutianyi.utils.ToastUtil;
import com.zenmeza.android.sdk.manager.PTChatManager;
import com.zenmeza.android.sdk.network.ActionCallBack;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.HubHandler;
import com.zenmeza.baas.android.HubQuery;
import com.zenmeza.baas.android.HubResult;
import com.zenmeza.baas.android.HubUser;

import java.util.List;

/**
 * 登录Activity
 */
public class LoginActivity extends BaseActivity {

    private final String tag = "LoginActivity";
    private Context mContext;

    private EditText etUserName, etPassword; // 用户名、密码
    private TextView tvForgetPassword, tvRegister,tvVersionName;  // 忘记密码、注册、版本名
    private Button btnLogin;    // 登录按钮

    /**
     * Profile of the current user. It is restored from preferences at start and replaced by the
     * fetched record after a successful login.
     */
    private UserInfo userInfo;
    /**
     * Set by a successful authentication. getUserInfo reads its name and password, so it must run
     * only after that.
     */
    private HubUser hubUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_login, R.string.title_activity_login);
    }

    @Override
    protected void initViews() {
        etUserName = findViewById(R.id.etUserName);// 用户名
        etPassword = findViewById(R.id.etPassword);// 密码
        tvForgetPassword = findViewById(R.id.tvForgetPassword);// 忘记密码
        tvRegister = findViewById(R.id.tvRegister);// 注册
        btnLogin = findViewById(R.id.btnLogin);// 登录按钮
        tvVersionName = findViewById(R.id.tvVersionName);// 版本名
    }

    @Override
    protected void initData() {
        // Activity context here, unlike the application context used for the version lookup below.
        mContext = this;
        // Must run before setText, which reads the userInfo it restores.
        getUserInfoBySp();
        setText();

        tvVersionName.setText(AppUtils.getVersionName(getApplication()));
    }

    @Override
    protected void initEvents() {
        btnLogin.setOnClickListener(onClick); // 登录按钮
        tvRegister.setOnClickListener(onClick); // 注册
        tvForgetPassword.setOnClickListener(onClick);   // 忘记密码
    }

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnLogin: // 登录
                    logIn();
                    break;
                case R.id.tvRegister:   // 注册

                    Intent mIntent = new Intent();
                    mIntent.setClass(mContext, RegisterActivity.class);
                    startActivity(mIntent);

                    break;
                case R.id.tvForgetPassword: // 忘记密码
                    startActivity(new Intent(mContext, ForgetPasswordActivity.class));
                    break;
            }
        }
    };

    private void getUserInfoBySp() {
        // The stored profile is JSON under the key userInfo. The login flag is read separately,
        // and both are pushed into MyApplication before any new login happens.
        String spStr = SPUtils.get(mContext, "userInfo", "").toString();
        userInfo = JsonUtil.fromJson(spStr, UserInfo.class);
        boolean isUserLogin = Boolean.parseBoolean(SPUtils.get(MyApplication.getMContext(),
                Constants.IS_USER_LOGIN_KEY, false).toString());
        MyApplication.setIsUserLogin(isUserLogin);
        MyApplication.setUserInfo(userInfo);
    }

    /**
     * Prefills phone and password only when a stored profile was parsed, so a returning user can
     * sign in with one tap.
     */
    private void setText() {
        if (userInfo != null) {
            etUserName.setText(userInfo.getPhone_number());
            etPassword.setText(userInfo.getPassword());
        }
    }

    private void logIn() {
        // Only emptiness is checked here, not phone format.
        if (TextUtils.isEmpty(etUserName)) {
            ToastUtil.showShort(mContext, "请输入用户名。");
        } else if (TextUtils.isEmpty(etPassword)) {
            ToastUtil.showShort(mContext, "请输入密码。");
        } else {
            showProgressDialog("正在登录...");
            // Both fields are trimmed before authentication. A success chains straight into
            // getUserInfo while the progress dialog is still showing.
            HubUser.withUserPhone(etUserName.getText().toString().trim())
                    .setPassword(etPassword.getText().toString().trim()).login(new HubHandler<HubUser>() {
                @Override
                public void handle(HubResult<HubUser> res) {
                    if (res.isSuccess()) {
                        hubUser = res.value();
                        getUserInfo();
                    } else if (res.isFailed()) {
                        dismissProgressDialog();
                        LogUtil.e(tag, "logIn", res.error().getMessage());
                        ToastUtil.showShort(mContext,
                                GetTextByDataHubResultUtil.getTextByDataHubResult(res.error().getMessage()));
                    }
                }
            });
        }
    }

    private void getUserInfo() {
        // Looks up the profile whose user_name equals the authenticated account name.
        HubQuery.Criteria criteria = HubQuery.builder().where("user_name = ?")
                .whereParams(hubUser.getName()).criteria();
        HubDocument.fetchAll("userInfo", criteria,
                new HubHandler<List<HubDocument>>() {

                    @Override
                    public void handle(HubResult<List<HubDocument>> res) {
                        // Dismissed first, so every branch below, including each rejection toast,
                        // runs with the dialog closed.
                        dismissProgressDialog();

                        if (res.isSuccess()) {
                            List<HubDocument> lsDoc = res.value();
                            if (lsDoc != null && lsDoc.size() != 0) {
                                // If several documents share the name, only the first one is used.
                                HubDocument doc = lsDoc.get(0);
                                userInfo = JsonUtil.fromJson(doc.toJson().toString(), UserInfo.class);
                                // Name and password come from the authenticated user rather than
                                // the document, so the saved profile carries the credentials used
                                // to sign in.
                                userInfo.setUser_name(hubUser.getName());
                                userInfo.setPassword(hubUser.getPassword());

                                // Accounts whose user_type is not 1 get a rejection message. Among
                                // those with type 1, status 2 is rejected as disabled and any
                                // other status proceeds.
                                if (userInfo.getUser_type() == 1) {

                                    if (userInfo.getStatus() == 2) {
                                        ToastUtil.showShort(mContext, "账号已被停用。");
                                    } else {
                                        MyApplication.setIsUserLogin(true);
                                        MyApplication.setUserInfo(userInfo);

                                        // The flag and profile are written to preferences as well
                                        // as to MyApplication, so getUserInfoBySp can restore them
                                        // on the next launch.
                                        SPUtils.put(MyApplication.getMContext(),
                                                Constants.IS_USER_LOGIN_KEY, true);
                                        SPUtils.put(mContext,
                                                "userInfo", JsonUtil.toJson(userInfo));

                                        // Chat sign-in is started without waiting for its result;
                                        // MainActivity opens whether or not it succeeds.
                                        chatLogin();

                                        Intent mIntent = new Intent();
                                        mIntent.setClass(mContext, MainActivity.class);
                                        startActivity(mIntent);

                                        // Finishing removes this screen from the back stack once
                                        // the main screen is opened.
                                        finish();
                                    }
                                } else {
                                    ToastUtil.showShort(mContext, "此账号不能登录客户端。");
                                }
                            } else {
                                LogUtil.e(tag, "getUserInfo", "没有找到用户信息");
                                ToastUtil.showShort(mContext, "没有找到用户信息");
                            }
                        } else {
                            ToastUtil.showShort(mContext, res.error().getMessage());
                        }
                    }
                });
    }

    private void chatLogin() {
        // Signs in to the chat service with the profile's user name and the password field text.
        // The callback only logs the outcome, for success and failure alike.
        PTChatManager chatManager = PTChatManager.getInstance(getApplicationContext());

        LogUtil.i(tag, "chatLogin",
                userInfo.getUser_name());

        chatManager.login(userInfo.getUser_name(), etPassword.getText().toString(), new ActionCallBack() {
            @Override
            public void onActionPerformed(boolean isSuccess, Object obj) {
                LogUtil.e(tag, "chatLogin:" + isSuccess, "error:" + obj);
            }
        });
    }
}
