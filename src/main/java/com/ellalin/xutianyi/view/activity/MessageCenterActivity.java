/*
 * Shows the messages in the backend "message" collection whose to_user_id equals the signed-in
 * user's user name, as a pull-to-refresh list of title and detail rows. A refresh runs onRefresh,
 * then getMessage, then an asynchronous fetchAll. Its callback refills mDataList through
 * clearDataList, notifies the adapter and ends the refresh. The action given to onRefresh is kept
 * in a field so that the callback, which runs later, can decide whether to empty the list first.
 * Load-more is switched off on every refresh.
 */
package com.ellalin.xutianyi.view.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseListActivity;
import com.ellalin.xutianyi.model.bean.MessageInfo;
import com.ellalin.xutianyi.utils.JsonUtil;
import com.ellalin.xutianyi.utils.LogUtil;
import com.ellalin.xutianyi.utils.ToastUtil;
import com.ellalin.xutianyi.widgets.pull.BaseViewHolder;
import com.ellalin.xutianyi.widgets.pull.DividerItemDecoration;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.HubHandler;
import com.zenmeza.baas.android.HubQuery;
import com.zenmeza.baas.android.HubResult;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseListActivity<MessageInfo> {
    private String          tag = "MessageCenterActivity";
    private Context         mContext;
    /**
     * Last action passed to onRefresh; clearDataList reads it inside the fetch callback, after
     * onRefresh has returned.
     */
    private int             action;

    @Override
    public void setToolbarTitle(int ResId) {
        // Ignores ResId and always uses the message-center title string.
        super.setToolbarTitle(R.string.title_activity_message_center);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initData() {
        super.initData();
        mContext = this;
        // mContext is assigned before the refresh starts because the fetch callback uses it for
        // its error toast.
        recycler.setRefreshing();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onRefresh(final int action) {
        this.action = action;
        recycler.enableLoadMore(false);
        getMessage();
    }

    /**
     * 清空数据集合，上拉加载时不清空
     */
    protected void clearDataList() {
        // Creates the list if none exists yet; only action 1 empties it, and any other value keeps
        // earlier rows and appends the fetched ones after them.
        if (mDataList == null)
            mDataList = new ArrayList<MessageInfo>();
        if (action == 1) mDataList.clear();
    }

    /**
     * 获取发送给当前用户的消息
     */
    public void getMessage() {
        StringBuffer sqlStr = new StringBuffer();
        sqlStr.append("to_user_id = ?");
        // The user name is bound as a parameter to the placeholder rather than pasted into the
        // where string.
        HubQuery.Criteria filter = HubQuery.builder().where(sqlStr.toString())
                .whereParams(MyApplication.getUserInfo().getUser_name()).criteria();

        HubDocument.fetchAll("message", filter ,new HubHandler<List<HubDocument>>() {
            @Override
            public void handle(HubResult<List<HubDocument>> res) {
                if(res.isSuccess()){
                    // Clearing waits for a successful fetch, so a failed refresh keeps the rows
                    // already on screen.
                    clearDataList();
                    LogUtil.i(tag ,"getMessage" ,"成功");
                    List<HubDocument> list = res.value();

                    // A null or empty result still reaches notifyDataSetChanged, so with action 1
                    // the list ends up empty.
                    if (list != null && list.size() > 0) {
                        for (HubDocument doc : list) {
                            LogUtil.i(tag, "getMessage", "" + doc.toJson().toString());
                            MessageInfo info = JsonUtil.fromJson(doc.toJson().toString() ,MessageInfo.class);
                            mDataList.add(info);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    recycler.onRefreshCompleted();
                }else{
                    // On failure mDataList is untouched; the refresh is ended and the backend
                    // error message is toasted.
                    recycler.onRefreshCompleted();
                    LogUtil.e(tag ,"getMessage" ,res.error().toString());
                    ToastUtil.showShort(mContext, res.error().getMessage());
                }
            }
        });
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new SampleViewHolder(view);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getApplicationContext(), R.drawable.list_divider);
    }

    class SampleViewHolder extends BaseViewHolder{
        TextView tvTitle;
        TextView tvDetail;

        public SampleViewHolder(View itemView) {
            super(itemView);
            tvTitle	= itemView.findViewById(R.id.tvTitle);
            tvDetail = itemView.findViewById(R.id.tvDetail);
        }

        @Override
        public void onBindViewHolder(int position) {
            // position indexes straight into mDataList, so the adapter's item count must match the
            // list size.
            MessageInfo info = mDataList.get(position);

            tvTitle.setText(info.getTitle());
            tvDetail.setText(info.getDetail());
        }

        @Override
        public void onItemClick(View view, int position) {
        }
    }
}
