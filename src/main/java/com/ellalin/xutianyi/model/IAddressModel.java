/*
 * Declares address storage operations. Adding and editing report through RxJava Subscribers with
 * BaseInfo-wrapped results. Lookups by id or by a parameterised where clause return JSON strings
 * through a StringCallback.
 */
package com.ellalin.xutianyi.model;

import com.ellalin.xutianyi.base.BaseInfo;
import com.ellalin.xutianyi.listeners.StringCallback;
import com.ellalin.xutianyi.model.bean.AddressInfo;

import rx.Subscriber;

public interface IAddressModel {
    void addAddressInfo(AddressInfo addressInfo, Subscriber<BaseInfo<AddressInfo>> subscriber);

    void getAddressModelById(String addressId, StringCallback callback);

    void editAddressModel(AddressInfo addressInfo, Subscriber<BaseInfo> subscriber);

    void getAddressModelsByWhere(StringBuffer whereSql, StringCallback callback, String... whereParams);
}
