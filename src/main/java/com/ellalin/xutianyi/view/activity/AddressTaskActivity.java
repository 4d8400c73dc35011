/*
 * Shows the signed-in user's saved delivery addresses in a pull-to-refresh list. From this list
 * the user can add, edit or delete an address, or mark one as the default, and tapping a row
 * returns that address to whichever screen started this one. A refresh goes through the presenter,
 * which fetches the addresses whose user_id matches the cached user name; the rows are then
 * rebuilt in mDataList and the adapter is notified. A default-address change is written in two
 * places: to the remote userInfo document, by fetching it and then saving it, and to the cached
 * user info in MyApplication, so that rebound rows show the right selection. The add screen is
 * started with request code 1 and the edit screen with request code 2, and a result code of 1 from
 * either makes the list reload.
 */
package com.ellalin.xutianyi.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseTitleListActivity;
import com.ellalin.xutianyi.constants.Constants;
import com.ellalin.xutianyi.contract.AddressTaskContract;
import com.ellalin.xutianyi.listeners.StringCallback;
import com.ellalin.xutianyi.model.bean.AddressInfo;
import com.ellalin.xutianyi.presenter.AddressTaskPresenter;
import com.ellalin.xutianyi.utils.JsonUtil;
import com.ellalin.xutianyi.utils.LogUtil;
import com.ellalin.xutianyi.utils.ToastUtil;
import com.ellalin.xutianyi.widgets.pull.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.HubHandler;
import com.zenmeza.baas.android.HubQuery;
import com.zenmeza.baas.android.HubResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址列表
 */
public class AddressTaskActivity extends BaseTitleListActivity<AddressInfo> implements AddressTaskContract.View {

    private String tag = "AddressTaskActivity";
    private Context mContext;
    private AddressTaskContract.Presenter presenter;

    /**
     * Holds the default-marker view of every holder created so far, so that a marker click can
     * clear all of them before selecting one; it grows once per holder created, not once per bind.
     */
    private List<View> lsView;
    /**
     * Holds the last action passed to onRefresh; clearDataList only drops existing rows when this
     * equals 1.
     */
    private int action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化页面
     */
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_address, R.string.title_activity_address);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        super.initViews();
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();

        // Toasts and intents inside the async callbacks use mContext, so it must be set before any
        // request is started.
        mContext = this;
        // 构造时通过setPresenter回传Presenter
        new AddressTaskPresenter(this);
        // The initial load runs only after the presenter exists, because getAddressModelsByWhere
        // calls it.
        recycler.setRefreshing();
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initEvents() {
    }

    /**
     * RecyclerView分隔线
     *
     * @return
     */
    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // No divider decoration is supplied for the rows.
        return null;
    }

    /**
     * BaseViewHolder
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    protected BaseViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {
        // The view is not attached here, because the RecyclerView attaches it itself when it lays
        // out the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false);
        return new SampleViewHolder(view);
    }

    /**
     * 点击标题栏触发事件方法（加）
     */
    @Override
    protected void titleOnClick() {
        Intent mIntent = new Intent();// 跳转
        mIntent.setClass(mContext, AddEditAddressActivity.class);
        mIntent.putExtra(Constants.ACTIVITY_ACTION, Constants.ACTIVITY_ADD);
        // Request code 1 is the one onActivityResult checks for a default_addressid extra.
        startActivityForResult(mIntent, 1);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(int action) {
        this.action = action;

        // The action value is stored first because the success callback calls clearDataList, which
        // reads it.
        getAddressModelsByWhere();
    }

    /**
     * 获取收货地址
     */
    @Override
    public void getAddressModelsByWhere() {
        // The ? placeholder is filled with the cached user name, which is passed as the last
        // argument.
        StringBuffer where = new StringBuffer();
        where.append("user_id = ?");
        presenter.getAddressModelsByWhere(where, new StringCallback() {
            @Override
            public void onSuccess(String json) {
                recycler.onRefreshCompleted();

                // Resets the list to a single leading null before the parsed rows are appended;
                // see clearDataList for when existing rows are kept instead.
                clearDataList();

                // The response is a JSON array, and each element becomes one AddressInfo row.
                List<AddressInfo> lsAddressInfo = JsonUtil.fromJsonList(json, new TypeToken<List<AddressInfo>>() {
                }.getType());
                mDataList.addAll(lsAddressInfo);
                adapter.notifyDataSetChanged();
                recycler.onRefreshCompleted();
            }

            @Override
            public void onError(String json) {
                recycler.onRefreshCompleted();
                // The error string from the presenter is shown to the user as it is.
                ToastUtil.showShort(mContext, json);
            }
        }, MyApplication.getUserInfo().getUser_name());
    }

    /**
     * 接受Presenter
     *
     * @param presenter
     */
    @Override
    public void setPresenter(AddressTaskContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 修改用户信息，主要是默认地址。
     *
     * @param defaultAddressId
     */
    private void editDefaultAddress(final String defaultAddressId) {
        // Fetches the user's userInfo document by the cached id, sets default_addressid and saves
        // it. A failure at either step is logged and shown as a short toast. Both callers update
        // the cached default id without waiting for this result.
        HubDocument.fetch("userInfo", MyApplication.getUserInfo().getId(), new HubHandler<HubDocument>() {

            @Override
            public void handle(HubResult<HubDocument> res) {
                if (res.isSuccess()) {
                    LogUtil.i(tag, "editDefaultAddress", "查询成功");
                    HubDocument doc = res.value();
                    doc.put("default_addressid", defaultAddressId);

                    doc.save(new HubHandler<HubDocument>() {
                        @Override
                        public void handle(HubResult<HubDocument> res) {
                            if (res.isSuccess()) {
                                LogUtil.i(tag, "editDefaultAddress", "修改成功" + String.valueOf(res.value()));
                            } else {
                                LogUtil.e(tag, "editDefaultAddress", "修改失败" + res.error());
                                ToastUtil.showShort(mContext, "失败");
                            }
                        }
                    });
                } else {
                    LogUtil.i(tag, "editDefaultAddress", "根据ID查询失败" + res.error());
                    ToastUtil.showShort(mContext, "失败");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the add screen (request 1) returning result 1 carries a default_addressid extra; if
        // the intent is null the user gets a toast and no reload happens.
        if (requestCode == 1 && resultCode == 1) {
            if (data == null) {
                ToastUtil.showShort(mContext, "默认地址为空。");
            } else {
                String defaultAddressId = data.getStringExtra("default_addressid");
                editDefaultAddress(defaultAddressId);

                // The cache is updated so that onBindViewHolder marks the right row when the list
                // reloads.
                MyApplication.getUserInfo().setDefault_address_id(defaultAddressId);

                recycler.setRefreshing();
            }
        } else if (resultCode == 1) {
            recycler.setRefreshing();
        }
    }

    /**
     * 清空数据
     */
    protected void clearDataList() {
        // The list always starts with a null element. With action 1, for example [null, a, b, c]
        // becomes [null]; with any other action the existing rows stay and new ones are appended
        // after them.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
            mDataList.add(null);
        }

        if (action == 1) {
            mDataList.clear();
            mDataList.add(null);
        }
    }

    /**
     * 获取下单地址
     */
    public void getAddress() {
        // Fetches the addresses directly through HubDocument instead of the presenter, converting
        // each document to JSON and then to AddressInfo. Load-more is enabled only when more than
        // 20 documents come back: 21 enables it, 20 disables it.
        StringBuffer sqlStr = new StringBuffer();
        sqlStr.append("user_id = ?");
        HubQuery.Criteria filter = HubQuery.builder().where(sqlStr.toString())
                .whereParams(MyApplication.getUserInfo().getUser_name()).criteria();
        HubDocument.fetchAll("address", filter, new HubHandler<List<HubDocument>>() {
            @Override
            public void handle(HubResult<List<HubDocument>> res) {
                if (res.isSuccess()) {
                    clearDataList();
                    LogUtil.i(tag, "getAddress", "成功");
                    List<HubDocument> list = res.value();
                    if (list != null && list.size() > 0) {
                        for (HubDocument doc : list) {
                            LogUtil.i(tag, "getAddress", doc.toJson().toString() + "");
                            AddressInfo info = JsonUtil.fromJson(doc.toJson().toString(), AddressInfo.class);
                            mDataList.add(info);
                        }
                    }

                    adapter.notifyDataSetChanged();
                    recycler.onRefreshCompleted();
                    if (list.size() > 20)
                        recycler.enableLoadMore(true);
                    else
                        recycler.enableLoadMore(false);
                } else {
                    LogUtil.e(tag, "getAddress", res.error().toString());
                }
            }
        });
    }

    /**
     * 删除地址
     *
     * @param position
     */
    private void deleteAddress(final int position) {
        // The position indexes mDataList, leading null included. The document is fetched by that
        // row's id and then deleted, and a successful delete starts a refresh so the row
        // disappears.
        HubDocument.fetch("address", mDataList.get(position).getId(), new HubHandler<HubDocument>() {

            @Override
            public void handle(HubResult<HubDocument> res) {
                if (res.isSuccess()) {
                    LogUtil.i(tag, "deleteAddress", "根据ID查询成功");

                    HubDocument doc = res.value();

                    doc.delete(new HubHandler<Void>() {
                        @Override
                        public void handle(HubResult<Void> res) {
                            if (res.isSuccess()) {
                                LogUtil.i(tag, "deleteAddress", "删除成功");
                                recycler.setRefreshing();
                            } else {
                                LogUtil.e(tag, "deleteAddress", "删除失败" + res.error());
                            }
                        }
                    });
                } else {
                    LogUtil.e(tag, "deleteToService", "根据ID查询失败" + res.error());
                }
            }
        });
    }

    /**
     * Binds one address row. The edit, delete and default-marker listeners are set on every bind,
     * and tapping the row returns its address to the caller.
     */
    class SampleViewHolder extends BaseViewHolder {
        TextView tvName, tvPhoneNumber, tvAddress, tvIsDefault, tvEdit, tvDelete;

        public SampleViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);// 收货人姓名
            tvPhoneNumber = itemView.findViewById(R.id.tvPhoneNumber);// 收货人电话
            tvAddress = itemView.findViewById(R.id.tvAddress);// 收货地址
            tvIsDefault = itemView.findViewById(R.id.tvIsDefault);// 是否默认收货地址
            tvEdit = itemView.findViewById(R.id.tvEdit);// 编辑
            tvDelete = itemView.findViewById(R.id.tvDelete);// 删除

            // Each new holder registers its marker, so the marker click handler can reach every
            // marker currently created.
            if (lsView == null)
                lsView = new ArrayList<>();

            lsView.add(tvIsDefault);
        }

        @Override
        public void onBindViewHolder(final int position) {
            AddressInfo info = mDataList.get(position);
            tvName.setText(info.getName());
            tvPhoneNumber.setText(info.getPhone_number());
            tvAddress.setText(info.getAddress());

            // The marker is selected only when the cached default id equals this row's id; with no
            // default id, no row is selected.
            if (MyApplication.getUserInfo().getDefault_address_id() == null)
                tvIsDefault.setSelected(false);
            else if (MyApplication.getUserInfo().getDefault_address_id().equals(info.getId()))
                tvIsDefault.setSelected(true);
            else
                tvIsDefault.setSelected(false);

            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent();// 跳转
                    mIntent.setClass(mContext, AddEditAddressActivity.class);
                    // The edit screen receives the row's AddressInfo under "address" and is
                    // started with request code 2.
                    mIntent.putExtra(Constants.ACTIVITY_ACTION, Constants.ACTIVITY_EDIT);

                    Bundle bundle = new Bundle();

                    LogUtil.e(tag, "getAdapterPosition():" + getAdapterPosition());
                    // getAdapterPosition is read at click time, so the row matches the current
                    // data and not the position captured at bind.
                    bundle.putSerializable("address", mDataList.get(getAdapterPosition()));

                    mIntent.putExtras(bundle);

                    startActivityForResult(mIntent, 2);
                }
            });

            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the layout position as the index into mDataList.
                    deleteAddress(getLayoutPosition());
                }
            });

            tvIsDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every registered marker first means only the clicked one stays
                    // selected.
                    for (View view : lsView) {
                        view.setSelected(false);
                    }

                    v.setSelected(true);

                    editDefaultAddress(mDataList.get(getAdapterPosition()).getId());

                    // The cache is updated right away, independent of whether the remote save
                    // succeeds.
                    MyApplication.getUserInfo().setDefault_address_id(mDataList.get(getAdapterPosition()).getId());
                }
            });
        }

        @Override
        public void onItemClick(View view, final int position) {
            Intent mIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("address", mDataList.get(getAdapterPosition()));
            mIntent.putExtras(bundle);
            // Result code 1 hands the tapped address back under "address" and closes the list.
            setResult(1, mIntent);
            finish();
        }
    }
}
