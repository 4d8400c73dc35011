package com.bravarel.widget_row.Descriptor;

import com.bravarel.widget_row.base.BaseRowDescriptor;

/**
 * Row with an icon resource id, a label and a detail label. The action is stored through
 * BaseRowDescriptor.setAction.
 */
public class ProfileRowDescriptor extends BaseRowDescriptor {

    private int imgResId;

    private String lable;

    private String detailLable;

    public ProfileRowDescriptor(int imgResId, String lable, String detailLable,RowActionEnum action) {
        this.imgResId = imgResId;
        this.lable = lable;
        // detailLable may be null; nothing here checks it.
        this.detailLable = detailLable;
        this.setAction(action);
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getDetailLable() {
        return detailLable;
    }

    public void setDetailLable(String detailLable) {
        this.detailLable = detailLable;
    }

}
