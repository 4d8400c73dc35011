/*
 * Relays balance actions from the view to the user, recharge-record and withdrawal models. The
 * caller's StringCallback is passed through unchanged, so results go straight back to the caller
 * rather than through this presenter. The user and recharge models are built with the presenter,
 * and the withdrawal model is built on first use.
 */
package com.ellalin.xutianyi.presenter;

import com.ellalin.xutianyi.contract.MyBalanceContract;
import com.ellalin.xutianyi.listeners.StringCallback;
import com.ellalin.xutianyi.model.IRechargeRecordModel;
import com.ellalin.xutianyi.model.IUserModel;
import com.ellalin.xutianyi.model.IWithdrawalsModel;
import com.ellalin.xutianyi.model.bean.RechargeRecordInfo;
import com.ellalin.xutianyi.model.bean.WithdrawalsInfo;
import com.ellalin.xutianyi.model.impl.RechargeRecordModelImpl;
import com.ellalin.xutianyi.model.impl.UserModelImpl;
import com.ellalin.xutianyi.model.impl.WithdrawalsModelImpl;

public class MyBalancePersenter implements MyBalanceContract.Presenter {


    private final MyBalanceContract.View view;
    private IRechargeRecordModel iRechargeRecordModel;
    private IUserModel iUserModel;
    /**
     * Stays null until the first addWithdrawals call creates it.
     */
    private IWithdrawalsModel iWithdrawalsModel;

    public MyBalancePersenter(MyBalanceContract.View view) {
        this.view = view;
        view.setPresenter(this);
        iRechargeRecordModel = new RechargeRecordModelImpl();
        iUserModel = new UserModelImpl();
    }

    @Override
    public void getUserInfoByUserId(String userId, StringCallback listener) {
        // The user id and the callback are handed on as given, with no check for an empty id here.
        iUserModel.getUserInfoByUserId(userId,listener);
    }

    @Override
    public void addWithdrawals(WithdrawalsInfo info,StringCallback listener) {
        // Every later call reuses the instance created here.
        if (iWithdrawalsModel == null){
            iWithdrawalsModel = new WithdrawalsModelImpl();
        }
        iWithdrawalsModel.addWithdrawalsInfo(info,listener);
    }

    @Override
    public void addRechargeRecord(RechargeRecordInfo info, StringCallback listener) {
        iRechargeRecordModel.addRechargeRecord(info ,listener);
    }

    @Override
    public void start() {

    }
}
