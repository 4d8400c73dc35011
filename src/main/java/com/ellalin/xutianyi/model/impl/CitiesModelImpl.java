/*
 * Saves and queries city documents in the backend collection "cities" through RxJava chains that
 * make blocking backend calls on the io scheduler and deliver on the Android main thread. Saving
 * turns each CitiesInfo into its own document and emits one BaseInfo status per item. Querying
 * emits a single BaseInfo carrying the matching cities as a list. putDoc, used by the save path,
 * copies only non-empty fields.
 */
package com.ellalin.xutianyi.model.impl;

import android.text.TextUtils;

import com.ellalin.xutianyi.base.BaseInfo;
import com.ellalin.xutianyi.model.ICitiesModel;
import com.ellalin.xutianyi.model.bean.CitiesInfo;
import com.ellalin.xutianyi.utils.JsonUtil;
import com.zenmeza.baas.android.Grant;
import com.zenmeza.baas.android.HubACL;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.HubQuery;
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
 * description: 功能：城市数据表的信息增删改查的数据库操作
 *
 */
public class CitiesModelImpl implements ICitiesModel {
    public static final String CITIES_INFO_KEY = "cities";
    public static final String CITY_ID_KEY = "city_id";
    public static final String CITY_KEY = "city";
    public static final String PROVINCE_ID_KEY = "province_id";


    /**
     * Each list element is saved separately, so the subscriber gets one BaseInfo per element with
     * status and message but no data; an empty list completes without emitting anything.
     */
    @Override
    public void addCitiesInfos(List<CitiesInfo> citiesInfoList, rx.Subscriber<BaseInfo> subscriber) {
        Observable.from(citiesInfoList)
                .flatMap(new Func1<CitiesInfo, Observable<HubResult<HubDocument>>>() {
                    @Override
                    public Observable<HubResult<HubDocument>> call(CitiesInfo citiesInfo) {
                        HubDocument document = new HubDocument(CITIES_INFO_KEY);
                        putDoc(document, citiesInfo);
                        // IGNORE_VERSION is passed as the save mode and the ACL grants Grant.READ
                        // to the role "anonymous" on each saved document.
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
     * Filters the cities by the where text, newest first by _creation_date, and emits one BaseInfo
     * whose data is the converted list.
     */
    @Override
    public void getCitiesInfosByWhere(String where, rx.Subscriber<BaseInfo<List<CitiesInfo>>> subscriber) {
        Observable.just(where).map(new Func1<String, HubQuery.Criteria>() {
            @Override
            public HubQuery.Criteria call(String where) {
                return HubQuery.builder()
                        .where(where)
                        .orderBy(" _creation_date  DESC")
                        .criteria();
            }
        }).flatMap(new Func1<HubQuery.Criteria, Observable<HubResult<List<HubDocument>>>>() {
            @Override
            public Observable<HubResult<List<HubDocument>>> call(HubQuery.Criteria criteria) {
                // fetchAllSync blocks; the whole chain is moved to the io scheduler further down.
                return Observable.just(HubDocument.fetchAllSync(CITIES_INFO_KEY, criteria));

            }
        }).flatMap(new Func1<HubResult<List<HubDocument>>, Observable<BaseInfo<List<CitiesInfo>>>>() {
            @Override
            public Observable<BaseInfo<List<CitiesInfo>>> call(HubResult<List<HubDocument>> listHubResult) {
                // On a failed query an empty list is used instead, so toList still emits one
                // (empty) list and the zip below still produces a result.
                Observable<List<CitiesInfo>> listObservable = Observable.from(listHubResult.isSuccess() ? listHubResult.value() : new ArrayList<HubDocument>())
                        .map(new Func1<HubDocument, CitiesInfo>() {
                            @Override
                            public CitiesInfo call(HubDocument entries) {
                                return JsonUtil.fromJson(entries.toJson().toString(), CitiesInfo.class);
                            }
                        }).toList();
                // Built from the same query result: status follows success, and message is empty
                // on success or the error text on failure.
                Observable<BaseInfo<List<CitiesInfo>>> baseObservable = Observable.just(listHubResult)
                        .map(new Func1<HubResult<List<HubDocument>>, BaseInfo<List<CitiesInfo>>>() {
                            @Override
                            public BaseInfo<List<CitiesInfo>> call(HubResult<List<HubDocument>> listHubResult) {
                                BaseInfo<List<CitiesInfo>> citiesBaseInfo = new BaseInfo<List<CitiesInfo>>();
                                citiesBaseInfo.setStatus(listHubResult.isSuccess());
                                citiesBaseInfo.setMessage(listHubResult.isSuccess() ? "" : listHubResult.error().getMessage());
                                return citiesBaseInfo;
                            }
                        });
                // Each side emits exactly one item, so zip emits one BaseInfo. Example: a
                // successful query with three documents gives status true, message "" and a
                // three-element data list; a failed query gives status false, the error message
                // and an empty data list.
                return Observable.zip(listObservable, baseObservable, new Func2<List<CitiesInfo>, BaseInfo<List<CitiesInfo>>, BaseInfo<List<CitiesInfo>>>() {
                    @Override
                    public BaseInfo<List<CitiesInfo>> call(List<CitiesInfo> citiesInfos, BaseInfo<List<CitiesInfo>> baseInfo) {
                        baseInfo.setData(citiesInfos);
                        return baseInfo;
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Writes city_id, city and province_id only when non-empty per TextUtils.isEmpty; a missing
     * value leaves that field off the new document.
     */
    private void putDoc(HubDocument document, CitiesInfo citiesInfo) {
        if (!TextUtils.isEmpty(citiesInfo.getCity_id())) {
            document.put(CITY_ID_KEY, citiesInfo.getCity_id());
        }
        if (!TextUtils.isEmpty(citiesInfo.getCity())) {
            document.put(CITY_KEY, citiesInfo.getCity());
        }
        if (!TextUtils.isEmpty(citiesInfo.getProvince_id())) {
            document.put(PROVINCE_ID_KEY, citiesInfo.getProvince_id());
        }
    }
}
