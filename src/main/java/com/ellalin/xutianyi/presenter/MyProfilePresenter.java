/*
 * Saves edited user details through the user model and shows the outcome on the profile view. A
 * progress message is shown before the call and removed on either terminal event. A successful
 * reply shows the returned user, while a false status or a stream error shows a message.
 */
package com.ellalin.xutianyi.presenter;

import com.ellalin.xutianyi.base.BaseInfo;
import com.ellalin.xutianyi.contract.MyProfileContract;
import com.ellalin.xutianyi.model.IUserModel;
import com.ellalin.xutianyi.model.bean.UserInfo;
import com.ellalin.xutianyi.model.impl.UserModelImpl;
import com.ellalin.xutianyi.utils.LogUtil;

import rx.Subscriber;

public class MyProfilePresenter implements MyProfileContract.Presenter {
    private  String TAG  = "MyProfilePresenter";
    private final MyProfileContract.View view;
    private final IUserModel iUserModel;

    public MyProfilePresenter(MyProfileContract.View view) {
        this.view = view;
        view.setPresenter(this);
        iUserModel = new UserModelImpl();
    }

    @Override
    public void start() {

    }

    @Override
    public void editUserInfo(UserInfo info) {
        view.showProgress("正在保存信息...");
        // The view receives the UserInfo returned by the model, not the one passed in, together
        // with true as its second argument.
        iUserModel.editUserInfo(info,new Subscriber<BaseInfo<UserInfo>>() {
            @Override
            public void onCompleted() {
                view.dismissProgress();
                LogUtil.i(TAG,"editUserInfo","onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgress();
                LogUtil.e(TAG,"editUserInfo","onCompleted");
                view.showErrorMessage(e.getMessage());
            }

            @Override
            public void onNext(BaseInfo<UserInfo> baseInfo) {
                if (baseInfo.getStatus()){
                    view.showUserInfo(baseInfo.getData() ,true);
                }else{
                    view.showErrorMessage(baseInfo.getMessage());
                }
            }
        });
    }
}
