/*
 * Pays the order passed in the intent from the current user's cash balance. A tap on the balance
 * row checks the price against the cached balance. If it is enough, editUserInfo sends the reduced
 * balance through the presenter. On success it lowers the cached balance and starts orderPayMent
 * and addWithdrawals. orderPayMent fetches and saves the order document; only after that save
 * succeeds does it send a text message, store a message document, set result code 1 and finish.
 * The presenter comes in through setPresenter and must be set before a row is tapped.
 */
package com.ellalin.xutianyi.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseActivity;
import com.ellalin.xutianyi.contract.PayMentContract;
import com.ellalin.xutianyi.listeners.StringCallback;
import com.ellalin.xutianyi.model.bean.MessageInfo;
import com.ellalin.xutianyi.model.bean.OrderInfo;
import com.ellalin.xutianyi.model.bean.UserInfo;
import com.ellalin.xutianyi.model.bean.WithdrawalsInfo;
import com.ellalin.xutianyi.presenter.PayMentPersenter;
import com.ellalin.xutianyi.utils.DateUtil;
import com.ellalin.xutianyi.utils.LogUtil;
import com.ellalin.xutianyi.utils.SendTextMessage;
import com.ellalin.xutianyi.utils.ToastUtil;
import com.bravarel.widget_row.ContainerView;
import com.bravarel.widget_row.Descriptor.DetailRowDescriptor;
import com.bravarel.widget_row.Descriptor.GroupViewDescriptor;
import com.bravarel.widget_row.Descriptor.NormalRowDescriptor;
import com.bravarel.widget_row.Descriptor.RowActionEnum;
import com.bravarel.widget_row.base.BaseRowDescriptor;
import com.bravarel.widget_row.base.OnRowClickListener;
import com.zenmeza.baas.android.Grant;
import com.zenmeza.baas.android.HubACL;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.HubHandler;
import com.zenmeza.baas.android.HubResult;
import com.zenmeza.baas.android.SaveMode;

import java.util.ArrayList;
import java.util.Date;

/**
 * 支付页面
 */
public class PayMentActivity extends BaseActivity implements OnRowClickListener, PayMentContract.View {
    private String tag = "PayMentActivity";
    private ContainerView mContainerView;
    private ArrayList<GroupViewDescriptor> groupViewDescriptors;
    /**
     * Read from the "orderInfo" intent extra in initData; every payment step reads the price, id,
     * type, number or operation id from this object.
     */
    private OrderInfo orderInfo;
    private PayMentPersenter presenter;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new presenter is not kept here; the presenter field is filled only through
        // setPresenter.
        new PayMentPersenter(this);
    }

    @Override
    protected void initContentView() {
        super.setContentView(R.layout.activity_pay_ment, R.string.title_activity_pay_ment);
    }

    @Override
    protected void initViews() {
        mContainerView = findViewById(R.id.mContainerView);
    }

    @Override
    protected void initData() {
        mContext = this;
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        groupViewDescriptors = new ArrayList<>();
        ArrayList<BaseRowDescriptor> descriptors = new ArrayList<>();
        // The header row shows the price as String.valueOf of the order's price, so the text
        // follows Java's default number formatting.
        descriptors.add(new DetailRowDescriptor(0, "请选择支付方式", String.valueOf(orderInfo.getPrice()), null));
        // The row's action value is what onRowClick switches on when this row is tapped.
        descriptors.add(new NormalRowDescriptor(R.mipmap.yu, "余额支付", RowActionEnum.余额支付));
        groupViewDescriptors.add(new GroupViewDescriptor(descriptors));
        // This activity is passed as the row click listener; notifyDataChanged then draws the
        // rows.
        mContainerView.initializeData(groupViewDescriptors, this);
        mContainerView.notifyDataChanged();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onRowClick(RowActionEnum action) {
        switch (action) {
            case 余额支付:
                // A price equal to the balance is allowed: with balance 50 and price 50 payment
                // proceeds and leaves 0, while price 50.01 shows the low-balance toast instead.
                if (orderInfo.getPrice() <= MyApplication.getUserInfo().getCash_account()) {
                    editUserInfo();
                } else
                    ToastUtil.showShort(mContext, "账户余额不足，请先进我的钱包充值。");
                break;
        }
    }

    @Override
    public void setTitleImg(ImageView imageView) {

    }

    /**
     * 修改订单状态
     */
    private void orderPayMent() {
        // The dialog is closed inside the save callback, after the fetched document has been
        // written back.
        showProgressDialog("正在支付...");
        HubDocument.fetch("orderInfo", orderInfo.getId(),
                new HubHandler<HubDocument>() {

                    public void handle(HubResult<HubDocument> res) {
                        if (res.isSuccess()) {
                            LogUtil.i(tag, "orderPayMent", "查询成功");
                            HubDocument doc = res.value();
                            // Order type 1 sets order_state to 20 and any other type sets 10, both
                            // stored as long values.
                            if (orderInfo.getOrder_type() == 1)
                                doc.put("order_state", 20l);
                            else
                                doc.put("order_state", 10l);
                            // Saving inside the fetch callback means the state change is applied
                            // to the freshly fetched document.
                            doc.save(new HubHandler<HubDocument>() {
                                @Override
                                public void handle(HubResult<HubDocument> res) {
                                    dismissProgressDialog();
                                    if (res.isSuccess()) {
                                        LogUtil.i(tag, "orderPayMent", "修改成功" + String.valueOf(res.value()));
                                        // Result code 1 tells the caller that the order was paid
                                        // before this screen closes.
                                        setResult(1);
                                        // The notice and the stored message are only produced once
                                        // the order state has been saved.
                                        sendTextMessage();
                                        addMessage();
                                        finish();
                                    } else {
                                        LogUtil.e(tag, "orderPayMent", "修改失败" + res.error());
                                        ToastUtil.showShort(mContext, "失败");
                                    }
                                }
                            });
                        } else {
                            LogUtil.i(tag, "orderPayMent", "根据ID查询失败" + res.error());
                        }
                    }
                });
    }

    /**
     * 发送消息
     */
    private void sendTextMessage() {
        // Built from the cached user's user name as sender to the order's operation id, with the
        // same detail text that addMessage stores.
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setDate_time(DateUtil.toString(new Date()));
        messageInfo.setUser_id(MyApplication.getUserInfo().getUser_name());
        messageInfo.setTo_user_id(orderInfo.getOperation_id());
        messageInfo.setTitle("订单消息");
        StringBuffer messageDetail = new StringBuffer();
        messageDetail.append("订单：");
        messageDetail.append(orderInfo.getOrder_number());
        messageDetail.append("已经支付完成");
        messageInfo.setDetail(messageDetail.toString());
        SendTextMessage.sendTextMessage(getApplication(), messageInfo);
    }

    /**
     * 保存消息
     */
    private void addMessage() {
        StringBuffer messageDetail = new StringBuffer();
        messageDetail.append("订单：");
        messageDetail.append(orderInfo.getOrder_number());
        messageDetail.append("已经支付完成");
        // Saved with IGNORE_VERSION and an ACL that gives the "registered" role read access.
        final HubDocument doc = new HubDocument("message");
        // is_see starts at 1 for each new message document.
        doc.put("is_see", 1l);
        doc.put("user_id", MyApplication.getUserInfo().getUser_name());
        doc.put("to_user_id", orderInfo.getOperation_id());
        doc.put("detail", messageDetail.toString());
        doc.put("type", "订单消息");
        doc.put("title", "订单消息");
        doc.put("date_time", DateUtil.toString(new Date()));
        doc.save(SaveMode.IGNORE_VERSION, HubACL.grantRole("registered", Grant.READ),
                new HubHandler<HubDocument>() {
                    @Override
                    public void handle(HubResult<HubDocument> res) {
                        if (res.isSuccess()) {
                            LogUtil.i(tag, "成功" + String.valueOf(res.value()));
                            // The screen also closes here once the message document is stored.
                            finish();
                        } else {
                            LogUtil.e(tag, "失败" + res.error());
                            ToastUtil.showShort(mContext, "失败：" + res.error());
                        }
                    }
                });
    }

    /**
     * 修改用户信息
     */
    @Override
    public void editUserInfo() {
        showProgressDialog("正在支付");
        UserInfo userInfo = new UserInfo();
        // Only cash_account is set on this object: cached balance minus price, e.g. 100 - 30 gives
        // 70.
        userInfo.setCash_account(MyApplication.getUserInfo().getCash_account() - orderInfo.getPrice());
        presenter.editUserInfo(userInfo, new StringCallback() {
            @Override
            public void onSuccess(String json) {
                dismissProgressDialog();
                ToastUtil.showShort(mContext, "支付成功");
                // The cached balance is lowered only after the server call succeeds, keeping the
                // local copy in step with what was sent.
                MyApplication.getUserInfo().setCash_account(MyApplication.getUserInfo().getCash_account() - orderInfo.getPrice());
                // orderPayMent and addWithdrawals run side by side; neither waits for the other's
                // callback.
                orderPayMent();
                addWithdrawals();
            }

            @Override
            public void onError(String json) {
                dismissProgressDialog();
                ToastUtil.showShort(mContext, "支付失败");
            }
        });
    }

    private String TAG = "PayMentActivity";

    /**
     * 记录提现
     */
    @Override
    public void addWithdrawals() {
        // Records the payment as a type 3 entry with the order price as the amount and the cached
        // user's name and user name.
        WithdrawalsInfo info = new WithdrawalsInfo();
        info.setName(MyApplication.getUserInfo().getName());
        info.setMoney(orderInfo.getPrice());
        info.setUser_id(MyApplication.getUserInfo().getUser_name());
        info.setType(3);
        info.setProposed_time(DateUtil.toString(new Date()));
        // The outcome is only logged; a failure here does not change the payment flow or show the
        // user anything.
        presenter.addWithdrawals(info, new StringCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.i(TAG, json);
            }

            @Override
            public void onError(String json) {
                LogUtil.e(TAG, json);
            }
        });
    }

    @Override
    public void setPresenter(PayMentPersenter presenter) {
        // Stores the presenter used by editUserInfo and addWithdrawals.
        this.presenter = presenter;
    }
}
