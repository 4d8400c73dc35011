/*
 * Reads and writes user profile documents in the "userInfo" collection. addUserInfo creates a new
 * document. Both editUserInfo variants fetch the signed-in user's document by
 * MyApplication.getUserInfo().getId(), merge the UserInfo into it and save it back.
 * getUserInfoByUserId returns the first match as JSON. All writes go through putDoc, which copies
 * only non-empty strings, non-zero numbers and a non-null service list, so an update keeps the
 * stored value of any field the caller left blank. The Rx variant does its blocking calls on an IO
 * thread and delivers on the main thread.
 */
package com.ellalin.xutianyi.model.impl;

import android.text.TextUtils;

import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.base.BaseInfo;
import com.ellalin.xutianyi.listeners.StringCallback;
import com.ellalin.xutianyi.model.IUserModel;
import com.ellalin.xutianyi.model.bean.UserInfo;
import com.ellalin.xutianyi.utils.JsonUtil;
import com.ellalin.xutianyi.utils.LogUtil;
import com.zenmeza.baas.android.Grant;
import com.zenmeza.baas.android.HubACL;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.HubHandler;
import com.zenmeza.baas.android.HubQuery;
import com.zenmeza.baas.android.HubResult;
import com.zenmeza.baas.android.SaveMode;
import com.zenmeza.baas.android.json.JsonArray;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/****************************************************
 * 类型数据库usrinfo 服务类
 ***************************************************/

public class UserModelImpl implements IUserModel {

    public static final String TAG = "UserModelImpl";

    /**
     * Field names of a userInfo document, written by putDoc and queried by name in
     * getUserInfoByUserId.
     */
    public static final String NAME_KEY = "name";
    public static final String PASSWORD_KEY = "password";
    public static final String EMAIL_KEY = "email";
    public static final String CITY_KEY = "city";
    public static final String TYPE_KEY = "user_type";
    public static final String IS_AUTHENTICATION_KEY = "is_authentication";        //是否认证
    public static final String PHONE_NUMBER_KEY = "phone_number";        //电话
    public static final String STATUS_KEY = "status";        //状态
    public static final String NUMBER_KEY = "number";
    public static final String USER_NAME_KEY = "user_name";
    public static final String RECOMMEND_USER_ID_KEY = "recommend_user_id";        //推荐用户ID
    public static final String LATITUDE_KEY = "latitude";        //纬度
    public static final String LONGITUDE_KEY = "longitude";        //经度
    public static final String CASH_ACCOUNT_KEY = "cash_account";        //现金账户余额
    public static final String ID_CARD_KEY = "id_card";        //身份证
    public static final String BANK_CARD_KEY = "bank_card";        //银行卡
    public static final String CITY_ID_KEY = "city_id";        //所在市
    public static final String SIGN_DATE_TIME_KEY = "sign_date_time";        //签到时间
    public static final String GOLD_KEY = "gold";        //积分
    public static final String DEFAULT_ADDRESS_ID_KEY = "default_addressid";        //默认地址ID
    public static final String IMG_URL_KEY = "img_url";        //头像
    public static final String USER_ID_KEY = "user_id";        //用户ID
    public static final String SERVICE_ITEM_KEY = "service_item";        //所会服务项目

    @Override
    public void addUserInfo(final UserInfo info, final StringCallback listener) {

        // A fresh document in the userInfo collection; because putDoc skips blanks, a zero gold or
        // status is absent from the stored record rather than saved as 0.
        HubDocument doc = new HubDocument("userInfo");
        putDoc(info, doc);

        // Saved with IGNORE_VERSION and all rights granted to the registered role; the listener is
        // optional and each branch skips it when null.
        doc.save(SaveMode.IGNORE_VERSION, HubACL.grantRole("registered", Grant.ALL), new HubHandler<HubDocument>() {
            @Override
            public void handle(HubResult<HubDocument> res) {

                if (res.isSuccess()) {
                    if (listener != null) {
                        listener.onSuccess("");
                    }
                    LogUtil.i(TAG, "addUserInfo", "成功" + res.value());
                } else {
                    if (listener != null) {
                        listener.onSuccess(res.error().getMessage());
                    }
                    LogUtil.e(TAG, "addUserInfo", "失败：" + res.error().getMessage());
                }
            }
        });
    }


    @Override
    public void editUserInfo(final UserInfo info, final StringCallback listener) {

        // Precondition: MyApplication.getUserInfo() must already hold the signed-in user with an
        // id, because the update targets that document regardless of any id inside info.
        HubDocument.fetch("userInfo", MyApplication.getUserInfo().getId(), new HubHandler<HubDocument>() {
            @Override
            public void handle(HubResult<HubDocument> res) {

                if (res.isSuccess()) {
                    LogUtil.i(TAG, "saveUserLocation", "查询成功");

                    //修改值
                    HubDocument doc = res.value();
                    // Merging into the fetched document keeps every stored field that putDoc
                    // leaves out, e.g. an empty email in info leaves the saved email unchanged.
                    putDoc(info, doc);
                    // putDoc skips a zero balance; paying the whole balance must still save 0
                    doc.put(CASH_ACCOUNT_KEY, info.getCash_account());
                    // The save runs only after a successful fetch; a failed fetch goes to the else
                    // branch, which reports onError and never saves.
                    doc.save(new HubHandler<HubDocument>() {
                        @Override
                        public void handle(HubResult<HubDocument> res) {
                            if (res.isSuccess()) {
                                if (listener != null) {
                                    listener.onSuccess("");
                                }
                                LogUtil.i(TAG, "saveUserLocation", "坐标保存成功" + res.value());
                            } else {
                                if (listener != null) {
                                    listener.onError(res.error().getMessage());
                                }
                                LogUtil.e(TAG, "saveUserLocation", "坐标保存失败" + res.error().getMessage());
                            }
                        }
                    });

                } else {
                    LogUtil.i(TAG, "editToService", "根据ID查询失败" + res.error().getMessage());
                    if (listener != null) {
                        listener.onError(res.error().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Same fetch, merge and save as the callback version, but the result reaches the subscriber as
     * a BaseInfo holding the saved record parsed back into UserInfo. Only putDoc writes fields
     * here, so a zero cash_account leaves the stored balance as it was.
     */
    @Override
    public void editUserInfo(UserInfo info, Subscriber<BaseInfo<UserInfo>> subscriber) {

        // Emits the current user's fetched document once, or ends the chain with an error when the
        // fetch fails.
        Observable<HubDocument> observableHubResult = Observable.just(info)
                .flatMap(new Func1<UserInfo, Observable<HubResult<HubDocument>>>() {
                    @Override
                    public Observable<HubResult<HubDocument>> call(UserInfo userInfo) {
                        return Observable.just(HubDocument.fetchSync(
                                "userInfo", MyApplication.getUserInfo().getId()));
                    }
                })
                .filter(new Func1<HubResult<HubDocument>, Boolean>() {
                    @Override
                    public Boolean call(HubResult<HubDocument> result) {
                        // Throwing here turns a failed fetch into onError for the subscriber, so
                        // only successful results pass and the return value below is always true
                        // when reached.
                        if (!result.isSuccess()) {
                            LogUtil.e(TAG, result.error().getMessage());
                            throw new RuntimeException(result.error().getMessage());// 交给订阅者的 onError
                        }
                        return result.isSuccess();
                    }
                })
                .flatMap(new Func1<HubResult<HubDocument>, Observable<HubDocument>>() {
                    @Override
                    public Observable<HubDocument> call(HubResult<HubDocument> result) {
                        return Observable.just(result.value());
                    }
                });

        // zip pairs the single info with the single fetched document; if the fetch errored, this
        // function is never called and the error flows straight to the subscriber.
        Observable.zip(Observable.just(info), observableHubResult, new Func2<UserInfo, HubDocument, HubResult<HubDocument>>() {
            @Override
            public HubResult<HubDocument> call(UserInfo userInfo, HubDocument doc) {
                putDoc(userInfo, doc);
                // saveSync blocks, which relies on the subscribeOn(Schedulers.io()) applied to the
                // whole chain below.
                return doc.saveSync();
            }
        }).flatMap(new Func1<HubResult<HubDocument>, Observable<BaseInfo<UserInfo>>>() {
            @Override
            public Observable<BaseInfo<UserInfo>> call(HubResult<HubDocument> result) {
                BaseInfo<UserInfo> baseInfo = new BaseInfo<>();
                // On success the saved document is serialized and parsed into UserInfo, so the
                // caller sees the merged values, including fields that info left blank. On failure
                // the status is not set and only the message is filled.
                if (result.isSuccess()) {
                    baseInfo.setData(JsonUtil.fromJson(result.value().toJson().toString(), UserInfo.class));
                    baseInfo.setStatus(result.isSuccess());
                } else {
                    baseInfo.setMessage(result.error().getMessage());
                }
                return Observable.just(baseInfo);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Copies only meaningful values: null or empty strings and zero numbers are skipped so they
     * cannot clear or zero a stored field. For example, latitude 0.0 or user_type 0 is never
     * written. A caller that needs a stored zero must put it directly after calling this.
     */
    private void putDoc(UserInfo info, HubDocument doc) {

        if (info.getCash_account() != 0) {
            doc.put(CASH_ACCOUNT_KEY, info.getCash_account());
        }
        if (!TextUtils.isEmpty(info.getCity_id())) {
            doc.put(CITY_ID_KEY, info.getCity_id());
        }
        if (!TextUtils.isEmpty(info.getCity())) {
            doc.put(CITY_KEY, info.getCity());
        }
        if (!TextUtils.isEmpty(info.getDefault_address_id())) {
            doc.put(DEFAULT_ADDRESS_ID_KEY, info.getDefault_address_id());
        }
        if (!TextUtils.isEmpty(info.getEmail())) {
            doc.put(EMAIL_KEY, info.getEmail());
        }
        if (info.getGold() != 0) {
            doc.put(GOLD_KEY, info.getGold());
        }
        if (!TextUtils.isEmpty(info.getImg_url())) {
            doc.put(IMG_URL_KEY, info.getImg_url());
        }
        if (info.getIs_authentication() != 0) {
            doc.put(IS_AUTHENTICATION_KEY, info.getIs_authentication());
        }
        if (info.getLatitude() != 0d) {
            doc.put(LATITUDE_KEY, info.getLatitude());
        }
        if (info.getLongitude() != 0d) {
            doc.put(LONGITUDE_KEY, info.getLongitude());
        }
        if (!TextUtils.isEmpty(info.getName())) {
            doc.put(NAME_KEY, info.getName());
        }
        if (!TextUtils.isEmpty(info.getNumber())) {
            doc.put(NUMBER_KEY, info.getNumber());
        }
        if (!TextUtils.isEmpty(info.getPhone_number())) {
            doc.put(PHONE_NUMBER_KEY, info.getPhone_number());
        }
        if (!TextUtils.isEmpty(info.getRecommend_user_id())) {
            doc.put(RECOMMEND_USER_ID_KEY, info.getRecommend_user_id());
        }
        if (!TextUtils.isEmpty(info.getSign_date_time())) {
            doc.put(SIGN_DATE_TIME_KEY, info.getSign_date_time());
        }
        if (!TextUtils.isEmpty(info.getUser_name())) {
            doc.put(USER_NAME_KEY, info.getUser_name());
        }
        if (info.getUser_type() != 0) {
            doc.put(TYPE_KEY, info.getUser_type());
        }
        if (info.getStatus() != 0) {
            doc.put(STATUS_KEY, info.getStatus());
        }

        if (!TextUtils.isEmpty(info.getId_card())) {
            doc.put(ID_CARD_KEY, info.getId_card());
        }
        if (!TextUtils.isEmpty(info.getBank_card())) {
            doc.put(BANK_CARD_KEY, info.getBank_card());
        }
        // A null list is skipped, but an empty list is written as an empty JsonArray and so
        // replaces any stored service items with none.
        if (info.getService_item() != null) {
            JsonArray jsonArray = new JsonArray();
            List<String> lsStr = info.getService_item();
            for (String serviceId : lsStr) {
                jsonArray.add(serviceId);
            }
            doc.put(SERVICE_ITEM_KEY, jsonArray);
        }
    }

    /**
     * Matches documents whose user_name field equals the given value, bound as a query parameter.
     * It returns the first match's JSON, or "{}" when there is none. The listener is called
     * without a null check, so it must be non-null.
     */
    @Override
    public void getUserInfoByUserId(String userId, final StringCallback listener) {

        /**用户名**/
        HubQuery.Criteria filter = HubQuery.builder()
                .where(" user_name = ? ")
                .whereParams(userId)
                .criteria();

        HubDocument.fetchAll("userInfo", filter, new HubHandler<List<HubDocument>>() {
            @Override
            public void handle(HubResult<List<HubDocument>> res) {
                if (res.isSuccess()) {
                    String json = "{}";
                    List<HubDocument> lsDoc = res.value();
                    // With several matches only the first returned document is used; no sort order
                    // is set on this query.
                    if (lsDoc != null && lsDoc.size() != 0) {
                        HubDocument doc = lsDoc.get(0);
                        json = doc.toJson().toString();
                    }

                    listener.onSuccess(json);
                } else {
                    listener.onError(res.error().getMessage());
                }
            }
        });
    }
}
