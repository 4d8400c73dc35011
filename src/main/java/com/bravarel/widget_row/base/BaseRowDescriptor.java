/*
 * Holds the row action that a row view passes to its listener when tapped.
 */
package com.bravarel.widget_row.base;

import com.bravarel.widget_row.Descriptor.RowActionEnum;

public class BaseRowDescriptor {

    private RowActionEnum action;

    public RowActionEnum getAction() {
        return action;
    }

    public void setAction(RowActionEnum action) {
        this.action = action;
    }
}
