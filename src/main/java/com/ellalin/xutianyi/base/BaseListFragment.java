/*
 * Fragment counterpart of BaseListActivity. initViews looks up the PullRecycler in the subclass's
 * own layout. initData makes the fragment the refresh listener and attaches a one-column grid
 * manager, a divider and a ListAdapter. Subclasses must provide getViewHolder for every row type.
 */
package com.ellalin.xutianyi.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.widgets.pull.BaseListAdapter;
import com.ellalin.xutianyi.widgets.pull.BaseViewHolder;
import com.ellalin.xutianyi.widgets.pull.DividerItemDecoration;
import com.ellalin.xutianyi.widgets.pull.PullRecycler;
import com.ellalin.xutianyi.widgets.pull.layoutmanager.ILayoutManager;
import com.ellalin.xutianyi.widgets.pull.layoutmanager.MyGridLayoutManager;

import java.util.List;

/**
 * 带下拉刷新列表的 Fragment：布局中须有 id 为 pullRecycler 的 PullRecycler
 */
public abstract class BaseListFragment<T> extends BaseFragment implements PullRecycler.OnRecyclerRefreshListener {

    protected PullRecycler recycler;
    protected BaseListAdapter adapter;
    protected List<T> mDataList;

    @Override
    protected void initViews() {
        // This goes through BaseFragment.findViewById, so the layout must already be inflated. A
        // missing id leaves recycler null, and initData then fails on it.
        recycler = (PullRecycler) findViewById(R.id.pullRecycler);
    }

    @Override
    protected void initData() {
        adapter = new ListAdapter();
        recycler.setOnRefreshListener(this);
        recycler.setLayoutManager(getLayoutManager());
        recycler.addItemDecoration(getItemDecoration());
        recycler.setAdapter(adapter);
    }

    protected ILayoutManager getLayoutManager() {
        return new MyGridLayoutManager(getActivity(), 1);
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getActivity(), R.drawable.list_divider);
    }

    protected abstract BaseViewHolder getViewHolder(ViewGroup parent, int viewType);

    private class ListAdapter extends BaseListAdapter {
        @Override
        protected int getDataCount() {
            // The count comes from mDataList at call time, and a null list shows no rows.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            return getViewHolder(parent, viewType);
        }
    }
}
