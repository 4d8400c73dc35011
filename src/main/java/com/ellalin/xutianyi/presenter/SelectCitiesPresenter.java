/*
 * Loads the cities that belong to one province and shows them in the selection view. The province
 * id is quoted into a where clause for the cities model. The RxJava callbacks either replace the
 * view's list, show the reply's message when its status is false, or show the stream error. Both
 * terminal callbacks dismiss the progress indicator.
 */
package com.ellalin.xutianyi.presenter;

import com.ellalin.xutianyi.base.BaseInfo;
import com.ellalin.xutianyi.contract.SelectCitiesContract;
import com.ellalin.xutianyi.model.ICitiesModel;
import com.ellalin.xutianyi.model.bean.CitiesInfo;
import com.ellalin.xutianyi.model.impl.CitiesModelImpl;
import com.ellalin.xutianyi.utils.LogUtil;

import java.util.List;

import rx.Subscriber;

public class SelectCitiesPresenter implements SelectCitiesContract.Presenter {

    private final SelectCitiesContract.View view;
    private final ICitiesModel iCitiesModel;

    public SelectCitiesPresenter(SelectCitiesContract.View view) {
        this.view = view;
        view.setPresenter(this);
        iCitiesModel = new CitiesModelImpl();
    }

    @Override
    public void start() {

    }

    @Override
    public void getCitiesInfos(String provinces_id) {
        // An id of 12 builds province_id='12'. Any quote in the id is doubled first.
        String where = "province_id='"+quoteLiteral(provinces_id)+"'";
        iCitiesModel.getCitiesInfosByWhere(where, new Subscriber<BaseInfo<List<CitiesInfo>>>() {
            @Override
            public void onCompleted() {
                view.dismissProgress();
                LogUtil.i("TAG","getCitiesInfos","onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgress();
                LogUtil.e("TAG","getCitiesInfos","onCompleted");
                view.showErrorMessage(e.getMessage());
            }

            @Override
            public void onNext(BaseInfo<List<CitiesInfo>> listBaseInfo) {
                if (listBaseInfo.getStatus()){
                    // Clearing before showing makes each result replace the previous province's
                    // cities instead of adding to them.
                    view.clearDataList();
                    view.showCitiesInfo(listBaseInfo.getData());
                }else{
                    view.showErrorMessage(listBaseInfo.getMessage());
                }
            }
        });
    }

    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
