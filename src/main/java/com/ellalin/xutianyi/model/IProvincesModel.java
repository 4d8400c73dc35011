/*
 * Declares province storage: a bulk add reporting through a Subscriber, and a fetch with no filter
 * argument delivering provinces wrapped in BaseInfo.
 */
package com.ellalin.xutianyi.model;

import com.ellalin.xutianyi.base.BaseInfo;
import com.ellalin.xutianyi.model.bean.ProvincesInfo;

import java.util.List;

import rx.Subscriber;

public interface IProvincesModel {

    void addProvincesInfos(List<ProvincesInfo> provincesInfos, Subscriber<BaseInfo> subscriber);

    void getProvincesInfos(Subscriber<BaseInfo<List<ProvincesInfo>>> subscriber);
}
