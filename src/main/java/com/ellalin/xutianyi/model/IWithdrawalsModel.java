/*
 * Declares adding a withdrawal and listing withdrawals by user name. Each answers with a JSON
 * string or an error code through StringCallback.
 */
package com.ellalin.xutianyi.model;

import com.ellalin.xutianyi.listeners.StringCallback;
import com.ellalin.xutianyi.model.bean.WithdrawalsInfo;

public interface IWithdrawalsModel {

    void addWithdrawalsInfo(WithdrawalsInfo withdrawalsInfo, StringCallback callback);

    void getWithdrawalsInfosByUserName(String user_name, StringCallback callback);

}
