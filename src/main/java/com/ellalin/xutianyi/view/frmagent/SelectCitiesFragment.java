/*
 * Lists the cities of one province and returns the chosen one to the caller. initData creates the
 * presenter with this view and reads the province id from the fragment arguments. setUpData starts
 * a refresh; onRefresh turns off load-more and asks the presenter for that province's cities. The
 * presenter answers through showCitiesInfo, showErrorMessage and dismissProgress. Tapping a row
 * sets result 1 with city and city_id extras and finishes the host activity.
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
import com.ellalin.xutianyi.contract.SelectCitiesContract;
import com.ellalin.xutianyi.model.bean.CitiesInfo;
import com.ellalin.xutianyi.model.impl.ProvincesModelImpl;
import com.ellalin.xutianyi.presenter.SelectCitiesPresenter;
import com.ellalin.xutianyi.utils.LogUtil;
import com.ellalin.xutianyi.utils.ToastUtil;
import com.ellalin.xutianyi.widgets.pull.BaseViewHolder;
import com.ellalin.xutianyi.widgets.pull.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SelectCitiesFragment extends BaseListFragment<CitiesInfo> implements SelectCitiesContract.View{
    private final String tag = "SelectProvincesFragment";
    private Context mContext;

    /**
     * Assigned only in setPresenter; getCitiesInfos calls through it, so setPresenter must have
     * run before the first refresh.
     */
    private SelectCitiesContract.Presenter presenter;
    private int action;
    /**
     * Read under the same key that SelectProvincesFragment uses when it starts the city screen. It
     * stays null when no arguments were given and is passed to the presenter unchanged.
     */
    private String province_id;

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
        new SelectCitiesPresenter(this);
        // Arguments are optional; without them no province id is set.
        Bundle bundle = getArguments();
        if (bundle != null){
            province_id = bundle.getString(ProvincesModelImpl.PROVINCE_ID_KEY);
        }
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
        // Cities are loaded in a single request, so paging is switched off on every refresh.
        recycler.enableLoadMore(false);

        getCitiesInfos();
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
        // Ends the list's refresh indicator after either a success or an error.
        recycler.onRefreshCompleted();
    }

    @Override
    public void getCitiesInfos() {
        presenter.getCitiesInfos(province_id);
    }

    @Override
    public void showCitiesInfo(List<CitiesInfo> lsProvinces) {
        // Appends to the current rows; rows are removed only in clearDataList.
        mDataList.addAll(lsProvinces);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showErrorMessage(String message) {
        ToastUtil.showShort(mContext, message);
    }

    @Override
    public void setPresenter(SelectCitiesContract.Presenter presenter) {
        this.presenter = presenter;
    }

    class SampleViewHolder extends BaseViewHolder {
        TextView tvPersonnel;

        public SampleViewHolder(View itemView) {
            super(itemView);
            tvPersonnel = itemView.findViewById(R.id.tvPersonnel);
        }

        @Override
        public void onBindViewHolder(int position) {
            CitiesInfo info = mDataList.get(position);
            tvPersonnel.setText(info.getCity());
        }

        @Override
        public void onItemClick(View view, int position) {
            // Returns the tapped city's name and id with result code 1 and closes the screen,
            // which the province screen forwards in turn.
            Intent mIntent = new Intent();
            mIntent.putExtra("city", mDataList.get(position).getCity());
            mIntent.putExtra("city_id", mDataList.get(position).getCity_id());
            getActivity().setResult(1, mIntent);
            getActivity().finish();
        }
    }
}
