/*
 * Stores a batch of ResourceInfo records as new documents in the "resource" collection and reports
 * each save's outcome to a subscriber. addResourceInfos turns the list into a stream and uses
 * putDoc to build one document per item, saving it synchronously on an IO thread. It maps each
 * save result to a BaseInfo status and message and delivers those on the Android main thread.
 */
package com.ellalin.xutianyi.model.impl;

import com.ellalin.xutianyi.base.BaseInfo;
import com.ellalin.xutianyi.model.IResourceModel;
import com.ellalin.xutianyi.model.bean.ResourceInfo;
import com.zenmeza.baas.android.Grant;
import com.zenmeza.baas.android.HubACL;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.HubResult;
import com.zenmeza.baas.android.SaveMode;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ResourceModelImpl implements IResourceModel {

    private static final String TAG = "ResourceModelImpl";

    private String RESOURCE_INFO_KEY = "resource";
    private String NUMBER_KEY = "number";
    private String FATER_NUMBER_KEY = "fater_number";
    private String NAME_KEY = "name";
    private String ACTION_KEY = "action";
    private String LEVEL_KEY = "level";


    @Override
    public void addResourceInfos(List<ResourceInfo> lsInfo, Subscriber<BaseInfo> subscriber) {

        // The subscriber gets one BaseInfo per list element, so three infos give three onNext
        // calls and then onCompleted. An empty list yields only onCompleted.
        Observable.from(lsInfo)
                .flatMap(new Func1<ResourceInfo, Observable<HubResult<HubDocument>>>() {
                    @Override
                    public Observable<HubResult<HubDocument>> call(ResourceInfo info) {
                        HubDocument doc = new HubDocument(RESOURCE_INFO_KEY);
                        putDoc(doc, info);
                        // saveSync blocks, so this runs only because subscribeOn(Schedulers.io())
                        // below moves the whole chain off the main thread. Each new document is
                        // saved with SaveMode.IGNORE_VERSION and grants the customer_service role
                        // read access.
                        HubResult<HubDocument> result = doc.saveSync(SaveMode.IGNORE_VERSION,
                                HubACL.grantRole("customer_service", Grant.READ));

                        return Observable.just(result);
                    }
                })
                .map(new Func1<HubResult<HubDocument>, BaseInfo>() {
                    @Override
                    public BaseInfo call(HubResult<HubDocument> res) {
                        BaseInfo baseInfo = new BaseInfo();
                        baseInfo.setStatus(res.isSuccess());
                        // On success the message is empty and on failure it carries the error
                        // text, so callers should check the status first.
                        baseInfo.setMessage(res.isSuccess() ? "" : res.error().getMessage());
                        return baseInfo;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * Every field is written as given, even when null or zero, unlike the user and withdrawal
     * mappers, which skip blank values.
     */
    private void putDoc(HubDocument doc, ResourceInfo info) {
        doc.put(NUMBER_KEY, info.getNumber());
        doc.put(FATER_NUMBER_KEY, info.getFater_number());
        doc.put(NAME_KEY, info.getName());
        doc.put(ACTION_KEY, info.getAction());
        doc.put(LEVEL_KEY, info.getLevel());
    }
}
