/*
 * Declares user operations: adding, fetching by id and editing, each answering through a
 * StringCallback.
 */
package com.ellalin.xutianyi.model;

import com.ellalin.xutianyi.base.BaseInfo;
import com.ellalin.xutianyi.listeners.StringCallback;
import com.ellalin.xutianyi.model.bean.UserInfo;

import rx.Subscriber;

public interface IUserModel {

    void addUserInfo(UserInfo userInfo, StringCallback callback);

    void getUserInfoByUserId(String userId, StringCallback callback);

    void editUserInfo(UserInfo info, StringCallback callback);

    /**
     * This editUserInfo overload answers through an RxJava Subscriber with a BaseInfo of UserInfo
     * instead of a JSON string.
     */
    void editUserInfo(UserInfo info, Subscriber<BaseInfo<UserInfo>> subscriber);

}
