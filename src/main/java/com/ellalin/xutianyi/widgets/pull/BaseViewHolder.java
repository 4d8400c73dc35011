/*
 * A RecyclerView holder that binds by position and makes its whole row clickable, passing each
 * click to onItemClick with the adapter position.
 */
package com.ellalin.xutianyi.widgets.pull;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项：绑定数据，点击整行时回调 onItemClick
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public BaseViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public abstract void onBindViewHolder(int position);

    public abstract void onItemClick(View view, int position);

    @Override
    public void onClick(View v) {
        // getAdapterPosition can be NO_POSITION (-1) while the adapter is updating, so onItemClick
        // should check for it before indexing data.
        onItemClick(v, getAdapterPosition());
    }
}
