/*
 * Shows a profile row with a background, an icon and a label, and forwards taps on the icon to a
 * listener. Each constructor inflates the layout into this view and caches its children.
 * initializeData then stores the descriptor and listener, and notifyDataChanged copies the
 * descriptor's resources and text onto the views. Because notifyDataChanged and onClick both read
 * the descriptor, initializeData must run before either of them.
 */
package com.bravarel.widget_row.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravarel.widget_row.Descriptor.ProfileCircularRowDescriptor;
import com.bravarel.widget_row.R;
import com.bravarel.widget_row.base.BaseRowDescriptor;
import com.bravarel.widget_row.base.BaseRowView;
import com.bravarel.widget_row.base.OnRowClickListener;

public class ProfileCircularRowView extends BaseRowView implements View.OnClickListener {

    private final Context context;

    private ImageView mWidgetRowIconImg;

    private TextView mWidgetRowLable;

    private ProfileCircularRowDescriptor descriptor;

    private LinearLayout mLinearLayout;

    private OnRowClickListener listener;


    public ProfileCircularRowView(Context context) {
        super(context);
        this.context = context;
        initializeView();
    }

    public ProfileCircularRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeView();
    }

    public ProfileCircularRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeView();
    }

    /**
     * Inflating with this view as the root attaches the layout's children here, so findViewById
     * can then find them by id.
     */
    public void initializeView() {
        LayoutInflater.from(context).inflate(R.layout.widget_profile_circular_row,this);
        this.mWidgetRowIconImg = findViewById(R.id.mWidgetRowIconImg);
        this.mWidgetRowLable = findViewById(R.id.mWidgetRowLable);
        mLinearLayout = findViewById(R.id.mLinearLayout);
    }

    /**
     * Any descriptor that is not a ProfileCircularRowDescriptor throws ClassCastException here;
     * nothing is drawn until notifyDataChanged runs.
     */
    @Override
    public void initializeData(BaseRowDescriptor descriptor, OnRowClickListener listener) {
        this.descriptor = (ProfileCircularRowDescriptor)descriptor;
        this.listener = listener;
    }

    /**
     * Only the icon, not the whole row, gets the click handler, and the listener, if one is set,
     * is handed that icon view.
     */
    @Override
    public void notifyDataChanged() {
        mLinearLayout.setBackgroundResource(descriptor.getLlImgResId());
        mWidgetRowIconImg.setImageResource(descriptor.getImgResId());
        mWidgetRowLable.setText(descriptor.getLabel());
        mWidgetRowIconImg.setOnClickListener(this);
        if(listener!=null){
            listener.setTitleImg(mWidgetRowIconImg);
        }
    }

    /**
     * Fires only for taps on the icon and passes the descriptor's action, which may be null.
     */
    @Override
    public void onClick(View view) {
        if(listener!=null){
            listener.onRowClick(descriptor.getAction());
        }
    }
}
