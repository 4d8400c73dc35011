package com.ellalin.xutianyi.contract;

import com.ellalin.xutianyi.base.BasePresenter;
import com.ellalin.xutianyi.base.BaseView;
import com.ellalin.xutianyi.listeners.StringCallback;

public class AddressTaskContract {

    public interface View extends BaseView<AddressTaskContract.Presenter> {
        void getAddressModelsByWhere();
    }

    public interface Presenter extends BasePresenter {
        /**
         * The where clause arrives as a StringBuffer with a ? for each of whereParams, and the
         * result comes back as a JSON string through the callback.
         */
        void getAddressModelsByWhere(StringBuffer whereSql, StringCallback callback, String... whereParams);
    }
}
