/*
 * Pairs a view and a presenter for bulk-loading reference data: resources, provinces and cities.
 * The view's no-argument methods start each upload, and the presenter's matching methods receive
 * the list to be stored.
 */
package com.ellalin.xutianyi.contract;

import com.ellalin.xutianyi.base.BasePresenter;
import com.ellalin.xutianyi.base.BaseView;
import com.ellalin.xutianyi.model.bean.CitiesInfo;
import com.ellalin.xutianyi.model.bean.ProvincesInfo;
import com.ellalin.xutianyi.model.bean.ResourceInfo;

import java.util.List;

public class AddBasicDataContract {

    public interface View extends BaseView<AddBasicDataContract.Presenter> {
        void addResource();

        void addProvincesInfo();

        void addCitiesInfo();
    }

    public interface Presenter extends BasePresenter {
        void addResource(List<ResourceInfo> infos);

        void addProvincesInfo(List<ProvincesInfo> infos);

        void addCitiesInfo(List<CitiesInfo> infos);
    }
}
