/*
 * Builds a vertical stack of views from a list of GroupViewDescriptor groups inside one scrolling
 * LinearLayout. initializeData stores the groups and the click listener. notifyDataChanged then
 * drops every child and rebuilds: a title TextView per group, then one row per descriptor, with
 * the row class chosen by createRow from the descriptor's class. Each row gets the shared listener
 * and is filled before it is added.
 */
package com.bravarel.widget_row;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravarel.widget_row.Descriptor.DetailRowDescriptor;
import com.bravarel.widget_row.Descriptor.GroupViewDescriptor;
import com.bravarel.widget_row.Descriptor.ProfileCircularRowDescriptor;
import com.bravarel.widget_row.base.BaseRowDescriptor;
import com.bravarel.widget_row.base.BaseRowView;
import com.bravarel.widget_row.base.OnRowClickListener;
import com.bravarel.widget_row.profile.ProfileCircularRowView;
import com.bravarel.widget_row.row.DetailRowView;

import java.util.ArrayList;

/**
 * Shows groups of rows made from descriptors, one view per descriptor by its type, with a gap
 * (and the group's title, when it has one) before each group.
 */
public class ContainerView extends ScrollView {

    private final LinearLayout content;
    private ArrayList<GroupViewDescriptor> groups;
    private OnRowClickListener listener;

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * This only stores references, and nothing is drawn until notifyDataChanged runs; that call
     * needs groups to be non-null.
     */
    public void initializeData(ArrayList<GroupViewDescriptor> groups, OnRowClickListener listener) {
        this.groups = groups;
        this.listener = listener;
    }

    public void notifyDataChanged() {
        content.removeAllViews();
        // This is 12dp in pixels; at density 2.0 it is 24 px.
        int gap = (int) (12 * getResources().getDisplayMetrics().density);
        for (GroupViewDescriptor group : groups) {
            // A TextView is added for every group, even without a title, so its top padding still
            // separates the groups.
            TextView title = new TextView(getContext());
            // A missing title gets a bottom padding of 0 and a set title gets gap / 2, which is 12
            // px in the example above.
            title.setPadding(gap, gap, gap, group.getTitle() == null ? 0 : gap / 2);
            title.setText(group.getTitle());
            content.addView(title);
            for (BaseRowDescriptor descriptor : group.getDescriptors()) {
                BaseRowView row = createRow(descriptor);
                row.initializeData(descriptor, listener);
                row.notifyDataChanged();
                content.addView(row);
            }
        }
    }

    private BaseRowView createRow(BaseRowDescriptor descriptor) {
        // ProfileCircularRowDescriptor is checked first. NormalRowDescriptor extends
        // DetailRowDescriptor, so it lands in the DetailRowView branch. Any other type ends in an
        // IllegalArgumentException that names its class.
        if (descriptor instanceof ProfileCircularRowDescriptor) {
            return new ProfileCircularRowView(getContext());
        } else if (descriptor instanceof DetailRowDescriptor) {
            return new DetailRowView(getContext());
        }
        throw new IllegalArgumentException("no row view for " + descriptor.getClass().getSimpleName());
    }
}
