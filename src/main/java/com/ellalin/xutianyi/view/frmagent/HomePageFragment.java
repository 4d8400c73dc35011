/*
 * Home screen fragment with two timers. One is a banner ViewPager of three images that moves
 * forward one page every 3 s. The other is a four-column grid that shows three service items at a
 * time plus a fixed "服务项目" cell, rotating every 5 s. Data flows from onRefresh to getServiceItem,
 * which fetches the "serviceItem" collection into lsServiceItem. Then getData slices the next page
 * into mDataList using the shared index cursor. After a successful fetch, switchServiceItems
 * starts the self-rescheduling rotation. onDestroy removes the pending messages of both handlers.
 */
package com.ellalin.xutianyi.view.frmagent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.adatpter.ImageAdapter;
import com.ellalin.xutianyi.base.BaseListFragment;
import com.ellalin.xutianyi.model.bean.ServiceItemsInfo;
import com.ellalin.xutianyi.utils.JsonUtil;
import com.ellalin.xutianyi.utils.LogUtil;
import com.ellalin.xutianyi.view.activity.AboutUsActivity;
import com.ellalin.xutianyi.view.activity.MessageCenterActivity;
import com.ellalin.xutianyi.view.activity.MoreServicesActivity;
import com.ellalin.xutianyi.view.activity.ReleaseOrderActivity;
import com.ellalin.xutianyi.view.activity.UserAskActivity;
import com.ellalin.xutianyi.widgets.pull.BaseViewHolder;
import com.ellalin.xutianyi.widgets.pull.layoutmanager.ILayoutManager;
import com.ellalin.xutianyi.widgets.pull.layoutmanager.MyGridLayoutManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.HubHandler;
import com.zenmeza.baas.android.HubResult;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends BaseListFragment<ServiceItemsInfo> {

    private String tag = "HomePageFragment";
    protected Context mContext;

    private ViewPager viewPager;
    private RadioButton[] rbs;
    private ImageView ivReleaseOrder, ivAboutUsAction, ivUserAskAction;
    private List<ServiceItemsInfo> lsServiceItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_home_page, container, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Needed so onCreateOptionsMenu and onOptionsItemSelected below are called for this
        // fragment.
        setHasOptionsMenu(true);
        viewPager = (ViewPager) findViewById(R.id.container);
        // Three radio buttons in layout order; the shown code only ever checks rbs[0].
        rbs = new RadioButton[]{
                (RadioButton) findViewById(R.id.rb1),
                (RadioButton) findViewById(R.id.rb2),
                (RadioButton) findViewById(R.id.rb3)
        };
        ivReleaseOrder = (ImageView) findViewById(R.id.ivReleaseOrder);
        ivAboutUsAction = (ImageView) findViewById(R.id.ivAboutUsAction);
        ivUserAskAction = (ImageView) findViewById(R.id.ivUserAskAction);
    }

    @Override
    protected void initData() {
        super.initData();
        mContext = getActivity();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        view1 = (ImageView)inflater.inflate(R.layout.item_hame_view_pager, null);
        view2 = (ImageView)inflater.inflate(R.layout.item_hame_view_pager, null);
        view3 = (ImageView)inflater.inflate(R.layout.item_hame_view_pager, null);

        view1.setImageResource(R.mipmap.home_page1);
        view2.setImageResource(R.mipmap.home_page2);
        view3.setImageResource(R.mipmap.home_page3);

        List<ImageView> views = new ArrayList<ImageView>();
        views.add(view1);
        views.add(view2);
        views.add(view3);

        // Integer.MAX_VALUE / 2 is 1073741823, so the pager starts far from 0 and leaves room to
        // page back. Which of the three images shows at a position depends on how ImageAdapter
        // maps positions.
        viewPager.setAdapter(new ImageAdapter(views));
        //调整到中间位置
        viewPager.setCurrentItem(Integer.MAX_VALUE / 2);

        rbs[0].setChecked(true);

        // Load-more is off because getServiceItem fetches the whole collection in one call. Paging
        // happens locally in getData instead.
        recycler.enableLoadMore(false);
        recycler.setRefreshing();

        // Starts the banner timer independently of whether the service fetch succeeds.
        switchViewPagerPhoto();
    }

    @Override
    protected void initEvents() {
        // Each button gets its own listener instance; mOnClick tells them apart by view id.
        ivReleaseOrder.setOnClickListener(new mOnClick());
        ivAboutUsAction.setOnClickListener(new mOnClick());
        ivUserAskAction.setOnClickListener(new mOnClick());
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_item, parent, false);
        return new SampleViewHolder(view);
    }

    @Override
    protected ILayoutManager getLayoutManager() {
        // Four columns fit one page from getData exactly: three service items plus the trailing
        // "服务项目" cell.
        return new MyGridLayoutManager(getActivity(), 4);
    }

    @Override
    public void onRefresh(int action) {
        // lsServiceItem must exist before getServiceItem's callback appends to it and before
        // getData reads its size.
        if (lsServiceItem == null) {
            lsServiceItem = new ArrayList<ServiceItemsInfo>();
        }
        // Action 1 clears the cache so the refetched items replace the old ones. Any other action
        // appends to what is already cached.
        if (action == 1) {
            lsServiceItem.clear();
        }
        recycler.enablePullToRefresh(false);
        getServiceItem();
    }


    private void getServiceItem() {
        // Asynchronous fetch; the handler runs later, so every step that needs the items is done
        // inside the callback.
        HubDocument.fetchAll("serviceItem", new HubHandler<List<HubDocument>>() {
            @Override
            public void handle(HubResult<List<HubDocument>> res) {
                // Ends the refresh spinner whether or not the fetch succeeded.
                recycler.onRefreshCompleted();
                if (res.isSuccess()) {
                    List<HubDocument> list = res.value();
                    LogUtil.i(tag, "getServiceItem", "成功:" + list.size());
                    if (list != null && list.size() > 0) {
                        for (HubDocument doc : list) {
                            LogUtil.i(tag, "getServiceItem", doc.toJson().toString() + "");
                            // Each document is turned into JSON text and parsed into a
                            // ServiceItemsInfo, in the order the results are returned.
                            ServiceItemsInfo info = JsonUtil.fromJson(doc.toJson().toString(), ServiceItemsInfo.class);
                            lsServiceItem.add(info);
                        }
                    }

                    // Shows the first page at once, then starts the 5-second rotation. On failure
                    // the error is only logged and no rotation is scheduled.
                    getData();

                    switchServiceItems();
                } else {
                    LogUtil.e(tag, "getServiceItem", res.error().toString());
                }

            }
        });
    }


    class SampleViewHolder extends BaseViewHolder {

        ImageView image;
        TextView text;

        public SampleViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.text);
        }


        @Override
        public void onBindViewHolder(int position) {
            // mDataList here is the current page built by getData, not the full lsServiceItem.
            ServiceItemsInfo info = mDataList.get(position);
            ImageLoader.getInstance().displayImage(info.getImg_url(), image, MyApplication.options);
            text.setText(info.getService_name());
        }

        @Override
        public void onItemClick(View view, int position) {
            String serviceName = mDataList.get(position).getService_name();
            // The fixed last cell opens the full services list. Any other cell opens
            // ReleaseOrderActivity with its name passed in the "service_name" extra.
            if (serviceName.equals("服务项目")) {
                Intent intent = new Intent(mContext, MoreServicesActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, ReleaseOrderActivity.class);
                intent.putExtra("service_name", serviceName);
                startActivity(intent);
            }

        }
    }


    /**
     * 切换服务项目Handler
     */
    private ServiceItemsHandler serviceItemsHandler;

    private void switchServiceItems() {
        if (serviceItemsHandler == null) {
            serviceItemsHandler = new ServiceItemsHandler();
        }
        // Each message triggers getData and then calls this method again, so the rotation repeats
        // every 5000 ms until onDestroy removes the pending message.
        serviceItemsHandler.sendEmptyMessageDelayed(0, 5000);
    }

    private class ServiceItemsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            getData();
            switchServiceItems();
        }
    }


    /**
     * Cursor into lsServiceItem for the next page; it keeps its value between getData calls so the
     * rotation continues where it stopped.
     */
    private int index = 0;

    /**
     * Builds a page of up to three items, wrapping index back to 0 after the last item. Example
     * with 5 items: the pages are 0,1,2, then 3,4,0, then 1,2,3. With 2 items, a page from index 0
     * is 0,1,0. With an empty list, size - 1 is -1, so neither branch adds anything and only the
     * fixed cell is shown.
     */
    public void getData() {
        if (mDataList == null) {
            mDataList = new ArrayList<ServiceItemsInfo>();
        } else {
            mDataList.clear();
        }

        for (int i = 0; i < 3; i++) {
            if (index < lsServiceItem.size() - 1) {
                mDataList.add(lsServiceItem.get(index));
                index++;
            } else if (index == lsServiceItem.size() - 1) {
                mDataList.add(lsServiceItem.get(index));
                index = 0;
            }
        }
        // Always appended last, giving the "服务项目" cell that onItemClick checks for by name.
        mDataList.add(new ServiceItemsInfo("服务项目","http://ellalin.oss-cn-shenzhen.aliyuncs.com/more.png"));
        adapter.notifyDataSetChanged();

    }

    private ImageView view1, view2, view3;


    /**
     * 切换viewPager图片
     */
    private ViewPagerPhotoHandler viewPagerPhotoHandler;

    private void switchViewPagerPhoto() {
        if (viewPagerPhotoHandler == null) {
            viewPagerPhotoHandler = new ViewPagerPhotoHandler();
        }
        // Advances the banner one position every 3000 ms; handleMessage calls this method again to
        // keep the loop going.
        viewPagerPhotoHandler.sendEmptyMessageDelayed(0, 3000);
    }

    private class ViewPagerPhotoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            switchViewPagerPhoto();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_home_page, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_xiaoxi:
                Intent intent = new Intent();
                intent.setClass(mContext, MessageCenterActivity.class);
                startActivity(intent);
                break;
        }
        // Only the message-center item is handled here; every item still goes on to the
        // superclass's handling.
        return super.onOptionsItemSelected(item);

    }

    class mOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.ivReleaseOrder:
                    //发布订单
                    intent.setClass(mContext, ReleaseOrderActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ivAboutUsAction:
                    //关于我们
                    intent.setClass(mContext, AboutUsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ivUserAskAction:
                    //使用询问
                    intent.setClass(mContext, UserAskActivity.class);
                    startActivity(intent);
                    break;
            }
        }

    }

    @Override
    public void onDestroy() {
        // initData creates viewPagerPhotoHandler, so it needs no null check. serviceItemsHandler
        // exists only after a successful fetch, hence the check. Clearing both stops timer
        // callbacks from touching the pager or adapter after destroy.
        viewPagerPhotoHandler.removeMessages(0);
        viewPagerPhotoHandler.removeCallbacksAndMessages(null);

        if (serviceItemsHandler != null) {
            serviceItemsHandler.removeMessages(0);
            serviceItemsHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        //MobClike统计
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        //MobClike统计
        MobclickAgent.onPageEnd(tag);
    }
}
