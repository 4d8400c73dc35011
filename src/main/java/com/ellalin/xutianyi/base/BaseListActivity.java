/*
 * Hosts a PullRecycler list inside the titled toolbar layout, with the activity itself as the
 * refresh listener. initViews finds the recycler, and initData wires it with a one-column grid
 * manager, a divider decoration and an adapter whose row count follows mDataList. Subclasses
 * supply rows by overriding getViewHolder, or replace createAdapter entirely.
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
 * 带下拉刷新列表的 Activity：子类只需覆盖 setToolbarTitle 给出标题
 */
public abstract class BaseListActivity<T> extends BaseActivity implements PullRecycler.OnRecyclerRefreshListener {

    protected PullRecycler recycler;
    protected BaseListAdapter adapter;
    protected List<T> mDataList;

    @Override
    protected void initContentView() {
        // The title starts as app_name until a subclass sets its own.
        setContentView(R.layout.activity_base_list, R.string.app_name);
    }

    @Override
    protected void initViews() {
        recycler = findViewById(R.id.pullRecycler);
    }

    @Override
    protected void initData() {
        adapter = createAdapter();
        recycler.setOnRefreshListener(this);
        recycler.setLayoutManager(getLayoutManager());
        recycler.addItemDecoration(getItemDecoration());
        recycler.setAdapter(adapter);
    }

    protected BaseListAdapter createAdapter() {
        return new BaseListAdapter() {
            @Override
            protected int getDataCount() {
                // mDataList is read on every call, so assigning a new list is picked up without
                // recreating the adapter; a null list gives no rows.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
                return getViewHolder(parent, viewType);
            }
        };
    }

    protected ILayoutManager getLayoutManager() {
        return new MyGridLayoutManager(this, 1);
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(this, R.drawable.list_divider);
    }

    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // This throws unless overridden, and the default adapter calls it for every row type.
        throw new UnsupportedOperationException("getViewHolder");
    }
}
