/*
 * Shows the signed-in user's orders in two tabs, unfinished and finished, loaded from the
 * orderInfo collection of the Hub backend. Selecting a tab stores its title in tabText.
 * refreshData turns that title into a where clause kept in filter and asks the list to refresh.
 * onRefresh records the action and runs getOrder, which reads filter. Each row has a detail button
 * and a cancel-or-delete button; the detail and cancel screens use request code 2 and reload the
 * list when they return result 1. A receiver registered between onResume and onPause reloads the
 * list on order-state broadcasts while the page is visible.
 */
package com.ellalin.xutianyi.view.frmagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.adatpter.GridViewAdapter;
import com.ellalin.xutianyi.base.BaseListFragment;
import com.ellalin.xutianyi.constants.Constants;
import com.ellalin.xutianyi.constants.OrderState;
import com.ellalin.xutianyi.model.bean.OrderInfo;
import com.ellalin.xutianyi.utils.JsonUtil;
import com.ellalin.xutianyi.utils.LogUtil;
import com.ellalin.xutianyi.utils.ToastUtil;
import com.ellalin.xutianyi.view.SodukuGridView;
import com.ellalin.xutianyi.view.activity.CancelOrderActivity;
import com.ellalin.xutianyi.view.activity.OrderDetailActivity;
import com.ellalin.xutianyi.view.activity.PhotoActivity;
import com.ellalin.xutianyi.widgets.pull.BaseViewHolder;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.HubHandler;
import com.zenmeza.baas.android.HubQuery;
import com.zenmeza.baas.android.HubResult;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseListFragment<OrderInfo> {
    /**
     * Used both as the log tag and as the analytics page name in onResume and onPause.
     */
    private String tag = "OrderFragment";
    private Context mContext;

    private List<String> lsTitle;
    private String tabText;
    private TabLayout tabLayout;

    /**
     * Built by refreshData and read by getOrder; it is null until refreshData has run once.
     */
    private HubQuery.Criteria filter;
    /**
     * Last action passed to onRefresh; clearDataList empties the list only when this is 1.
     */
    private int action;

    /**
     * Stays false until setUpData runs, so tab selections made while initData adds tabs only
     * record tabText and start no query.
     */
    private boolean isSetUpData;
    /**
     * A new instance is made in each onResume and unregistered in onPause, so those two calls must
     * stay paired.
     */
    private ReceiveBroadCast receiveBroadCast;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e(tag, "setContentView()");
        return inflater.inflate(R.layout.fragment_order, null);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        return new SampleViewHolder(view);
    }

    @Override
    protected void initViews() {
        super.initViews();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
    }

    @Override
    protected void initEvents() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // refreshData compares this text with the literal tab titles, so titles added in
                // initData must match those literals exactly.
                tabText = tab.getText().toString();
                if (isSetUpData) {
                    refreshData();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BROADCAST_RECEIVER_ORDER_STATE);
        // Listens only for the order-state action; the receiver itself decides whether to reload.
        getActivity().registerReceiver(receiveBroadCast, filter);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        getActivity().unregisterReceiver(receiveBroadCast);
    }

    /**
     * Rebuilds filter from tabText and the current user's name, then starts a pull-refresh. The
     * user name is bound through a ? parameter rather than joined into the SQL text.
     */
    private void refreshData() {
        filter = null;
        StringBuffer sqlStr = new StringBuffer();
        List<String> sqlParams = new ArrayList<>();
        if (tabText.equals("未完成")) {
            // Unfinished means a state other than 3 and at most 30; for example, state 20 is
            // listed, while 3 and 35 are not.
            sqlStr.append(" order_state <> 3 ");
            sqlStr.append("  and order_state <= 30 ");
            sqlStr.append("  and user_id = ? ");
            sqlParams.add(MyApplication.getUserInfo().getUser_name());
        } else if (tabText.equals("已完成")) {
            // Finished means a state of 35 or more with is_delete 1, so an order marked 2 by
            // deleteOrder drops out of this tab.
            sqlStr.append(" order_state >=35 ");//已完成
            sqlStr.append(" and is_delete=1 ");
            sqlStr.append(" and user_id = ? ");
            sqlParams.add(MyApplication.getUserInfo().getUser_name());
        }

        LogUtil.i(tag, "refreshData", "sqlStr:" + sqlStr.toString());
        // Each ? takes the next value from sqlParams in order; results come newest first by
        // creation date.
        filter = HubQuery.builder()
                .where(sqlStr.toString())
                .whereParams(sqlParams.toArray(new String[sqlParams.size()]))
                .orderBy(" _creation_date  DESC")
                .criteria();
        // getOrder reads filter, so filter must be assigned before this refresh starts.
        recycler.setRefreshing();
    }

    /**
     * Binds one OrderInfo row. The click listeners are attached again on every bind and look the
     * row up through getAdapterPosition at click time, so they act on the row currently shown in a
     * recycled holder.
     */
    class SampleViewHolder extends BaseViewHolder {
        TextView tvOrderNumber;
        TextView tvDesc;
        TextView tvPrice;
        TextView tvServiceItem;
        TextView tvOrderState;
        TextView tvOrderDateTime;
        TextView tvServiceDateTime;
        TextView tvAdddress;
        SodukuGridView gvPhoto;
        TextView tvConfirm;
        TextView tvCancel;

        public SampleViewHolder(View itemView) {
            super(itemView);
            tvOrderNumber = itemView.findViewById(R.id.tvOrderNumber);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvServiceItem = itemView.findViewById(R.id.tvServiceItem);
            tvOrderState = itemView.findViewById(R.id.tvOrderState);
            tvOrderDateTime = itemView.findViewById(R.id.tvOrderDateTime);
            tvServiceDateTime = itemView.findViewById(R.id.tvServiceDateTime);
            tvAdddress = itemView.findViewById(R.id.tvAdddress);
            gvPhoto = itemView.findViewById(R.id.gvPhoto);
            tvConfirm = itemView.findViewById(R.id.tvConfirm);
            tvCancel = itemView.findViewById(R.id.tvCancel);
        }

        @Override
        public void onBindViewHolder(int position) {
            OrderInfo info = mDataList.get(position);
            tvOrderNumber.setText(info.getOrder_number());

            tvDesc.setText(info.getDesc());
            tvPrice.setText(info.getPrice() + "元");
            tvServiceItem.setText(info.getService_item());
            // The numeric state is mapped to text by OrderState; the confirm button's label comes
            // from the same state.
            tvOrderState.setText(OrderState.getOrderState(info.getOrder_state()));

            tvOrderDateTime.setText("下单时间：" + info.getOrder_date_time());
            // A null or empty service time shows a placeholder instead of an empty "预约时间：" label.
            tvServiceDateTime.setText(TextUtils.isEmpty(info.getService_date_time()) ? "师傅还未预约时间" : "预约时间：" + info.getService_date_time());

            // A null address detail is shown as empty text after the main address.
            tvAdddress.setText(info.getAddress().getAddress() + "  " + (info.getAddress().getAddress_detail() == null ? "" : info.getAddress().getAddress_detail()));

            List<String> lsPhoto = info.getPhoto();
            // A new adapter is made for each bind so that a recycled holder shows this row's
            // photos.
            GridViewAdapter gridViewAdapter = new GridViewAdapter(mContext, lsPhoto);
            gvPhoto.setAdapter(gridViewAdapter);
            tvConfirm.setSelected(true);
            gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //查看大图
                    Intent mIntent = new Intent();
                    mIntent.setClass(mContext, PhotoActivity.class);
                    // The inner position is the tapped cell in the photo grid and picks the path
                    // from this row's photo list.
                    mIntent.putExtra("filePath", mDataList.get(getAdapterPosition()).getPhoto().get(position));
                    startActivity(mIntent);
                }
            });
            tvConfirm.setText(OrderState.getButtonText(info.getOrder_state()));
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(mContext, OrderDetailActivity.class);
                    // Opens the detail screen in mode 2 with the whole order serialized. Request
                    // code 2 is shared with the cancel screen, so onActivityResult handles both.
                    mIntent.putExtra("ACTIVITY_ACTION", 2);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderInfo", mDataList.get(getAdapterPosition()));
                    mIntent.putExtras(bundle);
                    startActivityForResult(mIntent, 2);
                }
            });
            // Sets the button by state. At 25 or below it is an enabled cancel; from 26 to 34 it
            // is a disabled cancel; at 35 or above the later check turns it into an enabled
            // delete. For example, state 30 gives a disabled cancel. Every branch sets all three
            // properties so a recycled holder keeps nothing from its previous row.
            if (info.getOrder_state() <= 25) {
                tvCancel.setSelected(true);
                tvCancel.setEnabled(true);
                tvCancel.setText("取消");
            } else {
                tvCancel.setSelected(false);
                tvCancel.setEnabled(false);
                tvCancel.setText("取消");
            }

            if (info.getOrder_state() >= 35) {
                tvCancel.setSelected(true);
                tvCancel.setEnabled(true);
                tvCancel.setText("删除");
            }

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //订单状态大于等于35代表订单已完成为刪除操作
                    if (mDataList.get(getAdapterPosition()).getOrder_state() >= 35) {
                        deleteOrder(getAdapterPosition());
                    } else {
                        Intent mIntent = new Intent();
                        mIntent.setClass(mContext, CancelOrderActivity.class);
                        // The cancel screen receives only the order id, not the whole order.
                        mIntent.putExtra("id", mDataList.get(getAdapterPosition()).getId());
                        startActivityForResult(mIntent, 2);
                    }

                }
            });

        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.e(tag, "setUserVisibleHint()", "" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.e(tag, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void setUpData() {
        LogUtil.e(tag, "setUpData()");
        // From now on, tab selections call refreshData directly.
        isSetUpData = true;
        // The first tab may have been selected before the tab listener was set.
        tabText = tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().toString();
        refreshData();
    }

    @Override
    protected void initData() {
        super.initData();
        // mContext is used by the row adapters, intents and toasts, and is set here before any row
        // is bound.
        mContext = getActivity();
        lsTitle = new ArrayList<>();
        lsTitle.add("未完成");
        lsTitle.add("已完成");

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Tab order follows lsTitle, and the first tab added becomes the selected one.
        tabLayout.addTab(tabLayout.newTab().setText(lsTitle.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(lsTitle.get(1)));
    }

    @Override
    public void onRefresh(int action) {
        this.action = action;
        getOrder();
    }

    /**
     * Creates the list on first use. When action is 1 it empties the list; any other action keeps
     * the rows, so fetched orders are appended.
     */
    protected void clearDataList() {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (action == 1) {
            mDataList.clear();
        }
    }

    /**
     * Fetches every orderInfo document that matches filter. On success it clears rows according to
     * action, converts each document's JSON into an OrderInfo, notifies the adapter and ends the
     * refresh. On failure it only ends the refresh and logs, so the rows already shown stay.
     */
    private void getOrder() {
        HubDocument.fetchAll("orderInfo", filter, new HubHandler<List<HubDocument>>() {
            @Override
            public void handle(HubResult<List<HubDocument>> res) {
                if (res.isSuccess()) {
                    clearDataList();
                    List<HubDocument> list = res.value();
                    LogUtil.i(tag, "getOrder", "成功:" + list.size());
                    if (list != null && list.size() > 0) {
                        for (HubDocument doc : list) {
                            LogUtil.i(tag, "getOrder", "" + doc.toJson().toString());
                            OrderInfo info = JsonUtil.fromJson(doc.toJson().toString(), OrderInfo.class);
                            mDataList.add(info);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    recycler.onRefreshCompleted();
                } else {
                    recycler.onRefreshCompleted();
                    LogUtil.e(tag, "getOrder", res.error().toString());
                }
            }
        });
    }


    /**
     * Soft-deletes a finished order. It fetches the document by id, sets is_delete to 2, saves it
     * and then refreshes. The finished-tab filter requires is_delete 1, so the order disappears
     * from the list. The progress dialog is dismissed on every path: a failed fetch, a failed save
     * and a successful save.
     */
    private void deleteOrder(int position) {
        showProgressDialog("正在删除...");
        HubDocument.fetch("orderInfo", mDataList.get(position).getId(), new HubHandler<HubDocument>() {
            @Override
            public void handle(HubResult<HubDocument> res) {
                if (res.isSuccess()) {
                    LogUtil.i(tag, "orderPayMent", "查询成功");
                    HubDocument doc = res.value();
                    // Stored as a long value, 2L.
                    doc.put("is_delete", 2L);
                    doc.save(new HubHandler<HubDocument>() {
                        @Override
                        public void handle(HubResult<HubDocument> res) {
                            dismissProgressDialog();
                            if (res.isSuccess()) {
                                ToastUtil.showShort(mContext, "删除成功");
                                LogUtil.i(tag, "deleteOrder", "修改成功" + res.value());
                                // Reloads with the current filter, so the deleted order no longer
                                // matches.
                                recycler.setRefreshing();
                            } else {
                                LogUtil.e(tag, "deleteOrder", "修改失败" + res.error());
                                ToastUtil.showShort(mContext, "失败");
                            }
                        }
                    });
                } else {
                    dismissProgressDialog();
                    LogUtil.i(tag, "orderPayMent", "根据ID查询失败" + res.error());
                    ToastUtil.showShort(mContext, "失败");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 covers both the detail and the cancel screens; only result 1 triggers a
        // reload.
        if (requestCode == 2 && resultCode == 1) {
            recycler.setRefreshing();
        }
    }

    //Receiver内部类
    public class ReceiveBroadCast extends BroadcastReceiver {
        /**
         * Reloads only while isVisibleToUser is set, so a broadcast for a hidden page changes
         * nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isVisibleToUser) {
                refreshData();
            }
        }
    }

}
