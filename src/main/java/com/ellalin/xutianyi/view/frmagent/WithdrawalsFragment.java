/*
 * Lists the money records of the user held by MyApplication in a pull-to-refresh list, as the view
 * side of WithdrawalsContract. initData builds a WithdrawalsPresenter with this fragment, and
 * onRefresh asks the presenter for records by user name. Results come back through the contract
 * methods, which work on the inherited mDataList, adapter and recycler. action, set by onRefresh,
 * decides in clearDataList whether old rows are kept.
 */
package com.ellalin.xutianyi.view.frmagent;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseListFragment;
import com.ellalin.xutianyi.contract.WithdrawalsContract;
import com.ellalin.xutianyi.model.bean.WithdrawalsInfo;
import com.ellalin.xutianyi.presenter.WithdrawalsPresenter;
import com.ellalin.xutianyi.utils.DateUtil;
import com.ellalin.xutianyi.utils.LogUtil;
import com.ellalin.xutianyi.utils.ToastUtil;
import com.ellalin.xutianyi.widgets.pull.BaseViewHolder;
import com.ellalin.xutianyi.widgets.pull.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalsFragment extends BaseListFragment<WithdrawalsInfo> implements WithdrawalsContract.View {
    private final String tag = "WithdrawalsFragment";
    private Context mContext;
    private WithdrawalsContract.Presenter presenter;
    /**
     * Last value passed to onRefresh; clearDataList reads it to decide whether old rows are
     * dropped before new ones are appended.
     */
    private int action;


    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e(tag, "setContentView()");
        return inflater.inflate(R.layout.fragment_base_list, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initData() {
        super.initData();
        mContext = getActivity();
        // The presenter is not kept here. presenter is assigned only in setPresenter.
        new WithdrawalsPresenter(this);
    }

    @Override
    protected void setUpData() {
        LogUtil.e(tag, "setUpData()");
        recycler.setRefreshing();
    }

    @Override
    protected void initEvents() {
    }

    class SampleViewHolder extends BaseViewHolder {
        TextView tvDateTime;
        TextView tvMoney;
        TextView tvState;
        public SampleViewHolder(View itemView) {
            super(itemView);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            tvMoney = itemView.findViewById(R.id.tvMoney);
            tvState = itemView.findViewById(R.id.tvState);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Reads the row from getAdapterPosition rather than the position argument, so the
            // record matches where the holder sits in the adapter now.
            WithdrawalsInfo withdrawalsInfo = mDataList.get(getAdapterPosition());
            tvDateTime.setText(DateUtil.toString(withdrawalsInfo.getProposed_time(),"yyyy-MM-dd HH:mm"));
            // type picks the amount sign and the status text. Types 1 and 4 show the amount as is,
            // types 2 and 3 prefix a minus, and any other type shows the amount unprefixed with a
            // fallback label. For example, type 2 with money 50 and state 3 reads -50 with the
            // third review label.
            if(withdrawalsInfo.getType()==1) {
                tvMoney .setText(""+withdrawalsInfo.getMoney());
                tvState.setText("充值");
            } else if(withdrawalsInfo.getType()==2) {
                tvMoney .setText("-"+withdrawalsInfo.getMoney());
                // Only type 2 shows a review state; a state outside 1 to 3 leaves the status text
                // blank.
                switch (withdrawalsInfo.getState()) {
                    case 1:
                        tvState.setText("正在审核");
                        break;
                    case 2:
                        tvState.setText("提现完成");
                        break;
                    case 3:
                        tvState.setText("审核失败");
                        break;
                    default:
                        tvState.setText("");
                        break;
                }
            } else if(withdrawalsInfo.getType()==3) {
                tvMoney .setText("-"+withdrawalsInfo.getMoney());
                tvState.setText("订单支付");
            } else if(withdrawalsInfo.getType()==4) {
                tvMoney .setText(""+withdrawalsInfo.getMoney());
                tvState.setText("订单收入");
            } else {
                tvMoney .setText(""+withdrawalsInfo.getMoney());
                tvState.setText("订单异常");
            }
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdrawals, parent, false);
        return new SampleViewHolder(view);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getContext(), R.drawable.list_divider);
    }

    @Override
    public void onRefresh(int action) {
        this.action = action;
        // Turns off load-more for this refresh; nothing in this class turns it back on.
        recycler.enableLoadMore(false);
        getWithdrawalsInfosByUserName();
    }

    @Override
    public void clearDataList() {
        // Makes sure mDataList exists, so the later addAll in showWithdrawalsInfos has a list to
        // append to.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        // 1: pull-to-refresh, the list is reloaded from scratch
        if (action == 1) {
            // Any other action keeps the existing rows, so the next showWithdrawalsInfos appends
            // after them.
            mDataList.clear();
        }
    }

    @Override
    public void dismissProgress() {
        recycler.onRefreshCompleted();
    }

    @Override
    public void showErrorMessage(String message) {
        ToastUtil.showShort(mContext,message);
    }

    @Override
    public void showWithdrawalsInfos(List<WithdrawalsInfo> lsUserInfo) {
        // Appends rather than replaces; whether earlier rows survive is decided by clearDataList,
        // which has to run first for a fresh list.
        mDataList.addAll(lsUserInfo);
        adapter.notifyDataSetChanged();
        recycler.onRefreshCompleted();
    }

    @Override
    public void setPresenter(WithdrawalsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void getWithdrawalsInfosByUserName() {
        // presenter is null until setPresenter has run, so that call must come first; the user
        // name comes from the user held by MyApplication.
        presenter.getWithdrawalsInfosByUserName(MyApplication.getUserInfo().getUser_name());
    }
}
