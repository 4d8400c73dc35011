/*
 * Saves, edits and reads shipping address documents in the backend collection "address". The two
 * write methods wrap blocking backend calls in RxJava chains that run on the io scheduler and
 * deliver a BaseInfo<AddressInfo> on the Android main thread. The two read methods use the
 * backend's own asynchronous handlers and pass JSON strings to a StringCallback. Both write paths
 * share putDoc, which copies only non-empty strings and non-zero coordinates onto a document.
 * Editing needs an AddressInfo whose id names an existing document, because that document is
 * fetched first and then merged and saved.
 */
package com.ellalin.xutianyi.model.impl;

import android.text.TextUtils;

import com.ellalin.xutianyi.base.BaseInfo;
import com.ellalin.xutianyi.listeners.StringCallback;
import com.ellalin.xutianyi.model.IAddressModel;
import com.ellalin.xutianyi.model.bean.AddressInfo;
import com.ellalin.xutianyi.utils.JsonUtil;
import com.ellalin.xutianyi.utils.LogUtil;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.HubHandler;
import com.zenmeza.baas.android.HubQuery;
import com.zenmeza.baas.android.HubResult;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Description: 功能：实现收货地址的信息数据库操作功能
 *
 */
public class AddressModelImpl implements IAddressModel {
    private String TAG = "AddressModelImpl";

    public static final String ADDRESS_KEY = "address";
    public static final String CITY_KEY = "city";
    public static final String CITY_ID_KEY = "city_id";
    public static final String ADDRESS_DETAIL_KEY = "address_detail";

    public static final String NAME_KEY = "name";
    public static final String PHONE_NUMBER_KEY = "phone_number";
    public static final String PROVINCE_KEY = "province";
    public static final String LATITUDE_KEY = "latitude";
    public static final String LONGITUDE_KEY = "longitude";
    public static final String USER_ID_KEY = "user_id";
    /**
     * Collection name passed to every backend call here; it holds the same text as ADDRESS_KEY,
     * which is used instead as the field name for the street address.
     */
    public final String ADDRESS_INFO_KEY = "address";
    public static final String ID_KEY = "id";


    /**
     * Creates a new document from addressInfo and saves it; the subscriber gets one BaseInfo whose
     * data is parsed from the saved document, or a failure status and message with no data.
     */
    @Override
    public void addAddressInfo(AddressInfo addressInfo, rx.Subscriber<BaseInfo<AddressInfo>> subscriber) {
        Observable.just(addressInfo).map(new Func1<AddressInfo, HubResult<HubDocument>>() {
            @Override
            public HubResult<HubDocument> call(AddressInfo addressInfo) {
                HubDocument document = new HubDocument(ADDRESS_INFO_KEY);
                putDoc(document, addressInfo);
                // saveSync blocks, which is acceptable only because subscribeOn(Schedulers.io())
                // below moves this map off the main thread.
                return document.saveSync();
            }
        }).map(new Func1<HubResult<HubDocument>, BaseInfo<AddressInfo>>() {
            @Override
            public BaseInfo<AddressInfo> call(HubResult<HubDocument> hubResult) {
                BaseInfo<AddressInfo> baseInfo = new BaseInfo<AddressInfo>();
                baseInfo.setStatus(hubResult.isSuccess());
                baseInfo.setMessage(hubResult.isSuccess() ? "" : hubResult.error().getMessage());
                if (hubResult.isSuccess()) {
                    // Data comes from the document returned by the save, not from the input, so it
                    // reflects what the backend stored.
                    baseInfo.setData(JsonUtil.fromJson(hubResult.value().toJson().toString(), AddressInfo.class));
                }
                return baseInfo;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Fetches the stored document by addressInfo's id, overwrites it with the non-empty input
     * fields and saves it. A failed fetch reaches the subscriber's onError; a failed save arrives
     * as a BaseInfo carrying only a message.
     */
    @Override
    public void editAddressModel(AddressInfo addressInfo, final rx.Subscriber<BaseInfo> subscriber) {
        Observable<HubDocument> observableHubResult = Observable.just(addressInfo)
                .map(new Func1<AddressInfo, HubResult<HubDocument>>() {
                    @Override
                    public HubResult<HubDocument> call(AddressInfo addressInfo) {
                        return HubDocument.fetchSync(ADDRESS_INFO_KEY, addressInfo.getId());
                    }
                }).filter(new Func1<HubResult<HubDocument>, Boolean>() {
                    @Override
                    public Boolean call(HubResult<HubDocument> hubResult) {
                        // Throwing here ends the chain with onError, so this filter never returns
                        // false and the save below is skipped when the fetch fails.
                        if (!hubResult.isSuccess()) {
                            LogUtil.e(TAG, hubResult.error().getMessage());
                            throw new RuntimeException(hubResult.error().getMessage());// 交给订阅者的 onError
                        }
                        return hubResult.isSuccess();
                    }
                }).flatMap(new Func1<HubResult<HubDocument>, Observable<HubDocument>>() {
                    @Override
                    public Observable<HubDocument> call(HubResult<HubDocument> hubResult) {
                        return Observable.just(hubResult.value());
                    }
                });
        // zip pairs the input with the fetched document; each side emits one item, so the save
        // runs exactly once, or not at all if the fetch failed.
        Observable<HubResult<HubDocument>> hubResultObservable = Observable.zip(Observable.just(addressInfo), observableHubResult, new Func2<AddressInfo, HubDocument, HubResult<HubDocument>>() {
            @Override
            public HubResult<HubDocument> call(AddressInfo addressInfo, HubDocument entries) {
                // Because putDoc skips empty strings and zero coordinates, an edit cannot clear a
                // stored field; for example an empty phone number leaves the old number in place.
                putDoc(entries, addressInfo);
                return entries.saveSync();
            }
        });
        hubResultObservable.map(new Func1<HubResult<HubDocument>, BaseInfo<AddressInfo>>() {
            @Override
            public BaseInfo<AddressInfo> call(HubResult<HubDocument> hubResult) {
                BaseInfo<AddressInfo> addressInfoBaseInfo = new BaseInfo<AddressInfo>();
                // On success, data and status are set and message is left untouched; on failure
                // only message is set and status is not assigned here.
                if (hubResult.isSuccess()) {
                    addressInfoBaseInfo.setData(JsonUtil.fromJson(hubResult.value().toJson().toString(), AddressInfo.class));
                    addressInfoBaseInfo.setStatus(hubResult.isSuccess());
                } else {
                    addressInfoBaseInfo.setMessage(hubResult.error().getMessage());
                }
                return addressInfoBaseInfo;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((rx.Subscriber<? super BaseInfo<AddressInfo>>) subscriber);
    }

    /**
     * Copies each field only when it has a value: strings must pass TextUtils.isEmpty as
     * non-empty, coordinates must be non-zero. Example: latitude 0.0 with longitude 116.4 writes
     * only longitude, so a coordinate of exactly zero is never stored.
     */
    private void putDoc(HubDocument document, AddressInfo addressInfo) {
        if (!TextUtils.isEmpty(addressInfo.getCity())) {
            document.put(CITY_KEY, addressInfo.getCity());
        }
        if (!TextUtils.isEmpty(addressInfo.getCity_id())) {
            document.put(CITY_ID_KEY, addressInfo.getCity_id());
        }
        if (!TextUtils.isEmpty(addressInfo.getAddress())) {
            document.put(ADDRESS_KEY, addressInfo.getAddress());
        }
        if (!TextUtils.isEmpty(addressInfo.getAddress_detail())) {
            document.put(ADDRESS_DETAIL_KEY, addressInfo.getAddress_detail());
        }
        if (!TextUtils.isEmpty(addressInfo.getName())) {
            document.put(NAME_KEY, addressInfo.getName());
        }
        if (!TextUtils.isEmpty(addressInfo.getPhone_number())) {
            document.put(PHONE_NUMBER_KEY, addressInfo.getPhone_number());
        }
        if (!TextUtils.isEmpty(addressInfo.getProvince())) {
            document.put(PROVINCE_KEY, addressInfo.getProvince());
        }
        if (addressInfo.getLatitude() != 0) {
            document.put(LATITUDE_KEY, addressInfo.getLatitude());
        }
        if (addressInfo.getLongitude() != 0) {
            document.put(LONGITUDE_KEY, addressInfo.getLongitude());
        }
        if (!TextUtils.isEmpty(addressInfo.getUser_id())) {
            document.put(USER_ID_KEY, addressInfo.getUser_id());
        }
    }

    /**
     * Fetches one document by id asynchronously; the handler passes its JSON text to
     * listener.onSuccess or the error message to listener.onError, so listener must not be null.
     */
    @Override
    public void getAddressModelById(String AddressId, final StringCallback listener) {
        HubDocument.fetch(ADDRESS_INFO_KEY, AddressId, new HubHandler<HubDocument>() {
            @Override
            public void handle(HubResult<HubDocument> res) {
                if (res.isSuccess()) {
                    LogUtil.i(TAG, "getAddressModelById", res.value().toJson().toString());
                    String jsonString = res.value().toJson().toString();
                    listener.onSuccess(jsonString);
                } else {
                    LogUtil.e(TAG, "getAddressModelById", res.error().getMessage());
                    listener.onError(res.error().getMessage());
                }
            }
        });
    }

    /**
     * Runs a query built from the where text and its whereParams, converts each matching document
     * to AddressInfo and hands the resulting list to the listener as one JSON string.
     */
    @Override
    public void getAddressModelsByWhere(StringBuffer where, final StringCallback listener, String... whereParams) {
        HubQuery.Criteria criteria = HubQuery.builder()
                .where(where.toString())
                .whereParams(whereParams)
                .criteria();
        HubDocument.fetchAll(ADDRESS_INFO_KEY, criteria, new HubHandler<List<HubDocument>>() {
            @Override
            public void handle(HubResult<List<HubDocument>> res) {
                if (res.isSuccess()) {
                    LogUtil.i(TAG, "getAddressModelsByWhere", "" + res.value().size());
                    List<HubDocument> list = res.value();
                    List<AddressInfo> lsAddressInfo = new ArrayList<AddressInfo>();
                    // A null or empty result leaves the list empty, so onSuccess still receives
                    // the JSON of an empty list.
                    if (list != null && list.size() > 0) {
                        for (HubDocument document : list) {
                            AddressInfo addressInfo = JsonUtil.fromJson(document.toJson().toString(), AddressInfo.class);
                            lsAddressInfo.add(addressInfo);
                        }
                    }
                    LogUtil.i(TAG, "getAddressModelsByWhere", JsonUtil.toJson(lsAddressInfo));
                    listener.onSuccess(JsonUtil.toJson(lsAddressInfo));
                } else {
                    LogUtil.e(TAG, "getAddressModelsByWhere", res.error().getMessage());
                    listener.onError(res.error().getMessage());
                }
            }
        });
    }
}
