/*
 * Describes one profile row drawn with two image resource ids, llImgResId and imgResId, plus a
 * text label and the action the row triggers.
 */
package com.bravarel.widget_row.Descriptor;

import com.bravarel.widget_row.base.BaseRowDescriptor;

public class ProfileCircularRowDescriptor  extends BaseRowDescriptor {

    private int llImgResId;

    private int imgResId;

    private String label;

    /**
     * The action is stored through the inherited setAction; this class keeps no action field of
     * its own.
     */
    public ProfileCircularRowDescriptor(int llImgResId, int imgResId, String label,RowActionEnum action) {
        this.llImgResId = llImgResId;
        this.imgResId = imgResId;
        this.label = label;
        this.setAction(action);
    }

    public int getLlImgResId() {
        return llImgResId;
    }

    public void setLlImgResId(int llImgResId) {
        this.llImgResId = llImgResId;
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
