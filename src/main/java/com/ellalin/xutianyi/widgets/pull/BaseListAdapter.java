/*
 * Forwards RecyclerView's adapter calls to hooks that subclasses fill in. Subclasses supply the
 * item count and the holders, and each holder binds its own position. Every item is view type 0
 * unless getDataViewType is overridden.
 */
package com.ellalin.xutianyi.widgets.pull;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 列表适配器：数据条数与 ViewHolder 由子类给出
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateNormalViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Binding is done by the holder from the position alone, so each holder needs its own
        // access to the data.
        holder.onBindViewHolder(position);
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getDataViewType(position);
    }

    /**
     * Override this to return other view types; the same value reaches onCreateNormalViewHolder as
     * viewType.
     */
    protected int getDataViewType(int position) {
        return 0;
    }

    protected abstract int getDataCount();

    protected abstract BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType);
}
