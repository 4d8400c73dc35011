/*
 * Declares the province picker's view and presenter. The presenter's load takes no argument. The
 * view can clear its list, show the provinces, end the progress display or show an error code.
 */
package com.ellalin.xutianyi.contract;

import com.ellalin.xutianyi.base.BasePresenter;
import com.ellalin.xutianyi.base.BaseView;
import com.ellalin.xutianyi.model.bean.ProvincesInfo;

import java.util.List;

public class SelectProvincesContract {

    public interface View extends BaseView<SelectProvincesContract.Presenter> {
        void getProvincesInfos();

        void showProvincesInfo(List<ProvincesInfo> provincesInfos);

        void clearDataList();

        void dismissProgress();

        void showErrorMessage(String code);
    }

    public interface Presenter extends BasePresenter {

        void getProvincesInfos();
    }
}
