/*
 * Submits a new or edited address taken from the view, and looks up city records by city name,
 * turning each model reply into view calls. Add and edit show a progress message first and dismiss
 * it in both onCompleted and onError. A reply whose status is false shows its own message as an
 * error. The city lookup shows no progress and sends stream errors only to the log. The address is
 * read from the view when a submit method is called.
 */
package com.ellalin.xutianyi.presenter;

import com.ellalin.xutianyi.base.BaseInfo;
import com.ellalin.xutianyi.contract.AddEditAddressContract;
import com.ellalin.xutianyi.model.ICitiesModel;
import com.ellalin.xutianyi.model.bean.AddressInfo;
import com.ellalin.xutianyi.model.bean.CitiesInfo;
import com.ellalin.xutianyi.model.impl.AddressModelImpl;
import com.ellalin.xutianyi.model.impl.CitiesModelImpl;
import com.ellalin.xutianyi.utils.LogUtil;

import java.util.List;

import rx.Subscriber;

public class AddEditAddressPresenter implements AddEditAddressContract.Presenter {
    private final String TAG = "AddEditAddressPresenter";
    private AddEditAddressContract.View view;
    private  AddressModelImpl iAddressModel;
    private  ICitiesModel iCitiesModel;

    public AddEditAddressPresenter(AddEditAddressContract.View view) {
        this.view = view;
        view.setPresenter(this);
        iAddressModel = new AddressModelImpl();
        iCitiesModel = new CitiesModelImpl();
    }

    @Override
    public void start() {

    }

    @Override
    public void addAddressInfo() {
        // Shown before subscribing. Because onCompleted and onError both dismiss it, the dialog
        // closes whichever way the stream ends.
        view.showProgress("正在提交信息...");
        iAddressModel.addAddressInfo(view.getAddressInfo(), new Subscriber<BaseInfo<AddressInfo>>() {
            @Override
            public void onCompleted() {
                LogUtil.i(TAG,"addAddressInfo","onCompleted");
                view.dismissProgress();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG,"addAddressInfo","onError:" +e.getMessage());
                view.dismissProgress();
                view.showErrorMessage(e.getMessage());
            }

            @Override
            public void onNext(BaseInfo<AddressInfo> baseInfo) {
                if (baseInfo.getStatus()){
                    view.showAddSuccess(baseInfo.getData());
                }else{
                    view.showErrorMessage(baseInfo.getMessage());
                }
            }
        });
    }

    @Override
    public void editAddressInfo() {
        view.showProgress("正在提交信息...");
        // Unlike the add path, this reply carries no data, so success only triggers
        // showEditSuccess.
        iAddressModel.editAddressModel(view.getAddressInfo(), new Subscriber<BaseInfo>() {
            @Override
            public void onCompleted() {
                LogUtil.i(TAG,"addAddressInfo","onCompleted");
                view.dismissProgress();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG,"addAddressInfo","onError:" +e.getMessage());
                view.dismissProgress();
                view.showErrorMessage(e.getMessage());
            }

            @Override
            public void onNext(BaseInfo baseInfo) {
                if (baseInfo.getStatus()){
                    view.showEditSuccess();
                }else{
                    view.showErrorMessage(baseInfo.getMessage());
                }
            }
        });
    }

    @Override
    public void getCitiesInfo(String city) {
        // An input of Xi'an builds the where clause city='Xi''an'. The doubled quote keeps the
        // apostrophe inside the literal.
        String where = "city='"+quoteLiteral(city)+"'";
        iCitiesModel.getCitiesInfosByWhere(where, new Subscriber<BaseInfo<List<CitiesInfo>>>() {
            @Override
            public void onCompleted() {
                LogUtil.i(TAG,"getCitiesInfo","onCompleted");
            }

            // Errors are only logged here, so the view gets no message when the lookup stream
            // fails.
            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG,"getCitiesInfo","onError:" +e.getMessage());
            }

            @Override
            public void onNext(BaseInfo<List<CitiesInfo>> baseInfo) {
                if (baseInfo.getStatus()){
                    view.showCitiesInfos(baseInfo.getData());
                }else{
                    view.showErrorMessage(baseInfo.getMessage());
                }
            }
        });
    }

    /**
     * Doubles every single quote so the value cannot close the quoted literal early. Null is
     * returned as null, and the concatenation that calls this turns it into the text null.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
