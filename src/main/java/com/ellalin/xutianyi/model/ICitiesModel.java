/*
 * Declares city storage. Bulk adds report through a Subscriber of BaseInfo, and queries take a
 * where string and deliver a BaseInfo-wrapped list.
 */
package com.ellalin.xutianyi.model;

import com.ellalin.xutianyi.base.BaseInfo;
import com.ellalin.xutianyi.model.bean.CitiesInfo;

import java.util.List;

import rx.Subscriber;

public interface ICitiesModel {

    void addCitiesInfos(List<CitiesInfo> citiesInfos, Subscriber<BaseInfo> subscriber);

    void getCitiesInfosByWhere(String where, Subscriber<BaseInfo<List<CitiesInfo>>> subscriber);
}
