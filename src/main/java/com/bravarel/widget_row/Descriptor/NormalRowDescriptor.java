package com.bravarel.widget_row.Descriptor;

/**
 * Row with an icon and a label and no value: a detail row whose value is empty.
 */
public class NormalRowDescriptor extends DetailRowDescriptor {

    public NormalRowDescriptor(int iconResId, String label, RowActionEnum action) {
        super(iconResId, label, null, action);
    }
}
