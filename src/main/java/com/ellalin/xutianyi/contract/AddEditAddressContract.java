/*
 * Declares the view and presenter pair for creating or editing an address. The presenter's add and
 * edit methods take no arguments, and the view exposes getAddressInfo for reading the form.
 * Results come back through the success methods or through showErrorMessage with a code.
 */
package com.ellalin.xutianyi.contract;

import com.ellalin.xutianyi.base.BasePresenter;
import com.ellalin.xutianyi.base.BaseView;
import com.ellalin.xutianyi.model.bean.AddressInfo;
import com.ellalin.xutianyi.model.bean.CitiesInfo;

import java.util.List;

public class AddEditAddressContract {

    public interface View extends BaseView<AddEditAddressContract.Presenter> {
        void addAddressInfo();

        void showAddSuccess(AddressInfo info);

        void editAddressInfo();

        void showEditSuccess();

        /**
         * The view passes on a province id here, and the matching city list comes back through
         * showCitiesInfos.
         */
        void getCitiesInfo(String provinceId);

        void showCitiesInfos(List<CitiesInfo> citiesInfos);

        AddressInfo getAddressInfo();

        void showProgress(String msg);

        void dismissProgress();

        void showErrorMessage(String code);
    }

    public interface Presenter extends BasePresenter {

        void addAddressInfo();

        void editAddressInfo();

        void getCitiesInfo(String provinceId);
    }
}
