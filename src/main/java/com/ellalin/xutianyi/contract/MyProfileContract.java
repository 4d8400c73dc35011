/*
 * Declares the profile screen's view and presenter. The presenter's editUserInfo receives the
 * whole UserInfo. The view reports back through showUserInfo, its progress methods and
 * showErrorMessage with a code.
 */
package com.ellalin.xutianyi.contract;

import com.ellalin.xutianyi.base.BasePresenter;
import com.ellalin.xutianyi.base.BaseView;
import com.ellalin.xutianyi.model.bean.UserInfo;

public class MyProfileContract {

    public interface View extends BaseView<MyProfileContract.Presenter> {
        void showUserInfo(UserInfo info, boolean isEditUserInfo);

        void editUserInfo();

        void showProgress(String msg);

        void dismissProgress();

        void showErrorMessage(String code);
    }

    public interface Presenter extends BasePresenter {

        void editUserInfo(UserInfo info);
    }
}
