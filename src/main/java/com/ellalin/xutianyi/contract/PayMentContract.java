/*
 * Declares the payment screen's view and presenter. The presenter edits user info and records
 * withdrawals, and each answers through a StringCallback.
 */
package com.ellalin.xutianyi.contract;

import com.ellalin.xutianyi.base.BasePresenter;
import com.ellalin.xutianyi.base.BaseView;
import com.ellalin.xutianyi.listeners.StringCallback;
import com.ellalin.xutianyi.model.bean.UserInfo;
import com.ellalin.xutianyi.model.bean.WithdrawalsInfo;
import com.ellalin.xutianyi.presenter.PayMentPersenter;

public class PayMentContract {

    /**
     * View is typed with the concrete PayMentPersenter class rather than the nested Presenter
     * interface.
     */
    public interface View extends BaseView<PayMentPersenter> {

        void editUserInfo();

        void addWithdrawals();
    }

    public interface Presenter extends BasePresenter {

        void editUserInfo(UserInfo info, StringCallback callback);

        void addWithdrawals(WithdrawalsInfo info, StringCallback callback);
    }
}
