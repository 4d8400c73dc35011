package com.bravarel.widget_row.Descriptor;

import com.bravarel.widget_row.base.BaseRowDescriptor;

/**
 * Row with an icon (0 for none), a label and a value; shown by DetailRowView.
 */
public class DetailRowDescriptor extends BaseRowDescriptor {
    private final int iconResId;
    private final String label;
    private final String value;

    public DetailRowDescriptor(int iconResId, String label, String value, RowActionEnum action) {
        this.iconResId = iconResId;
        this.label = label;
        this.value = value;
        setAction(action);
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
