/*
 * Forwards profile edits and withdrawal requests from the payment view to the user and withdrawal
 * models. Each StringCallback is passed through, so the caller handles the reply.
 */
package com.ellalin.xutianyi.presenter;

import com.ellalin.xutianyi.contract.PayMentContract;
import com.ellalin.xutianyi.listeners.StringCallback;
import com.ellalin.xutianyi.model.IUserModel;
import com.ellalin.xutianyi.model.IWithdrawalsModel;
import com.ellalin.xutianyi.model.bean.UserInfo;
import com.ellalin.xutianyi.model.bean.WithdrawalsInfo;
import com.ellalin.xutianyi.model.impl.UserModelImpl;
import com.ellalin.xutianyi.model.impl.WithdrawalsModelImpl;

public class PayMentPersenter implements PayMentContract.Presenter{

    private PayMentContract.View view;
    private IUserModel iUserModel;
    /**
     * Null until addWithdrawals first runs. That call creates it, and later calls reuse it.
     */
    private IWithdrawalsModel iWithdrawalsModel;

    public PayMentPersenter(PayMentContract.View view) {
        this.view = view;
        view.setPresenter(this);
        iUserModel = new UserModelImpl();
    }

    @Override
    public void editUserInfo(UserInfo info, StringCallback listener) {
        // Uses the callback form of editUserInfo, unlike the Subscriber form used by
        // MyProfilePresenter.
        iUserModel.editUserInfo(info ,listener);
    }

    @Override
    public void addWithdrawals(WithdrawalsInfo info, StringCallback listener) {
        if (iWithdrawalsModel == null){
            iWithdrawalsModel = new WithdrawalsModelImpl();
        }
        iWithdrawalsModel.addWithdrawalsInfo(info,listener);
    }

    @Override
    public void start() {

    }


}
