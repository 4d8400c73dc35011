/*
 * Declares bulk insertion of resource records, reporting the outcome to an RxJava Subscriber
 * through a BaseInfo wrapper.
 */
package com.ellalin.xutianyi.model;

import com.ellalin.xutianyi.base.BaseInfo;
import com.ellalin.xutianyi.model.bean.ResourceInfo;

import java.util.List;

import rx.Subscriber;

public interface IResourceModel {
    void addResourceInfos(List<ResourceInfo> resources, Subscriber<BaseInfo> subscriber);
}
