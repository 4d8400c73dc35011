/*
 * Saves and lists province documents in the backend collection "provinces" through RxJava chains
 * that make blocking backend calls on the io scheduler and deliver on the Android main thread.
 * Saving creates one document per ProvincesInfo and emits one BaseInfo status per item. Listing
 * fetches the whole collection and emits a single BaseInfo carrying every province as a list. Both
 * paths work as in CitiesModelImpl, except that the list has no filter and no requested ordering.
 */
package com.ellalin.xutianyi.model.impl;

import android.text.TextUtils;

import com.ellalin.xutianyi.base.BaseInfo;
import com.ellalin.xutianyi.model.IProvincesModel;
import com.ellalin.xutianyi.model.bean.ProvincesInfo;
import com.ellalin.xutianyi.utils.JsonUtil;
import com.zenmeza.baas.android.Grant;
import com.zenmeza.baas.android.HubACL;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.HubResult;
import com.zenmeza.baas.android.SaveMode;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Description: 功能：提供省数据表增删改查等的数据库操作功能
 *
 */
public class ProvincesModelImpl implements IProvincesModel {


    private String TAG = "ProvincesModelImpl";
    private String PROVINCES_INFO_KEY = "provinces";
    private static String PROVINCE_KEY = "province";
    public static String PROVINCE_ID_KEY = "province_id";

    /**
     * Each element is saved separately with IGNORE_VERSION and read access granted to the role
     * "anonymous". The subscriber gets one BaseInfo per element with status and message and no
     * data, and an empty list completes with no items.
     */
    @Override
    public void addProvincesInfos(List<ProvincesInfo> provincesInfoList, rx.Subscriber<BaseInfo> subscriber) {
        Observable.from(provincesInfoList).flatMap(new Func1<ProvincesInfo, Observable<HubResult<HubDocument>>>() {
            @Override
            public Observable<HubResult<HubDocument>> call(ProvincesInfo provincesInfo) {
                HubDocument document = new HubDocument(PROVINCES_INFO_KEY);
                putDoc(document, provincesInfo);
                HubResult<HubDocument> result = document.saveSync(
                        SaveMode.IGNORE_VERSION,
                        HubACL.grantRole("anonymous", Grant.READ)
                );
                return Observable.just(result);
            }
        }).map(new Func1<HubResult<HubDocument>, BaseInfo>() {
            @Override
            public BaseInfo call(HubResult<HubDocument> res) {
                BaseInfo baseInfo = new BaseInfo();
                baseInfo.setStatus(res.isSuccess());
                baseInfo.setMessage(res.isSuccess() ? "" : res.error().getMessage());
                return baseInfo;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Fetches every document in the collection and emits one BaseInfo with the converted list as
     * data.
     */
    @Override
    public void getProvincesInfos(Subscriber<BaseInfo<List<ProvincesInfo>>> subscriber) {
        // The string "a" only starts the chain; its value is ignored, and the fetch runs once per
        // subscription on the io scheduler.
        Observable.just("a").flatMap(new Func1<String, Observable<HubResult<List<HubDocument>>>>() {
            @Override
            public Observable<HubResult<List<HubDocument>>> call(String s) {
                // No criteria are passed, so the whole collection is fetched with no ordering
                // requested.
                return Observable.just(HubDocument.fetchAllSync(PROVINCES_INFO_KEY));
            }
        }).flatMap(new Func1<HubResult<List<HubDocument>>, Observable<BaseInfo<List<ProvincesInfo>>>>() {
            @Override
            public Observable<BaseInfo<List<ProvincesInfo>>> call(HubResult<List<HubDocument>> listHubResult) {
                // A failed fetch is replaced by an empty list so that toList, and therefore the
                // zip below, still emits one item.
                Observable<List<ProvincesInfo>> listObservable = Observable.from(listHubResult.isSuccess() ? listHubResult.value() : new ArrayList<HubDocument>())
                        .map(new Func1<HubDocument, ProvincesInfo>() {
                            @Override
                            public ProvincesInfo call(HubDocument entries) {
                                return JsonUtil.fromJson(entries.toJson().toString(), ProvincesInfo.class);
                            }
                        }).toList();
                // Status follows the fetch result; message is empty on success and the error text
                // on failure.
                Observable<BaseInfo<List<ProvincesInfo>>> baseObservable = Observable.just(listHubResult)
                        .map(new Func1<HubResult<List<HubDocument>>, BaseInfo<List<ProvincesInfo>>>() {
                            @Override
                            public BaseInfo<List<ProvincesInfo>> call(HubResult<List<HubDocument>> listHubResult) {
                                BaseInfo<List<ProvincesInfo>> citiesBaseInfo = new BaseInfo<List<ProvincesInfo>>();
                                citiesBaseInfo.setStatus(listHubResult.isSuccess());
                                citiesBaseInfo.setMessage(listHubResult.isSuccess() ? "" : listHubResult.error().getMessage());
                                return citiesBaseInfo;
                            }
                        });
                // Both sides emit one item, so the subscriber gets one BaseInfo. Example: two
                // stored provinces give status true, message "" and a two-element list; a failed
                // fetch gives status false, the error message and an empty list.
                return Observable.zip(listObservable, baseObservable, new Func2<List<ProvincesInfo>, BaseInfo<List<ProvincesInfo>>, BaseInfo<List<ProvincesInfo>>>() {
                    @Override
                    public BaseInfo<List<ProvincesInfo>> call(List<ProvincesInfo> provincesInfos, BaseInfo<List<ProvincesInfo>> baseInfo) {
                        baseInfo.setData(provincesInfos);
                        return baseInfo;
                    }
                });

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * province_id and province are written only when non-empty per TextUtils.isEmpty.
     */
    private void putDoc(HubDocument document, ProvincesInfo provincesInfo) {
        if (!TextUtils.isEmpty(provincesInfo.getProvince_id())) {
            document.put(PROVINCE_ID_KEY, provincesInfo.getProvince_id());
        }
        if (!TextUtils.isEmpty(provincesInfo.getProvince())) {
            document.put(PROVINCE_KEY, provincesInfo.getProvince());
        }
    }
}
