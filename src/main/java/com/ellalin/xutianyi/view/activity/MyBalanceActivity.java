/*
 * Shows the user's cash balance, starts WeChat Pay recharges and hosts WithdrawalsFragment.
 * Tapping the recharge text opens an amount dialog; a parsed amount goes to zhifu, which records
 * the recharge through the presenter, asks the server script for prepay parameters over Volley and
 * passes them to the WeChat API. The payment outcome arrives as a local broadcast to
 * PayBroadcastReceiver, which re-fetches the user to refresh the balance and files a withdrawal
 * record from the amount kept in total_fee. The presenter is reached only through the field that
 * setPresenter fills, and total_fee and rechargeRecordInfo are shared between the dialog flow and
 * these later callbacks.
 */
package com.ellalin.xutianyi.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseActivity;
import com.ellalin.xutianyi.constants.Constants;
import com.ellalin.xutianyi.contract.MyBalanceContract;
import com.ellalin.xutianyi.listeners.StringCallback;
import com.ellalin.xutianyi.model.bean.RechargeRecordInfo;
import com.ellalin.xutianyi.model.bean.UserInfo;
import com.ellalin.xutianyi.model.bean.WithdrawalsInfo;
import com.ellalin.xutianyi.presenter.MyBalancePersenter;
import com.ellalin.xutianyi.utils.DateUtil;
import com.ellalin.xutianyi.utils.JsonUtil;
import com.ellalin.xutianyi.utils.LogUtil;
import com.ellalin.xutianyi.utils.ToastUtil;
import com.ellalin.xutianyi.utils.VolleyUtil;
import com.ellalin.xutianyi.view.frmagent.WithdrawalsFragment;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBalanceActivity extends BaseActivity implements MyBalanceContract.View {
    private String tag = "MyBalanceActivity";
    private Context mContext;
    private TextView tvRechargeAction, tvCashAccount;
    private IWXAPI msgApi;
    private String userId;
    private PayBroadcastReceiver payBroadcastReceiver;
    /**
     * Added once in initData; the null check stops a second fragment being added while this
     * instance holds one.
     */
    private WithdrawalsFragment fragment;
    /**
     * 充值记录数据
     */
    private RechargeRecordInfo rechargeRecordInfo;
    /**
     * 金额
     */
    private int total_fee;
    /**
     * P层
     */
    private MyBalanceContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered until onDestroy: the result arrives while WXPayEntryActivity is in front.
        // Local to this app, so no other app can send it.
        if (payBroadcastReceiver == null) {
            payBroadcastReceiver = new PayBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constants.BROADCAST_RECEIVER_PAY);
            LocalBroadcastManager.getInstance(this).registerReceiver(payBroadcastReceiver, filter);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (payBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(payBroadcastReceiver);
            // Nulled after unregistering so the field never refers to a receiver that is no longer
            // registered.
            payBroadcastReceiver = null;
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_my_balance, R.string.title_activity_my_balance);
    }

    @Override
    protected void initViews() {
        tvRechargeAction = findViewById(R.id.tvRechargeAction);
        tvCashAccount = findViewById(R.id.tvCashAccount);
    }

    @Override
    protected void initData() {
        mContext = this;
        // The API object is created and registered with the app id before any payment request is
        // sent through it in zhifu.
        msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // The returned object is not kept; every presenter call below, starting with
        // getUserInfoByUserId, relies on setPresenter having filled the field by now.
        new MyBalancePersenter(this);
        // Shows the locally stored balance first; getUserInfoByUserId overwrites it when the fresh
        // copy arrives.
        tvCashAccount.setText(String.valueOf(MyApplication.getUserInfo().getCash_account()));
        final UserInfo userInfo = MyApplication.getUserInfo();
        userId = userInfo.getUser_name();
        if (fragment == null){
            fragment = new WithdrawalsFragment();
            fragment.setUserVisibleHint(true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.contentFrameLayout, fragment);
            transaction.commit();
        }

        getUserInfoByUserId();
    }

    @Override
    protected void initEvents() {

        tvRechargeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog view is inflated on each tap, so every dialog starts with an empty
                // input.
                final View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_balance_text, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("充值金额").setIcon(R.mipmap.ic_launcher).setView(view).setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        EditText etInput = view.findViewById(R.id.etInput);
                        String inputName = etInput.getText().toString();

                        double total_fee_text;
                        try {
                            // Surrounding spaces are trimmed; empty or non-numeric input throws,
                            // and the dialog closes without starting a payment.
                            total_fee_text = Double.parseDouble(inputName.trim());
                        } catch (NumberFormatException e) {
                            return;
                        }

                        zhifu(total_fee_text);
                    }
                });
                builder.show();
            }
        });

    }

    /**
     * Converts the entered amount to hundredths with rounding, e.g. 12.5 becomes 1250, and keeps
     * it in total_fee for a later addWithdrawals.
     */
    private void zhifu(double total_fee_text) {
        /**
         * 微信支付充值
         */

        total_fee = (int) Math.round(100 * total_fee_text);
        // The same order number goes into the request's tade_no and the record's out_trade_no,
        // which links the two, and it is kept in MyApplication.wxOrderNumber.
        MyApplication.wxOrderNumber = DateUtil.getNumber();
        VolleyUtil volleyUtil = VolleyUtil.getInstance(mContext);
        Map<String, String> map = new HashMap<String, String>();
        rechargeRecordInfo = new RechargeRecordInfo();
        map.put("orderBody", "充值");
        map.put("tade_no", MyApplication.wxOrderNumber);
        // The server receives hundredths while the record keeps the entered value, e.g. 1250 sent
        // against 12.5 stored.
        map.put("total_fee", String.valueOf(total_fee));

        rechargeRecordInfo.setUser_id(MyApplication.getUserInfo().getUser_name());
        rechargeRecordInfo.setOut_trade_no(MyApplication.wxOrderNumber);
        rechargeRecordInfo.setTotal_fee(total_fee_text);
        rechargeRecordInfo.setPay_state(1);
        rechargeRecordInfo.setDate_time(DateUtil.toString(new Date()));
        //在充值之前先添加充值记录
        addRechargeRecord();

        // Sent right after addRechargeRecord without waiting for its callback, so the record is
        // added whether or not payment starts.
        volleyUtil.Request("/weClientPay.php", map, new VolleyUtil.StringCallback() {
            @Override
            public void onResponse(String response) {
                LogUtil.i(tag, response);
                try {
                    JSONObject json = new JSONObject(response);
                    // A retcode key marks an error reply whose text is in retmsg; otherwise all
                    // seven prepay fields must be present, and a missing one throws JSONException
                    // into the catch below.
                    if (null != json && !json.has("retcode")) {
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "app data"; // optional
                        Toast.makeText(mContext, "正常调起支付", Toast.LENGTH_SHORT).show();
                        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                        msgApi.sendReq(req);
                    } else {
                        Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                        Toast.makeText(mContext, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "返回错误");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures log and toast the Volley message; the recharge record
                // already sent stays in place.
                LogUtil.e(tag, error.getMessage());
                ToastUtil.showShort(mContext, error.getMessage());
            }
        });
    }

    /**
     * 添加充值记录
     */
    @Override
    public void addRechargeRecord() {
        // Sends the record built in zhifu; success is only logged and failure is toasted, and
        // neither affects the payment request.
        presenter.addRechargeRecord(rechargeRecordInfo, new StringCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.i(tag, json);
            }

            @Override
            public void onError(String json) {
                ToastUtil.showShort(mContext, json);
            }
        });
    }

    /**
     * 获取用户信息
     */
    @Override
    public void getUserInfoByUserId() {
        // A null or empty user name stops here with a toast, so the balance keeps showing the
        // locally stored value.
        if (userId == null || userId.length() == 0) {
            ToastUtil.showShort(mContext, "用户信息为空");
            return;
        }

        presenter.getUserInfoByUserId(userId, new StringCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.i(tag, json);
                UserInfo userInfo = JsonUtil.fromJson(json, UserInfo.class);
                // the document holds no password; keep the one the change-password screen checks
                userInfo.setPassword(MyApplication.getUserInfo().getPassword());
                // 更新余额数据
                tvCashAccount.setText(String.valueOf(userInfo.getCash_account()));
                //持久化用户信息
                MyApplication.setUserInfo(userInfo);
            }

            @Override
            public void onError(String json) {
                LogUtil.e(tag, json);
                ToastUtil.showShort(mContext, json);
            }
        });
    }

    /**
     * 添加提现记录
     */
    @Override
    public void addWithdrawals(){
        // 添加一条提现记录
        WithdrawalsInfo info = new WithdrawalsInfo();
        info.setName(MyApplication.getUserInfo().getName());
        // Converts the stored hundredths back, e.g. 1250 becomes 12.5; before zhifu runs in this
        // instance total_fee is 0, which gives 0.0.
        info.setMoney(total_fee / 100.0);
        info.setUser_id(MyApplication.getUserInfo().getUser_name());
        info.setType(1);
        info.setProposed_time(DateUtil.toString(new Date()));

        // Success is ignored; only failures reach the user, as a toast.
        presenter.addWithdrawals(info, new StringCallback() {
            @Override
            public void onSuccess(String json) {
            }

            @Override
            public void onError(String json) {
                ToastUtil.showShort(mContext, json);
            }
        });
    }


    @Override
    public void setPresenter(MyBalanceContract.Presenter presenter) {
        // Every presenter call in this class assumes this has already run.
        this.presenter = presenter;
    }

    /**
     * 支付成功广播接收器
     */
    public class PayBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(tag ,"PayBroadcastReceiver");

            // 刷新余额并添加一条记录
            getUserInfoByUserId();
            // Called right after the refresh request is sent, not after it returns, so it reads
            // the user info MyApplication holds at that moment.
            addWithdrawals();
        }
    }

}
