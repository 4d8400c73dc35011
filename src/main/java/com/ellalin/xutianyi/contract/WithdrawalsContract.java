/*
 * Declares the withdrawals history view and presenter. The presenter fetches records for a user
 * name. The view receives them as a list through showWithdrawalsInfos, or gets an error code, and
 * can also clear its list and end the progress display.
 */
package com.ellalin.xutianyi.contract;

import com.ellalin.xutianyi.base.BasePresenter;
import com.ellalin.xutianyi.base.BaseView;
import com.ellalin.xutianyi.model.bean.WithdrawalsInfo;

import java.util.List;

public class WithdrawalsContract {

    public interface View extends BaseView<WithdrawalsContract.Presenter> {
        void getWithdrawalsInfosByUserName();

        void showWithdrawalsInfos(List<WithdrawalsInfo> withdrawalsInfos);

        void clearDataList();

        void dismissProgress();

        void showErrorMessage(String code);
    }

    public interface Presenter extends BasePresenter {

        void getWithdrawalsInfosByUserName(String userName);
    }
}
