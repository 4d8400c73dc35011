/*
 * Lets the pull list work with any RecyclerView layout manager by supplying the manager, the last
 * visible position and adapter setup.
 */
package com.ellalin.xutianyi.widgets.pull.layoutmanager;

import android.support.v7.widget.RecyclerView;

import com.ellalin.xutianyi.widgets.pull.BaseListAdapter;

/**
 * Recyclerview 适配不同的arlayoutmanager的对象
 */
public interface ILayoutManager {
  RecyclerView.LayoutManager getLayoutManager();
  int findLastVisiblePosition();
  void setUpAdapter(BaseListAdapter adapter);
}
