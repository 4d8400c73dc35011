package com.bravarel.widget_row.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of ContainerView: subclasses inflate their own layout into it, take their descriptor in
 * initializeData and show it in notifyDataChanged.
 */
public abstract class BaseRowView extends LinearLayout {

    public BaseRowView(Context context) {
        super(context);
    }

    public BaseRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void initializeData(BaseRowDescriptor descriptor, OnRowClickListener listener);

    public abstract void notifyDataChanged();
}
