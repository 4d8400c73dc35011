/*
 * A profile screen that shows the cached user's phone number, name, email and city and sends
 * edited values to a presenter. The presenter field is assigned only in setPresenter, so the
 * MyProfilePresenter created in initData must call it before Save is pressed. Save builds a
 * partial UserInfo and hands it to presenter.editUserInfo. showUserInfo with true is the path for
 * a saved profile: that profile replaces the cached user and the screen confirms with a toast.
 */
package com.ellalin.xutianyi.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseActivity;
import com.ellalin.xutianyi.contract.MyProfileContract;
import com.ellalin.xutianyi.model.bean.UserInfo;
import com.ellalin.xutianyi.presenter.MyProfilePresenter;
import com.ellalin.xutianyi.utils.ToastUtil;

/**
 * 我的资料：显示并修改姓名、邮箱、城市
 */
public class MyProfileActivity extends BaseActivity implements MyProfileContract.View {

    private TextView tvUserName;
    private EditText etName, etEmail, etCity;
    private Button btnSave;
    private MyProfileContract.Presenter presenter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_my_profile, R.string.title_activity_my_profile);
    }

    @Override
    protected void initViews() {
        tvUserName = findViewById(R.id.tvUserName);
        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        etCity = findViewById(R.id.etCity);
        btnSave = findViewById(R.id.btnSave);
    }

    @Override
    protected void initData() {
        // The new object is not stored here; this screen reaches it only through setPresenter.
        new MyProfilePresenter(this);
        // false only fills the fields from the cached user, without replacing it or showing a
        // toast.
        showUserInfo(MyApplication.getUserInfo(), false);
    }

    @Override
    protected void initEvents() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editUserInfo();
            }
        });
    }

    @Override
    public void showUserInfo(UserInfo info, boolean isEditUserInfo) {
        // Only a saved profile replaces the cached user, so later calls to
        // MyApplication.getUserInfo return the new values.
        if (isEditUserInfo) {
            // 保存后的资料没有密码，沿用登录时的密码
            info.setPassword(MyApplication.getUserInfo().getPassword());
            MyApplication.setUserInfo(info);
            ToastUtil.showShort(this, "保存成功");
        }
        // The user name row shows the phone number, not user_name.
        tvUserName.setText(info.getPhone_number());
        etName.setText(info.getName());
        etEmail.setText(info.getEmail());
        etCity.setText(info.getCity());
    }

    @Override
    public void editUserInfo() {
        // Only name, email and city are set, each trimmed; every other field stays null or zero in
        // what is sent.
        UserInfo info = new UserInfo();
        info.setName(etName.getText().toString().trim());
        info.setEmail(etEmail.getText().toString().trim());
        info.setCity(etCity.getText().toString().trim());
        presenter.editUserInfo(info);
    }

    @Override
    public void showProgress(String msg) {
        showProgressDialog(msg);
    }

    @Override
    public void dismissProgress() {
        dismissProgressDialog();
    }

    /**
     * Whatever text the presenter passes is shown as it is in a toast.
     */
    @Override
    public void showErrorMessage(String code) {
        ToastUtil.showShort(this, code);
    }

    @Override
    public void setPresenter(MyProfileContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
