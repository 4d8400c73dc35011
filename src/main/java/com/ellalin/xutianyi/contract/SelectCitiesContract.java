/*
 * Declares the city picker's view and presenter. The presenter loads cities for one province id.
 * The view can clear its list, show the result, end the progress display or show an error code.
 */
package com.ellalin.xutianyi.contract;

import com.ellalin.xutianyi.base.BasePresenter;
import com.ellalin.xutianyi.base.BaseView;
import com.ellalin.xutianyi.model.bean.CitiesInfo;

import java.util.List;

public class SelectCitiesContract {

    public interface View extends BaseView<SelectCitiesContract.Presenter> {
        void getCitiesInfos();

        void showCitiesInfo(List<CitiesInfo> citiesInfos);

        void clearDataList();

        void dismissProgress();

        void showErrorMessage(String code);
    }

    public interface Presenter extends BasePresenter {

        void getCitiesInfos(String provinceId);
    }
}
