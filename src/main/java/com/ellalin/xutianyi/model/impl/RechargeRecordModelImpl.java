/*
 * Saves one recharge record as a new document in the backend collection "rechargeRecord", with
 * read access granted to the role "registered" and the save mode IGNORE_VERSION. The save runs
 * through the backend's asynchronous handler, which reports the outcome to an optional
 * StringCallback and logs it. putDoc decides which fields are written.
 */
package com.ellalin.xutianyi.model.impl;

import com.ellalin.xutianyi.listeners.StringCallback;
import com.ellalin.xutianyi.model.IRechargeRecordModel;
import com.ellalin.xutianyi.model.bean.RechargeRecordInfo;
import com.ellalin.xutianyi.utils.LogUtil;
import com.zenmeza.baas.android.Grant;
import com.zenmeza.baas.android.HubACL;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.HubHandler;
import com.zenmeza.baas.android.HubResult;
import com.zenmeza.baas.android.SaveMode;

/**
 *
 * description 功能：用于处理充值记录的表的增删改查
 *
 */

public class RechargeRecordModelImpl implements IRechargeRecordModel {

    private final String tag = "RechargeRecordModelImpl";
    private final String ID = "id";

    private final String USER_ID = "user_id";
    private final String OUT_TRADE_NO = "out_trade_no";
    private final String PAY_STATE = "pay_state";
    private final String DATE_TIME = "date_time";

    private final String TOTAL_FEE = "total_fee";

    @Override
    public void addRechargeRecord(RechargeRecordInfo info, final StringCallback listener) {
        HubDocument document = new HubDocument("rechargeRecord");
        putDoc(info, document);

        document.save(SaveMode.IGNORE_VERSION, HubACL.grantRole("registered", Grant.READ), new HubHandler<HubDocument>() {

            @Override
            public void handle(HubResult<HubDocument> res) {
                if (res.isSuccess()) {
                    // listener may be null; on success it receives an empty string rather than any
                    // document data.
                    if (listener != null)
                        listener.onSuccess("");
                    LogUtil.i(tag, "addRechargeRecord", "成功" + res.value() + "");
                } else {
                    if (listener != null)
                        listener.onError(res.error().getMessage());
                    LogUtil.e(tag, "addRechargeRecord", "失败：" + res.error().getMessage());
                }
            }
        });
    }

    /**
     * Strings are skipped only when null, so empty strings are stored; pay_state and total_fee are
     * skipped when zero, so a record with total_fee 0 has no total_fee field at all.
     */
    private void putDoc(RechargeRecordInfo info, HubDocument document) {
        if (info.getUser_id() != null) {
            document.put(USER_ID, info.getUser_id());
        }
        if (info.getOut_trade_no() != null) {
            document.put(OUT_TRADE_NO, info.getOut_trade_no());
        }
        if (info.getDate_time() != null) {
            document.put(DATE_TIME, info.getDate_time());
        }
        if (info.getPay_state() != 0) {
            document.put(PAY_STATE, info.getPay_state());
        }
        if (info.getTotal_fee() != 0) {
            document.put(TOTAL_FEE, info.getTotal_fee());
        }
    }

}
