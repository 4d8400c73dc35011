/*
 * Form for creating or editing an address, chosen by the ACTIVITY_ACTION intent extra: add mode
 * makes a fresh AddressInfo, and edit mode loads a serialized one and fills the text fields. The
 * city comes either from the city picker's result or from a location broadcast; the broadcast path
 * stops the location client, shows the located city and asks the presenter for the city list to
 * resolve city_id. Save checks the fields in a fixed order, then asks the presenter to add or
 * edit. The presenter reads the form back through getAddressInfo and reports through
 * showAddSuccess or showEditSuccess, which set result 1 and finish. The presenter field is
 * assigned only through setPresenter, because the object built in initData is not stored here.
 */
package com.ellalin.xutianyi.view.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.Poi;
import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseActivity;
import com.ellalin.xutianyi.constants.Constants;
import com.ellalin.xutianyi.contract.AddEditAddressContract;
import com.ellalin.xutianyi.model.bean.AddressInfo;
import com.ellalin.xutianyi.model.bean.CitiesInfo;
import com.ellalin.xutianyi.presenter.AddEditAddressPresenter;
import com.ellalin.xutianyi.utils.TextUtils;
import com.ellalin.xutianyi.utils.ToastUtil;

import java.util.List;

public class AddEditAddressActivity extends BaseActivity implements AddEditAddressContract.View {

    private final String TAG = "AddEditAddressActivity";

    private TextView tvCity;
    private TextView tvSelectCity;
    private ImageView ivCity;
    private TextView tvAddress;
    private EditText etAddressValue;
    private ImageView ivLocation;
    private TextView tvShdz1;
    private EditText etAddressDetail;
    private TextView tvName;
    private EditText etNameValue;
    private TextView tvPhone;
    private EditText etPhoneValue;
    private Button btnSave;

    /**
     * If the extra matches neither the add nor the edit constant, addressInfo stays null and
     * saveAddress does nothing.
     */
    private int activityAction;

    private AddressInfo addressInfo;

    /**
     * Set either by the picker result or by matching the located city against the presenter's
     * list; verification rejects an empty value.
     */
    private String city_id;
    private AddEditAddressContract.Presenter presenter;
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered on every resume and unregistered in onPause, so location
        // broadcasts are handled only while the screen is in front.
        locationBroadcastReceiver = new LocationBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BROADCAST_RECEIVER_LOCATION);
        registerReceiver(locationBroadcastReceiver, filter);
        // This requires presenter to be set already through setPresenter during initData.
        presenter.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(locationBroadcastReceiver);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_add_address, R.string.title_activity_add_address);
    }

    @Override
    protected void initViews() {
        tvCity = findViewById(R.id.tvCity);
        tvSelectCity = findViewById(R.id.tvSelectCity);
        ivCity = findViewById(R.id.ivCity);
        tvAddress = findViewById(R.id.tvAddress);
        etAddressValue = findViewById(R.id.etAddressValue);
        ivLocation = findViewById(R.id.ivLocation);
        tvShdz1 = findViewById(R.id.tvShdz1);
        etAddressDetail = findViewById(R.id.etAddressDetail);
        tvName = findViewById(R.id.tvName);
        etNameValue = findViewById(R.id.etNameValue);
        tvPhone = findViewById(R.id.tvPhone);
        etPhoneValue = findViewById(R.id.etPhoneValue);
        btnSave = findViewById(R.id.btnSave);
    }

    @Override
    protected void initData() {
        mContext = this;
        Intent mIntent = getIntent();
        startLocation();
        activityAction = mIntent.getIntExtra(Constants.ACTIVITY_ACTION, 0);
        if (activityAction == Constants.ACTIVITY_ADD) {
            addressInfo = new AddressInfo();
        } else if (activityAction == Constants.ACTIVITY_EDIT) {
            // Edit mode requires the "address" extra. The city and city_id are not restored from
            // it, so the picker or a location fix has to supply them before verification passes.
            addressInfo = (AddressInfo) mIntent.getSerializableExtra("address");
            etAddressValue.setText(addressInfo.getAddress());
            etAddressDetail.setText(addressInfo.getAddress_detail());
            etNameValue.setText(addressInfo.getName());
            etPhoneValue.setText(addressInfo.getPhone_number());
        }
        // The result is not kept; the presenter field is filled through setPresenter.
        new AddEditAddressPresenter(this);
    }

    @Override
    protected void initEvents() {
        tvSelectCity.setOnClickListener(onClick);
        btnSave.setOnClickListener(onClick);
        ivLocation.setOnClickListener(onClick);
    }

    private String[] poi = null;
    /**
     * One listener serves all three views and dispatches on the view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvSelectCity:
                    startActivityForResult(new Intent(mContext, SelectProvincesActivity.class), Constants.ACTIVITY_SELECT);
                    break;
                case R.id.btnSave:
                    saveAddress();
                    break;
                case R.id.ivLocation:
                    // A null location here produces the permission-hint toast.
                    if (MyApplication.getLocation() == null) {
                        ToastUtil.showShort(mContext, "请开启定位权限");
                        break;
                    }
                    List<Poi> lsPoi = MyApplication.getLocation().getPoiList();

                    if (lsPoi == null || lsPoi.size() == 0) {
                        ToastUtil.showShort(mContext, "定位失败");
                        break;
                    } else {
                        // The names are kept in a field so the dialog's inner listener can index
                        // the same array with whichButton.
                        poi = new String[lsPoi.size()];
                        for (int i = 0; i < lsPoi.size(); i++) {
                            poi[i] = lsPoi.get(i).getName();
                        }
                    }

                    // 创建对话框构建器
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddEditAddressActivity.this);

                    // 设置参数
                    builder.setTitle("选择地址")

                            .setItems(poi, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    etAddressValue.setText(poi[whichButton]);
                                }
                            }).show();
                    break;
            }
        }
    };

    @Override
    public void addAddressInfo() {
        presenter.addAddressInfo();
    }

    @Override
    public void showAddSuccess(AddressInfo info) {
        Intent mIntent = new Intent();
        mIntent.putExtra("default_addressid", info.getId());
        // The caller receives the new record's id under "default_addressid", with result code 1.
        setResult(1, mIntent);
        finish();
    }

    @Override
    public void editAddressInfo() {
        presenter.editAddressInfo();
    }

    @Override
    public void showEditSuccess() {
        setResult(1);
        finish();
    }

    @Override
    public AddressInfo getAddressInfo() {
        // The form values are written into the same addressInfo object, so in edit mode the id and
        // the other fields loaded from the intent are kept.
        addressInfo.setCity(tvSelectCity.getText().toString());
        addressInfo.setCity_id(city_id);
        addressInfo.setAddress(etAddressValue.getText().toString());
        addressInfo.setAddress_detail(etAddressDetail.getText().toString());
        addressInfo.setName(etNameValue.getText().toString());
        addressInfo.setPhone_number(etPhoneValue.getText().toString());
        // 城市也可以从城市列表选，这时可能还没有定位结果
        if (MyApplication.getLocation() != null) {
            addressInfo.setProvince(MyApplication.getLocation().getProvince());
            addressInfo.setLatitude(MyApplication.getLocation().getLatitude());
            addressInfo.setLongitude(MyApplication.getLocation().getLongitude());
        }
        // user_id is filled with the logged-in user's user name.
        addressInfo.setUser_id(MyApplication.getUserInfo().getUser_name());
        return addressInfo;
    }

    @Override
    public void showErrorMessage(String message) {
        ToastUtil.showShort(mContext, message);
    }

    @Override
    public void showProgress(String message) {
        showProgressDialog(message);
    }

    @Override
    public void dismissProgress() {
        dismissProgressDialog();
    }

    @Override
    public void getCitiesInfo(String city) {
        presenter.getCitiesInfo(city);
    }

    @Override
    public void showCitiesInfos(List<CitiesInfo> lsInfo) {
        if (lsInfo != null && lsInfo.size() != 0) {
            for (CitiesInfo info : lsInfo) {
                // This is a substring match: a located city text that contains the list entry's
                // name selects it, and the last matching entry wins. It is reached from
                // setTextByLocation, after the location and its city were checked.
                if (MyApplication.getLocation().getCity().contains(info.getCity())) {
                    city_id = info.getCity_id();
                    tvSelectCity.setText(info.getCity());
                }
            }
        } else
            ToastUtil.showShort(mContext, "城市信息获取异常，请联系管理员");
    }

    @Override
    public void setPresenter(AddEditAddressContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void saveAddress() {
        // Only the first failing field's toast is shown, because the checks below form an else-if
        // chain.
        if (verification())
            if (activityAction == Constants.ACTIVITY_ADD)
                addAddressInfo();
            else if (activityAction == Constants.ACTIVITY_EDIT)
                editAddressInfo();
    }

    private boolean verification() {
        boolean verification = true;
        // The project's TextUtils takes views, while android.text.TextUtils checks the plain
        // city_id string.
        if (TextUtils.isEmpty(tvSelectCity)) {
            ToastUtil.showShort(mContext, "请选择城市信息");
            verification = false;
        } else if (android.text.TextUtils.isEmpty(city_id)) {
            ToastUtil.showShort(mContext, "城市编号获取失败");
            verification = false;
        } else if (TextUtils.isEmpty(etAddressValue)) {
            ToastUtil.showShort(mContext, "请填写地址信息");
            verification = false;
        } else if (TextUtils.isEmpty(etAddressDetail)) {
            ToastUtil.showShort(mContext, "请填写详细地址信息");
            verification = false;
        } else if (TextUtils.isEmpty(etNameValue)) {
            ToastUtil.showShort(mContext, "请输入姓名");
            verification = false;
        } else if (TextUtils.isEmpty(etPhoneValue)) {
            ToastUtil.showShort(mContext, "请输入电话号码");
            verification = false;
        }
        return verification;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns result code 1, with the name under "city" and the code under
        // "city_id".
        if (requestCode == Constants.ACTIVITY_SELECT && resultCode == 1) {
            tvSelectCity.setText(data.getStringExtra("city"));
            city_id = data.getStringExtra("city_id");
        }
    }

    private LocationBroadcastReceiver locationBroadcastReceiver;

    @Override
    protected void onDestroy() {
        // The shared location client is stopped when this screen is destroyed.
        MyApplication.mLocationClient.stop();
        super.onDestroy();
    }

    public class LocationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setTextByLocation();
        }
    }

    private void setTextByLocation() {
        // A missing location or an empty city both show the same failure toast and leave the form
        // unchanged.
        if (MyApplication.getLocation() == null)
            ToastUtil.showShort(mContext, "定位失败");
        else if (android.text.TextUtils.isEmpty(MyApplication.getLocation().getCity())) {
            ToastUtil.showShort(mContext, "定位失败");
        } else {
            // Location updates stop once a usable city is found, before the city is shown and its
            // id is looked up.
            MyApplication.mLocationClient.stop();
            tvSelectCity.setText(MyApplication.getLocation().getCity());
            getCitiesInfo(MyApplication.getLocation().getCity());
        }
    }
}
