/*
 * Row views report a tapped row's action here; the profile row also hands over its icon.
 */
package com.bravarel.widget_row.base;

import android.widget.ImageView;

import com.bravarel.widget_row.Descriptor.RowActionEnum;

public interface OnRowClickListener {
    public void onRowClick(RowActionEnum action);
    public void setTitleImg(ImageView titleImg);

}
