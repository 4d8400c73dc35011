/*
 * A GridLayoutManager exposed through ILayoutManager for PullRecycler. It returns itself as the
 * layout manager and reports the last visible item position for the load-more check.
 */
package com.ellalin.xutianyi.widgets.pull.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ellalin.xutianyi.widgets.pull.BaseListAdapter;

/**
 * 网格布局（一列即普通列表）
 */
public class MyGridLayoutManager extends GridLayoutManager implements ILayoutManager {

    /**
     * A spanCount of 1 gives a plain vertical list.
     */
    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return this;
    }

    @Override
    public int findLastVisiblePosition() {
        return findLastVisibleItemPosition();
    }

    /** 每一项占一格，无需按适配器调整 */
    @Override
    public void setUpAdapter(BaseListAdapter adapter) {
    }
}
