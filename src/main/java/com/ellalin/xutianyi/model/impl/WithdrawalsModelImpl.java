/*
 * Creates withdrawal request documents in the "withdrawals" collection and lists them newest first
 * for a given user_id value. addWithdrawalsInfo fills a new document through putDoc, saves it and
 * returns the stored record as JSON. getWithdrawalsInfosByUserName queries by user_id, converts
 * each document to WithdrawalsInfo and returns the list serialized as JSON. Both report through a
 * StringCallback that is called without a null check, so it must be non-null.
 */
package com.ellalin.xutianyi.model.impl;

import com.ellalin.xutianyi.listeners.StringCallback;
import com.ellalin.xutianyi.model.IWithdrawalsModel;
import com.ellalin.xutianyi.model.bean.WithdrawalsInfo;
import com.ellalin.xutianyi.utils.JsonUtil;
import com.ellalin.xutianyi.utils.LogUtil;
import com.zenmeza.baas.android.Grant;
import com.zenmeza.baas.android.HubACL;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.HubHandler;
import com.zenmeza.baas.android.HubQuery;
import com.zenmeza.baas.android.HubResult;
import com.zenmeza.baas.android.SaveMode;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalsModelImpl implements IWithdrawalsModel {

    private String tag = "WithdrawalsModelImpl";

    private final String ID = "id";
    private final String USER_ID = "user_id";
    private final String MONEY = "money";
    private final String BANK_CARD = "bank_card";
    private final String ID_CARD = "id_card";
    private final String NAME = "name";
    private final String STATE = "state";
    private final String PROPOSED_TIME = "proposed_time";
    private final String THROUGH_TIME = "through_time";
    private final String REMARK = "remark";
    private String TYPE = "type";

    @Override
    public void addWithdrawalsInfo(WithdrawalsInfo info, final StringCallback callback) {

        HubDocument doc = new HubDocument("withdrawals");
        putDoc(info, doc);
        // The registered role is granted read access only, unlike userInfo documents, which grant
        // all rights; on success the saved document's JSON goes to onSuccess.
        doc.save(SaveMode.IGNORE_VERSION, HubACL.grantRole("registered", Grant.READ), new HubHandler<HubDocument>() {
            @Override
            public void handle(HubResult<HubDocument> res) {
                if (res.isSuccess()) {
                    LogUtil.i(tag, "addWithdrawalsInfo", res.value().toJson().toString());
                    callback.onSuccess(res.value().toJson().toString());
                } else {
                    LogUtil.e(tag, "addWithdrawalsInfo", res.error().getMessage());
                    callback.onError(res.error().getMessage());
                }
            }
        });
    }

    /**
     * 根据用户名查询提现记录;
     *
     * @param userName
     * @param callback
     */
    @Override
    public void getWithdrawalsInfosByUserName(String userName, final StringCallback callback) {

        // The userName argument is bound as the parameter of this user_id comparison, so it must
        // hold the value stored in user_id.
        StringBuffer where = new StringBuffer();
        where.append("user_id=?");
        LogUtil.i(tag, where.toString());
        // Ordering by _creation_date DESC puts the most recent request first in the returned list.
        HubQuery.Criteria filter = HubQuery.builder()
                .where(where.toString())
                .whereParams(userName)
                .orderBy(" _creation_date  DESC")
                .criteria();

        HubDocument.fetchAll("withdrawals", filter, new HubHandler<List<HubDocument>>() {
            @Override
            public void handle(HubResult<List<HubDocument>> res) {
                if (res.isSuccess()) {

                    List<WithdrawalsInfo> lsOrderInfo = new ArrayList<>();
                    List<HubDocument> list = res.value();
                    // A null or empty result still succeeds and passes the serialized empty list,
                    // so having no withdrawals is never reported as an error.
                    if (list != null && list.size() > 0) {
                        for (HubDocument doc : list) {
                            WithdrawalsInfo info = JsonUtil.fromJson(doc.toJson().toString(), WithdrawalsInfo.class);
                            lsOrderInfo.add(info);
                        }
                    }
                    String json = JsonUtil.toJson(lsOrderInfo);
                    LogUtil.i(tag, json);
                    callback.onSuccess(json);
                } else {
                    LogUtil.e(tag, res.error().getMessage());
                    callback.onError(res.error().getMessage());
                }
            }
        });
    }

    /**
     * Null strings and zero numbers are skipped, so money 0 or state 0 never appears in the stored
     * record. Only null is tested here, so an empty string is still written, unlike the userInfo
     * mapper.
     */
    private void putDoc(WithdrawalsInfo info, HubDocument doc) {

        if (info.getUser_id() != null) {
            doc.put(USER_ID, info.getUser_id());
        }
        if (info.getName() != null) {
            doc.put(NAME, info.getName());
        }
        if (info.getId_card() != null) {
            doc.put(ID_CARD, info.getId_card());
        }
        if (info.getBank_card() != null) {
            doc.put(BANK_CARD, info.getBank_card());
        }
        if (info.getMoney() != 0) {
            doc.put(MONEY, info.getMoney());
        }
        if (info.getState() != 0) {
            doc.put(STATE, info.getState());
        }
        if (info.getProposed_time() != null) {
            doc.put(PROPOSED_TIME, info.getProposed_time());
        }
        if (info.getThrough_time() != null) {
            doc.put(THROUGH_TIME, info.getThrough_time());
        }
        if (info.getRemark() != null) {
            doc.put(REMARK, info.getRemark());
        }
        if (info.getType() != 0) {
            doc.put(TYPE, info.getType());
        }
    }
}
