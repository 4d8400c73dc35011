/*
 * Forwards address queries from the view to an AddressModelImpl, which reports through the
 * StringCallback it is given. The presenter keeps no state beyond the view and the model.
 */
package com.ellalin.xutianyi.presenter;

import com.ellalin.xutianyi.contract.AddressTaskContract;
import com.ellalin.xutianyi.listeners.StringCallback;
import com.ellalin.xutianyi.model.impl.AddressModelImpl;

public class AddressTaskPresenter implements AddressTaskContract.Presenter {

    private final AddressTaskContract.View view;
    private final AddressModelImpl iAddressModel;

    /**
     * Registers with the view before the model field is set.
     */
    public AddressTaskPresenter(AddressTaskContract.View view) {
        this.view = view;
        view.setPresenter(this);
        iAddressModel = new AddressModelImpl();
    }

    /**
     * The where text and its parameters are passed on as given.
     */
    @Override
    public void getAddressModelsByWhere(StringBuffer where, StringCallback listener, String... whereParams) {
        iAddressModel.getAddressModelsByWhere(where ,listener, whereParams);
    }

    @Override
    public void start() {

    }
}
