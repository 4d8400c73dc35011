/*
 * Cancels one order. The order id comes from the intent extra "id", and the user must enter a
 * reason first. The orderInfo document is then fetched, its order_state is set to 3 and
 * cancel_reason to the entered text, and it is saved. A successful save returns result code 1 and
 * closes the screen, while either failure is logged.
 */
package com.ellalin.xutianyi.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseActivity;
import com.ellalin.xutianyi.utils.LogUtil;
import com.ellalin.xutianyi.utils.ToastUtil;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.HubHandler;
import com.zenmeza.baas.android.HubResult;

/**
 * 取消订单
 *
 */
public class CancelOrderActivity extends BaseActivity {

    private String tag = "CancelOrderActivity";
    private Context mContext;

    private Button btnSubmit;
    private EditText etCancelReason;

    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_cancel_order, R.string.title_activity_cancel_order);
    }

    @Override
    protected void initViews() {
        btnSubmit = findViewById(R.id.btnSubmit);
        etCancelReason = findViewById(R.id.etCancelReason);
    }

    @Override
    protected void initData() {
        mContext = this;

        // orderId is null if the starting intent has no "id" extra.
        orderId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initEvents() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // An empty reason stops here, before any network call or progress dialog.
        if (TextUtils.isEmpty(etCancelReason.getText()))
            ToastUtil.showShort(mContext, "请输入取消原因。");
        else {
            showProgressDialog("正在取消订单...");
            HubDocument.fetch("orderInfo", orderId, new HubHandler<HubDocument>() {

                @Override
                public void handle(HubResult<HubDocument> res) {
                    if (res.isSuccess()) {
                        // The dialog is dismissed as soon as the fetch returns, so the save that
                        // follows runs without it.
                        dismissProgressDialog();
                        LogUtil.i(tag, "cancelOrder", "查询成功");
                        HubDocument doc = res.value();
                        // order_state is stored as a long value.
                        doc.put("order_state", 3L);
                        doc.put("cancel_reason", etCancelReason.getText().toString());
                        doc.save(new HubHandler<HubDocument>() {
                            @Override
                            public void handle(HubResult<HubDocument> res) {
                                if (res.isSuccess()) {
                                    ToastUtil.showShort(mContext, "订单取消成功。");
                                    LogUtil.i(tag, "cancelOrder", "订单取消成功。" + String.valueOf(res.value()));

                                    // Result code 1 tells the caller that the order changed.
                                    setResult(1);
                                    finish();
                                } else {
                                    LogUtil.e(tag, "cancelOrder", "订单取消失败" + res.error());
                                    ToastUtil.showShort(mContext, "订单取消失败");
                                }
                            }
                        });
                    } else {
                        dismissProgressDialog();
                        // A failed fetch is only logged; the user sees no toast.
                        LogUtil.i(tag, "cancelOrder", "根据ID查询失败" + res.error());
                    }
                }
            });
        }
    }
}
