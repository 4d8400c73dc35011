/*
 * Receives WeChat's payment result, shows it, and on success confirms the order with the app's
 * server. initData creates the WeChat API object and hands it the launching intent, and
 * onNewIntent does the same for later intents; handleIntent passes results to this handler's
 * onResp. On errCode 0, onResp calls getPayOrder, which asks /weOrder.php for the trade state
 * using the order number kept in MyApplication. A SUCCESS state sends a local broadcast with
 * Constants.BROADCAST_RECEIVER_PAY, and the shown text is then replaced by the server's answer.
 */
package com.ellalin.xutianyi.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseActivity;
import com.ellalin.xutianyi.constants.Constants;
import com.ellalin.xutianyi.utils.LogUtil;
import com.ellalin.xutianyi.utils.ToastUtil;
import com.ellalin.xutianyi.utils.VolleyUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	private static final String tag = "WXPayEntryActivity";
	/**
	 * Set only in initData; onNewIntent uses it, so it relies on initData having run before a new
	 * intent arrives.
	 */
	private IWXAPI api;
	private Context mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
        mContext = this;
	}

	private TextView tvResult;
    private TextView tvResultAction;
	@Override
	protected void initContentView() {
		 setContentView(R.layout.pay_result);
	}

	@Override
	protected void initViews() {
		 tvResult = findViewById(R.id.tvResult);
         tvResultAction = findViewById(R.id.tvResultAction);
	}

	@Override
	protected void initData() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
		mContext = this;
	}

	@Override
	protected void initEvents() {
		tvResultAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Requests coming from WeChat are ignored; only responses are acted on.
	 */
	@Override
	public void onReq(BaseReq req) {		
	}

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.e(tag,"baseResp:",resp.toString());
        // 5: pay-by-WeChat command
        if (resp.getType() == 5) {
            // errCode -2 shows the cancel label; only errCode 0 goes on to check with the server.
            tvResult.setText(getCodeName(resp.errCode));
            if(resp.errCode==0){
                getPayOrder();
            }
        }
    }

    private void getPayOrder() {
        VolleyUtil volleyUtil = VolleyUtil.getInstance(MyApplication.getMContext());
        Map<String, String> map = new HashMap<>();
        map.put("tade_no", MyApplication.wxOrderNumber);
        map.put("user_id", MyApplication.getUserInfo().getUser_name());
        volleyUtil.Request("/weOrder.php", map, new VolleyUtil.StringCallback() {
            @Override
            public void onResponse(String response) {
                LogUtil.i(tag, "getPayOrder():onResponse", response);
                try {
                    // get throws JSONException if trade_state is missing, which is caught below
                    // and leaves the earlier text in place. A JSON null becomes the string "null"
                    // and maps to empty text.
                    String trade_state = (new JSONObject(response)).get("trade_state").toString();
                    // Only a paid trade reaches the wallet screen.
                    if ("SUCCESS".equals(trade_state)) {
                        sendBroadcast();
                    }
                    tvResult.setText(getCodeName(trade_state));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(tag, "getPayOrder():onErrorResponse", error.getMessage());
                ToastUtil.showShort(mContext,error.getMessage());
            }
        });
    }

    /**
     * Maps the SDK's errCode to display text; codes other than -2, -1 and 0 give an empty string.
     */
    private String getCodeName(int code) {
        String codeName = "";
        switch (code) {
            case -2:
                codeName = "用户取消支付";
                break;
            case -1:
                codeName = "支付失败";
                break;
            case 0:
                codeName = "成功";
                break;
        }
        return codeName;
    }

    /**
     * Maps the server's trade_state to display text; any state other than the three listed gives
     * an empty string. code must not be null, since a switch on a null String throws, and the
     * caller never passes one.
     */
    private String getCodeName(String code) {
        String codeName = "";
        switch (code) {
            case "SUCCESS":
                codeName = "支付成功";
                break;
            case "NOTPAY":
                codeName = "未支付";
                break;
            case "PAYERROR":
                codeName = "支付失败";
                break;
        }
        return codeName;
    }

    private void sendBroadcast() {
        Intent mIntent = new Intent(); //创建Intent对象
        mIntent.setAction(Constants.BROADCAST_RECEIVER_PAY); //设置Intent的action属性
        // Goes through LocalBroadcastManager, so only receivers registered with it in this app
        // process get the payment notice.
        LocalBroadcastManager.getInstance(MyApplication.getMContext()).sendBroadcast(mIntent);
    }
}
