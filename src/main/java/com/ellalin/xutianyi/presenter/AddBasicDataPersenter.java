/*
 * Hands lists of province, city and resource records to three model objects, one for each kind,
 * and only writes what comes back to the log. Each add method passes its list straight to its
 * model along with an RxJava Subscriber, and the model decides when and on which thread the
 * callbacks run. The view gets this presenter at construction, and no result is reported to it
 * afterwards.
 */
package com.ellalin.xutianyi.presenter;

import com.ellalin.xutianyi.base.BaseInfo;
import com.ellalin.xutianyi.contract.AddBasicDataContract;
import com.ellalin.xutianyi.model.ICitiesModel;
import com.ellalin.xutianyi.model.IProvincesModel;
import com.ellalin.xutianyi.model.IResourceModel;
import com.ellalin.xutianyi.model.bean.CitiesInfo;
import com.ellalin.xutianyi.model.bean.ProvincesInfo;
import com.ellalin.xutianyi.model.bean.ResourceInfo;
import com.ellalin.xutianyi.model.impl.CitiesModelImpl;
import com.ellalin.xutianyi.model.impl.ProvincesModelImpl;
import com.ellalin.xutianyi.model.impl.ResourceModelImpl;
import com.ellalin.xutianyi.utils.LogUtil;

import java.util.List;

import rx.Subscriber;

public class AddBasicDataPersenter implements AddBasicDataContract.Presenter {

    private final AddBasicDataContract.View view;
    /**
     * Log tag. Each log call also passes the method name, so entries from the three add methods
     * can be told apart.
     */
    private final String TAG = "AddBasicDataPersenter";
    private IProvincesModel iProvincesModel;
    private ICitiesModel iCitiesModel;

    private IResourceModel iResourceModel;

    /**
     * Registers with the view before the model fields are assigned, so a view that calls back into
     * the presenter from setPresenter would find the models still null.
     */
    public AddBasicDataPersenter(AddBasicDataContract.View view) {
        this.view = view;
        view.setPresenter(this);
        iProvincesModel = new ProvincesModelImpl();
        iCitiesModel = new CitiesModelImpl();
        iResourceModel = new ResourceModelImpl();
    }

    @Override
    public void start() {

    }

    @Override
    public void addProvincesInfo(List<ProvincesInfo> lsInfo) {
        // The outcome is only logged: an error logs the exception message, and onNext does not
        // look at the returned BaseInfo.
        iProvincesModel.addProvincesInfos(lsInfo, new Subscriber<BaseInfo>() {
            @Override
            public void onCompleted() {
                LogUtil.i(TAG, "addProvincesInfo", "onCompleted()");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "addProvincesInfo", e.getMessage());
            }

            @Override
            public void onNext(BaseInfo baseInfo) {
                LogUtil.i(TAG, "addProvincesInfo", "onNext()");
            }
        });

    }

    @Override
    public void addCitiesInfo(List<CitiesInfo> lsInfo) {
        iCitiesModel.addCitiesInfos(lsInfo, new Subscriber<BaseInfo>() {
            @Override
            public void onCompleted() {
                LogUtil.i(TAG, "addCitiesInfo", "onCompleted()");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "addCitiesInfo", e.getMessage());
            }

            @Override
            public void onNext(BaseInfo baseInfo) {
                LogUtil.i(TAG, "addCitiesInfo", "onNext()");
            }
        });
    }

    @Override
    public void addResource(List<ResourceInfo> lsInfo) {
        iResourceModel.addResourceInfos(lsInfo, new Subscriber<BaseInfo>() {
            @Override
            public void onCompleted() {
                LogUtil.i(TAG, "addResource", "onCompleted()");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "addResource", e.getMessage());
            }

            @Override
            public void onNext(BaseInfo baseInfo) {
                // Only this add method checks the status flag in onNext. A false status logs the
                // message carried in BaseInfo as an error instead of the plain onNext note.
                if (baseInfo.getStatus()){
                    LogUtil.i(TAG, "addResource", "onNext()");
                }else{
                    LogUtil.e(TAG, "addResource", baseInfo.getMessage());
                }
            }
        });
    }
}
