/*
 * Lists provinces so that the user can pick one. Tapping a province opens SelectCitiesActivity for
 * it. When that screen returns result 1, the same data is passed on to this screen's caller and
 * this screen closes, so the caller gets city and city_id from one chain of screens. Loading
 * follows the presenter pattern: initData creates the presenter, setUpData starts a refresh, and
 * onRefresh asks the presenter for the provinces, which come back through showProvincesInfo.
 */
package com.ellalin.xutianyi.view.frmagent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseListFragment;
import com.ellalin.xutianyi.contract.SelectProvincesContract;
import com.ellalin.xutianyi.model.bean.ProvincesInfo;
import com.ellalin.xutianyi.model.impl.ProvincesModelImpl;
import com.ellalin.xutianyi.presenter.SelectProvincesPresenter;
import com.ellalin.xutianyi.utils.LogUtil;
import com.ellalin.xutianyi.utils.ToastUtil;
import com.ellalin.xutianyi.view.activity.SelectCitiesActivity;
import com.ellalin.xutianyi.widgets.pull.BaseViewHolder;
import com.ellalin.xutianyi.widgets.pull.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SelectProvincesFragment extends BaseListFragment<ProvincesInfo> implements SelectProvincesContract.View {
    private final String tag = "SelectProvincesFragment";
    private Context mContext;
    /**
     * Last action from onRefresh; clearDataList empties the list only when this is 1.
     */
    private int action;

    /**
     * Set only through setPresenter and used by getProvincesInfos, so it must be assigned before
     * the first refresh.
     */
    private SelectProvincesContract.Presenter presenter;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(tag, "setContentView()");
        return inflater.inflate(R.layout.fragment_select_provinces, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initData() {
        super.initData();
        mContext = getActivity();
        new SelectProvincesPresenter(this);
    }

    @Override
    protected void setUpData() {
        LogUtil.i(tag, "setUpData()");
        recycler.setRefreshing();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personnel, parent, false);
        return new SampleViewHolder(view);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getContext(), R.drawable.list_divider);
    }

    @Override
    public void onRefresh(int action) {
        this.action = action;
        // All provinces arrive in one request, so paging is turned off on every refresh.
        recycler.enableLoadMore(false);

        getProvincesInfos();
    }

    @Override
    public void clearDataList() {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (action == 1) {
            mDataList.clear();
        }
    }

    @Override
    public void dismissProgress() {
        // Stops the refresh indicator whether the load succeeded or failed.
        recycler.onRefreshCompleted();
    }

    @Override
    public void showErrorMessage(String message) {
        ToastUtil.showShort(mContext, message);
    }

    @Override
    public void setPresenter(SelectProvincesContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void getProvincesInfos() {
        presenter.getProvincesInfos();
    }

    @Override
    public void showProvincesInfo(List<ProvincesInfo> lsProvinces) {
        // Appends to the current rows; clearing happens only in clearDataList.
        mDataList.addAll(lsProvinces);
        adapter.notifyDataSetChanged();
    }

    class SampleViewHolder extends BaseViewHolder {
        TextView tvPersonnel;

        public SampleViewHolder(View itemView) {
            super(itemView);
            tvPersonnel = itemView.findViewById(R.id.tvPersonnel);
        }

        @Override
        public void onBindViewHolder(int position) {
            ProvincesInfo info = mDataList.get(position);
            tvPersonnel.setText(info.getProvince());
        }

        @Override
        public void onItemClick(View view, int position) {
            // Passes the province id under the key that SelectCitiesFragment reads from its
            // arguments; request code 1 is matched in onActivityResult.
            Intent mIntent = new Intent(mContext, SelectCitiesActivity.class);
            mIntent.putExtra(ProvincesModelImpl.PROVINCE_ID_KEY, mDataList.get(position).getProvince_id());
            startActivityForResult(mIntent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a city actually chosen, with request 1 and result 1, is forwarded. Backing out of
        // the city screen leaves this screen open.
        if (requestCode == 1 && resultCode == 1){
            getActivity().setResult(1, data);
            getActivity().finish();
        }
    }
}
