/*
 * Declares the balance screen's view and presenter. Each presenter call takes a StringCallback, so
 * results arrive as a JSON string or an error code rather than through view methods. The view only
 * exposes the three triggers.
 */
package com.ellalin.xutianyi.contract;

import com.ellalin.xutianyi.base.BasePresenter;
import com.ellalin.xutianyi.base.BaseView;
import com.ellalin.xutianyi.listeners.StringCallback;
import com.ellalin.xutianyi.model.bean.RechargeRecordInfo;
import com.ellalin.xutianyi.model.bean.WithdrawalsInfo;

public class MyBalanceContract {

    public interface View extends BaseView<MyBalanceContract.Presenter> {
        void addRechargeRecord();

        void addWithdrawals();

        void getUserInfoByUserId();
    }

    public interface Presenter extends BasePresenter {

        void addRechargeRecord(RechargeRecordInfo info, StringCallback callback);

        void addWithdrawals(WithdrawalsInfo info, StringCallback callback);

        void getUserInfoByUserId(String userId, StringCallback callback);
    }
}
