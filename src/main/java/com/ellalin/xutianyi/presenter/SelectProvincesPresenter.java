/*
 * Fetches the full province list with no filter and shows it in the selection view, replacing
 * whatever list was there. Progress is dismissed on both terminal callbacks. A false status or a
 * stream error shows a message.
 */
package com.ellalin.xutianyi.presenter;

import com.ellalin.xutianyi.base.BaseInfo;
import com.ellalin.xutianyi.contract.SelectProvincesContract;
import com.ellalin.xutianyi.model.IProvincesModel;
import com.ellalin.xutianyi.model.bean.ProvincesInfo;
import com.ellalin.xutianyi.model.impl.ProvincesModelImpl;
import com.ellalin.xutianyi.utils.LogUtil;

import java.util.List;

import rx.Subscriber;

public class SelectProvincesPresenter implements SelectProvincesContract.Presenter {

    private String TAG = "SelectProvincesPresenter";
    private final SelectProvincesContract.View view;
    private final IProvincesModel iProvincesModel;

    /**
     * Unlike the other presenters, this one assigns the model before calling setPresenter, so the
     * model already exists if the view calls back into the presenter during registration.
     */
    public SelectProvincesPresenter(SelectProvincesContract.View view) {
        this.view = view;
        iProvincesModel = new ProvincesModelImpl();
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void getProvincesInfos() {
        iProvincesModel.getProvincesInfos(new Subscriber<BaseInfo<List<ProvincesInfo>>>() {
            @Override
            public void onCompleted() {
                view.dismissProgress();
                LogUtil.i(TAG,"getCitiesInfos","onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgress();
                LogUtil.e(TAG,"getCitiesInfos","onError:"+e.getMessage());
                view.showErrorMessage(e.getMessage());
            }

            @Override
            public void onNext(BaseInfo<List<ProvincesInfo>> listBaseInfo) {
                if (listBaseInfo.getStatus()){
                    // Clearing first means repeated calls leave one copy of the list rather than
                    // duplicates.
                    view.clearDataList();
                    view.showProvincesInfo(listBaseInfo.getData());
                }else{
                    view.showErrorMessage(listBaseInfo.getMessage());
                }
            }
        });

    }
}
