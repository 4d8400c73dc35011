/*
 * Wraps a RecyclerView in a SwipeRefreshLayout and reports two kinds of load requests to one
 * listener: pull-to-refresh (action 1) and load-more (action 2). Load-more is requested when
 * scrolling down brings the last item into view. currentState works as a lock: any request moves
 * it off ACTION_IDLE and only onRefreshCompleted moves it back, so no load-more fires while a load
 * is pending. Set the listener before any refresh or scroll, and call setLayoutManager before
 * setAdapter so the manager receives the adapter.
 */
package com.ellalin.xutianyi.widgets.pull;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ellalin.xutianyi.widgets.pull.layoutmanager.ILayoutManager;

/**
 * 下拉刷新、滑到底部加载更多的列表
 */
public class PullRecycler extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {

    public static final int ACTION_PULL_TO_REFRESH = 1;
    public static final int ACTION_LOAD_MORE_REFRESH = 2;
    public static final int ACTION_IDLE = 0;

    public interface OnRecyclerRefreshListener {
        void onRefresh(int action);
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private OnRecyclerRefreshListener listener;
    private ILayoutManager layoutManager;
    /**
     * Holds ACTION_IDLE, or the action of the last load that was requested and not yet completed.
     */
    private int currentState = ACTION_IDLE;
    private boolean isLoadMoreEnabled = true;

    public PullRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(swipeRefreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Example: with 20 items, scrolling down until position 19 is the last one visible
                // fires one load-more; further scrolling does nothing until onRefreshCompleted.
                // Upward scrolls and a missing layout manager never trigger it.
                if (currentState == ACTION_IDLE && isLoadMoreEnabled && dy > 0 && layoutManager != null
                        && layoutManager.findLastVisiblePosition() == view.getAdapter().getItemCount() - 1) {
                    currentState = ACTION_LOAD_MORE_REFRESH;
                    listener.onRefresh(ACTION_LOAD_MORE_REFRESH);
                }
            }
        });
    }

    public void setOnRefreshListener(OnRecyclerRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * The wrapper is kept for findLastVisiblePosition and setUpAdapter; only the manager it wraps
     * is handed to the RecyclerView.
     */
    public void setLayoutManager(ILayoutManager manager) {
        layoutManager = manager;
        recyclerView.setLayoutManager(manager.getLayoutManager());
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    public void setAdapter(BaseListAdapter adapter) {
        recyclerView.setAdapter(adapter);
        // If no layout manager has been set yet, setUpAdapter is skipped for this adapter.
        if (layoutManager != null) {
            layoutManager.setUpAdapter(adapter);
        }
    }

    public void enablePullToRefresh(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    public void enableLoadMore(boolean enable) {
        isLoadMoreEnabled = enable;
    }

    /** 显示刷新状态并开始一次下拉刷新 */
    public void setRefreshing() {
        // The spinner and the listener call are posted to the view's message queue, so they run
        // later on the UI thread rather than inside this call.
        post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    /**
     * Called by SwipeRefreshLayout on a pull gesture and by setRefreshing; it sets the state even
     * while a load-more is pending.
     */
    @Override
    public void onRefresh() {
        currentState = ACTION_PULL_TO_REFRESH;
        listener.onRefresh(ACTION_PULL_TO_REFRESH);
    }

    /**
     * Must be called when any load finishes; until then load-more stays blocked and a pull spinner
     * keeps showing.
     */
    public void onRefreshCompleted() {
        swipeRefreshLayout.setRefreshing(false);
        currentState = ACTION_IDLE;
    }
}
