/*
 * Shows the backend "serviceItem" documents as a four-column grid of icon and name, and lets the
 * user pick one. initData reads which screen opened it from the intent and starts a refresh;
 * onRefresh stores the action and calls getServiceItem, whose asynchronous callback refills
 * mDataList. When the collection comes back empty, add replaces the list with fourteen built-in
 * entries and saves each as a new document, so later fetches can return them. A tapped item is
 * either returned to the caller as a result or opened in ReleaseOrderActivity, depending on the
 * stored caller value.
 */
package com.ellalin.xutianyi.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseListActivity;
import com.ellalin.xutianyi.constants.Constants;
import com.ellalin.xutianyi.model.bean.AddressInfo;
import com.ellalin.xutianyi.model.bean.ServiceItemsInfo;
import com.ellalin.xutianyi.utils.JsonUtil;
import com.ellalin.xutianyi.utils.LogUtil;
import com.ellalin.xutianyi.utils.ToastUtil;
import com.ellalin.xutianyi.widgets.pull.BaseViewHolder;
import com.ellalin.xutianyi.widgets.pull.layoutmanager.ILayoutManager;
import com.ellalin.xutianyi.widgets.pull.layoutmanager.MyGridLayoutManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeza.baas.android.Grant;
import com.zenmeza.baas.android.HubACL;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.HubHandler;
import com.zenmeza.baas.android.HubResult;
import com.zenmeza.baas.android.SaveMode;

import java.util.ArrayList;
import java.util.List;

public class MoreServicesActivity extends BaseListActivity<ServiceItemsInfo> {
    private final String tag = "MoreServicesActivity";
    private Context mContext;
    private int action;
    /**
     * Caller marker from the Constants.ACTIVITY_NAME extra, 0 when the extra is absent;
     * onItemClick compares it with ACTIVITY_RELEASE_ORDER.
     */
    private int activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setToolbarTitle(int ResId) {
        // Ignores ResId and always uses the more-services title.
        super.setToolbarTitle(R.string.title_activity_more_services);
    }


    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initData() {
        super.initData();
        mContext = this;

        // Load-more is disabled once, before the first refresh; onRefresh does not touch it again.
        recycler.enableLoadMore(false);
        recycler.setRefreshing();

        activity = getIntent().getIntExtra(Constants.ACTIVITY_NAME, 0);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_item, parent, false);
        return new SampleViewHolder(view);
    }

    @Override
    protected ILayoutManager getLayoutManager() {
        // Four items per row.
        return new MyGridLayoutManager(getApplication(), 4);
    }


    @Override
    public void onRefresh(final int action) {
        // Stored for clearDataList, which runs later inside the fetch callback.
        this.action = action;

        getServiceItem();
    }

    /**
     * 清空数据集合，上拉加载时不清空
     */
    protected void clearDataList() {
        if (mDataList == null)
            mDataList = new ArrayList<ServiceItemsInfo>();
        // Only action 1 empties the list; other actions append the fetched items after the
        // existing ones.
        if (action == 1) mDataList.clear();
    }

    /**
     * 获取所有服务子项
     */
    private void getServiceItem(){
        // Fetches the whole collection with no filter.
        HubDocument.fetchAll("serviceItem", new HubHandler<List<HubDocument>>() {
            @Override
            public void handle(HubResult<List<HubDocument>> res) {
                if (res.isSuccess()) {
                    // Clearing waits for success, so a failed fetch leaves the current grid as it
                    // is.
                    clearDataList();
                    List<HubDocument> list = res.value();
                    LogUtil.i(tag, "getServiceItem", "成功:" + list.size());
                    // A null or empty result means the collection holds no items yet, and add
                    // seeds it.
                    if (list != null && list.size() > 0) {
                        for (HubDocument doc : list) {
                            LogUtil.i(tag, "getServiceItem", "" + doc.toJson().toString());
                            ServiceItemsInfo info = JsonUtil.fromJson(doc.toJson().toString(), ServiceItemsInfo.class);
                            mDataList.add(info);
                        }
                    } else {
                        add();// 首次使用时存入服务项目
                    }
                    // Runs after both branches, so the defaults put in by add are shown at once,
                    // before their saves finish.
                    adapter.notifyDataSetChanged();
                    recycler.onRefreshCompleted();
                } else {
                    // On failure the list is untouched; the refresh is ended and the backend error
                    // message is toasted.
                    recycler.onRefreshCompleted();
                    LogUtil.e(tag, "getServiceItem", res.error().toString());
                    ToastUtil.showShort(mContext, res.error().getMessage());
                }
            }
        });
    }

    private void add(){
        // A fresh list replaces whatever clearDataList left, so after seeding the grid holds
        // exactly the fourteen defaults whatever the action was.
        mDataList = new ArrayList<>();

        mDataList.add(new ServiceItemsInfo("油漆修复", "http://assets.example/qimian.png"));
        mDataList.add(new ServiceItemsInfo("换皮换布", "http://assets.example/huanpi.png"));
        mDataList.add(new ServiceItemsInfo("家具贴膜", "http://assets.example/jiaju.png"));
        mDataList.add(new ServiceItemsInfo("理石修复", "http://assets.example/lishi.png"));
        mDataList.add(new ServiceItemsInfo("安装维修", "http://assets.example/anzhuang.png"));
        mDataList.add(new ServiceItemsInfo("美瓷美缝", "http://assets.example/meici.png"));
        mDataList.add(new ServiceItemsInfo("工艺品修复", "http://assets.example/gongyi.png"));
        mDataList.add(new ServiceItemsInfo("汽车内饰养护", "http://assets.example/qiche.png"));
        mDataList.add(new ServiceItemsInfo("空气净化", "http://assets.example/kongqi.png"));
        mDataList.add(new ServiceItemsInfo("陶瓷洁具修复", "http://assets.example/taoci.png"));
        mDataList.add(new ServiceItemsInfo("红木保养翻新", "http://assets.example/hongmu.png"));
        mDataList.add(new ServiceItemsInfo("皮具修复", "http://assets.example/piju.png"));
        mDataList.add(new ServiceItemsInfo("布艺清洗保养", "http://assets.example/buyi.png"));
        mDataList.add(new ServiceItemsInfo("石材翻新晶面处理", "http://assets.example/shicai.png"));

        // Each save starts without waiting for the previous one, so the callbacks may arrive in
        // any order and each deals only with its own document.
        for (ServiceItemsInfo info : mDataList) {
            HubDocument doc = new HubDocument("serviceItem"); // 创建 Document
            doc.put("service_name", info.getService_name());
            doc.put("img_url", info.getImg_url());
            doc.put("is_delete", "1");

            doc.save(SaveMode.IGNORE_VERSION, HubACL.grantRole("anonymous", Grant.READ), new HubHandler<HubDocument>() {
                @Override
                public void handle(HubResult<HubDocument> res) {
                    if (res.isSuccess()) {
                        LogUtil.i(tag, "成功" + String.valueOf(res.value()));
                        HubDocument doc = res.value();
                        AddressInfo addressInfo = JsonUtil.fromJson(doc.toJson().toString(), AddressInfo.class);

                        Intent mIntent = new Intent();
                        mIntent.putExtra("default_addressid", addressInfo.getId());
                        setResult(1, mIntent);
                    } else {
                        // A failed save only logs and toasts; the entry stays in the local list,
                        // so the grid still shows it even though a later fetch may not return it.
                        LogUtil.e(tag, "失败" + res.error());
                        ToastUtil.showShort(mContext, "失败：" + res.error());
                    }
                }
            });
        }
    }

    class SampleViewHolder extends BaseViewHolder{
        ImageView image;
        TextView text;

        public SampleViewHolder(View itemView) {
            super(itemView);
            image	= itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.text);
        }

        @Override
        public void onBindViewHolder(int position) {
            ServiceItemsInfo info = mDataList.get(position);

            // The icon URL is loaded by the shared ImageLoader with the app-wide display options.
            ImageLoader.getInstance().displayImage(info.getImg_url(), image, MyApplication.options);
            text.setText(info.getService_name());
        }

        @Override
        public void onItemClick(View view, int position) {
            ServiceItemsInfo info = mDataList.get(position);

            // 从选择服务页面进入时返回所选服务
            if (activity == Constants.ACTIVITY_RELEASE_ORDER){
                setResult(1, new Intent().putExtra("service_name", info.getService_name()));
                finish();
            }else {
                // Any other caller, including a missing extra, opens a new order screen with the
                // name as the service_name extra and leaves this grid open.
                Intent mIntent = new Intent();
                mIntent.setClass(mContext, ReleaseOrderActivity.class);
                mIntent.putExtra("service_name", info.getService_name());
                startActivity(mIntent);
            }
        }
    }

}
