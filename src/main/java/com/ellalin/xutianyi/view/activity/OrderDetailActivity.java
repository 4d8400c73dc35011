/*
 * An order detail screen that reads the OrderInfo passed in the extra "orderInfo" and fills the
 * text fields from it. The pay button appears only when OrderState returns the pay-now label for
 * the order state. Pressing it opens PayMentActivity for a result with the same order. A result
 * code of 1 from that screen is passed on to this screen's caller, and then this screen closes.
 */
package com.ellalin.xutianyi.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseActivity;
import com.ellalin.xutianyi.constants.OrderState;
import com.ellalin.xutianyi.model.bean.OrderInfo;

/**
 * 订单详情：显示传入的订单；待支付的订单可以去支付，支付结果原样返回
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * This request code is matched in onActivityResult to pick out the payment screen's answer.
     */
    private static final int REQUEST_PAY = 2;

    private TextView tvOrderNumber, tvServiceItem, tvDesc, tvPrice, tvOrderState, tvAdddress;
    private Button btnPay;
    private OrderInfo orderInfo;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_order_detail, R.string.title_activity_order_detail);
    }

    @Override
    protected void initViews() {
        tvOrderNumber = findViewById(R.id.tvOrderNumber);
        tvServiceItem = findViewById(R.id.tvServiceItem);
        tvDesc = findViewById(R.id.tvDesc);
        tvPrice = findViewById(R.id.tvPrice);
        tvOrderState = findViewById(R.id.tvOrderState);
        tvAdddress = findViewById(R.id.tvAdddress);
        btnPay = findViewById(R.id.btnPay);
    }

    @Override
    protected void initData() {
        // The launching intent must carry the order under this key; otherwise the next line throws
        // a NullPointerException.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        tvOrderNumber.setText("订单号：" + orderInfo.getOrder_number());
        tvServiceItem.setText(orderInfo.getService_item());
        tvDesc.setText(orderInfo.getDesc());
        tvPrice.setText(orderInfo.getPrice() + "元");
        tvOrderState.setText(OrderState.getOrderState(orderInfo.getOrder_state()));
        // With no address, the field keeps the text from its layout.
        if (orderInfo.getAddress() != null) {
            tvAdddress.setText(orderInfo.getAddress().getAddress());
        }
        // The check depends on the exact label returned by OrderState.getButtonText, so a change
        // to that label there hides the pay button here.
        if ("立即支付".equals(OrderState.getButtonText(orderInfo.getOrder_state()))) {
            btnPay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvents() {
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderInfo", orderInfo);
                startActivityForResult(new Intent(OrderDetailActivity.this, PayMentActivity.class).putExtras(bundle), REQUEST_PAY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled payment, leaves this screen open and sets no
        // result.
        if (requestCode == REQUEST_PAY && resultCode == 1) {
            setResult(1);
            finish();
        }
    }
}
