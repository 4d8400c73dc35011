package com.ellalin.xutianyi.presenter;

import com.ellalin.xutianyi.contract.AddressTaskContract;
import com.ellalin.xutianyi.listeners.StringCallback;
import com.ellalin.xutianyi.model.impl.AddressModelImpl;

/**
 * Passes calls straight to the address model. Results go to the caller's callback, not to the
 * view.
 */
public class AddressTaskPresenter implements AddressTaskContract.Presenter {

    private final AddressTaskContract.View view;
    private final AddressModelImpl iAddressModel;

    public AddressTaskPresenter(AddressTaskContract.View view) {
        this.view = view;
        view.setPresenter(this);
        iAddressModel = new AddressModelImpl();
    }

    /**
     * The where text is passed on as given, so quoting any values in it is up to the caller.
     */
    @Override
    public void getAddressModelsByWhere(StringBuffer where, StringCallback listener) {
        iAddressModel.getAddressModelsByWhere(where ,listener);
    }

    @Override
    public void start() {

    }
}
