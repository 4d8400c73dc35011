/*
 * Lets the signed-in user change their password. verification checks that the old password is
 * filled in and matches the password cached in MyApplication's user info, and that the new one is
 * not empty. Only if all three checks pass does changePassword ask HubUser, for the cached user
 * name, to set the new password. On success the cached password is updated and the screen closes;
 * on failure a toast is shown.
 */
package com.ellalin.xutianyi.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseActivity;
import com.ellalin.xutianyi.utils.LogUtil;
import com.ellalin.xutianyi.utils.TextUtils;
import com.ellalin.xutianyi.utils.ToastUtil;
import com.zenmeza.baas.android.HubHandler;
import com.zenmeza.baas.android.HubResult;
import com.zenmeza.baas.android.HubUser;

/**
 * 修改密码
 *
 */
public class ChangePasswordActivity extends BaseActivity {

    private String tag = "ChangePasswordActivity";
    private Context mContext;

    private TextView etOldPassword, etNewPassword;
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化页面
     */
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_change_password, R.string.title_activity_change_password);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        etOldPassword = findViewById(R.id.etOldPassword);
        etNewPassword = findViewById(R.id.etNewPassword);
        btnSave = findViewById(R.id.btnSave);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        mContext = this;
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initEvents() {
        //确定按钮
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verification()) {
                    changePassword();
                }
            }
        });
    }

    /**
     * 验证修改密码
     *
     * @return
     */
    private boolean verification() {
        boolean verification = true;
        // This isEmpty comes from the app's own TextUtils and takes the view itself, not a
        // CharSequence.
        if (TextUtils.isEmpty(etOldPassword)) {
            verification = false;
            ToastUtil.showShort(mContext, "请输入原密码");
        } else if (!etOldPassword.getText().toString().trim().equals(MyApplication.getUserInfo().getPassword())) {
            verification = false;
            ToastUtil.showShort(mContext, "原密码输入错误");
        } else if (TextUtils.isEmpty(etNewPassword)) {
            verification = false;
            ToastUtil.showShort(mContext, "请输入新密码");
        }
        return verification;
    }

    /**
     * 修改密码
     *
     */
    private void changePassword() {
        HubUser.withUserName(MyApplication.getUserInfo().getUser_name()).changePassword(etNewPassword.getText().toString().trim(), new HubHandler<Void>() {
            @Override
            public void handle(HubResult<Void> hubResult) {
                LogUtil.d(tag, hubResult.toString());

                if (hubResult.isSuccess()) {
                    // Keeping the cache in step means the next password change compares against
                    // the new password.
                    MyApplication.getUserInfo().setPassword(etNewPassword.getText().toString().trim());
                    finish();
                } else {
                    // On failure the cached password stays as it was and the screen remains open.
                    ToastUtil.showShort(mContext, "密码修改失败");
                }
            }
        });
    }
}
