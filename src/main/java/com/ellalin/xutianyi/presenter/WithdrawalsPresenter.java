/*
 * Fetches a user's withdrawal records as JSON text, parses them into WithdrawalsInfo objects and
 * puts them in the view's list, replacing earlier entries. A failure shows the error text.
 */
package com.ellalin.xutianyi.presenter;

import com.ellalin.xutianyi.contract.WithdrawalsContract;
import com.ellalin.xutianyi.listeners.StringCallback;
import com.ellalin.xutianyi.model.IWithdrawalsModel;
import com.ellalin.xutianyi.model.bean.WithdrawalsInfo;
import com.ellalin.xutianyi.model.impl.WithdrawalsModelImpl;
import com.ellalin.xutianyi.utils.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class WithdrawalsPresenter implements WithdrawalsContract.Presenter {


    private WithdrawalsContract.View view;
    private IWithdrawalsModel iWithdrawalsModel;

    public WithdrawalsPresenter(WithdrawalsContract.View view) {
        this.view = view;
        view.setPresenter(this);

        iWithdrawalsModel = new WithdrawalsModelImpl();
    }


    @Override
    public void start() {

    }

    @Override
    public void getWithdrawalsInfosByUserName(String userName) {
        iWithdrawalsModel.getWithdrawalsInfosByUserName(userName, new StringCallback() {
            @Override
            public void onSuccess(String json) {
                view.dismissProgress();
                // The anonymous TypeToken subclass keeps the generic List<WithdrawalsInfo> type,
                // which erasure would otherwise drop, so the parser knows to build WithdrawalsInfo
                // elements.
                Type type = new TypeToken<List<WithdrawalsInfo>>(){}.getType();
                List<WithdrawalsInfo> lsInfo = JsonUtil.fromJsonList(json,type);
                // Clearing before showing replaces the old records instead of appending to them.
                view.clearDataList();
                view.showWithdrawalsInfos(lsInfo);
            }

            @Override
            public void onError(String errorMessage) {
                // The progress indicator is dismissed on both outcomes.
                view.dismissProgress();

                view.showErrorMessage(errorMessage);
            }
        });
    }
}
