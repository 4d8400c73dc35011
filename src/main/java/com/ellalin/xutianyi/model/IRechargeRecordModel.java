/*
 * Declares adding one recharge record, with the outcome delivered as JSON or an error code.
 */
package com.ellalin.xutianyi.model;

import com.ellalin.xutianyi.listeners.StringCallback;
import com.ellalin.xutianyi.model.bean.RechargeRecordInfo;

public interface IRechargeRecordModel {

    void addRechargeRecord(RechargeRecordInfo info, StringCallback callback);

}
