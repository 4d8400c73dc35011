/*
 * Shows a detail row with an optional icon, a label and a value, and makes the row clickable only
 * when its descriptor carries an action. Constructors inflate the layout and cache its children.
 * initializeData stores the descriptor and listener, and notifyDataChanged applies them to the
 * views and sets the row's click handling and background. initializeData must run before
 * notifyDataChanged or any click.
 */
package com.bravarel.widget_row.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravarel.widget_row.Descriptor.DetailRowDescriptor;
import com.bravarel.widget_row.R;
import com.bravarel.widget_row.base.BaseRowDescriptor;
import com.bravarel.widget_row.base.BaseRowView;
import com.bravarel.widget_row.base.OnRowClickListener;

public class DetailRowView extends BaseRowView implements View.OnClickListener {

    private Context context;

    private ImageView mWidgetRowIconImg;
    private TextView mWidgetRowLabel;
    private TextView mWidgetRowValue;

    private DetailRowDescriptor descriptor;

    private OnRowClickListener listener;

    public DetailRowView(Context context) {
        super(context);
        this.context = context;
        initializeView();
    }

    public DetailRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeView();
    }

    public DetailRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeView();
    }

    /**
     * Inflating with this view as the root attaches the layout's children here before they are
     * looked up by id.
     */
    public void initializeView() {
        LayoutInflater.from(context).inflate(R.layout.widget_detail_row, this);
        this.mWidgetRowIconImg = findViewById(R.id.mWidgetRowIconImg);
        this.mWidgetRowLabel = findViewById(R.id.mWidgetRowLabel);
        this.mWidgetRowValue = findViewById(R.id.mWidgetRowValue);

    }

    /**
     * Any descriptor that is not a DetailRowDescriptor throws ClassCastException here.
     */
    @Override
    public void initializeData(BaseRowDescriptor descriptor, OnRowClickListener listener) {
        this.descriptor = (DetailRowDescriptor)descriptor;
        this.listener = listener;
    }

    @Override
    public void notifyDataChanged() {
        // A resource id of 0 skips the icon step. The icon view then keeps whatever background it
        // already had, such as one set by an earlier descriptor on a reused row.
        if(descriptor.getIconResId() != 0){
            mWidgetRowIconImg.setBackgroundResource(descriptor.getIconResId());
        }
        mWidgetRowLabel.setText(descriptor.getLabel());
        mWidgetRowValue.setText(descriptor.getValue());

        if(descriptor.getAction() != null) {                       //有action时可点击，点击后用接口返回操作
            // The whole row takes the click and gets the selector background.
            setOnClickListener(this);
            setBackgroundResource(R.drawable.widget_general_row_selector);
        } else {
            // Rows without an action get a plain white background and take no clicks.
            setOnClickListener(null);
            // setOnClickListener makes the view clickable even when passed null, so
            // setClickable(false) has to come after it.
            setClickable(false);
            setBackgroundResource(R.color.white);
        }
    }

    /**
     * Reached only when notifyDataChanged found an action; the listener receives that action.
     */
    @Override
    public void onClick(View view) {
        if(listener != null) {
            listener.onRowClick(descriptor.getAction());
        }

    }
}
