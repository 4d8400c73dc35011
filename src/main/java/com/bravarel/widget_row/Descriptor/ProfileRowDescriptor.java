/*
 * Describes one profile row with a single image resource id, a main label, a detail label and the
 * action it triggers. It differs from the circular variant by carrying detail text instead of a
 * second image.
 */
package com.bravarel.widget_row.Descriptor;

import com.bravarel.widget_row.base.BaseRowDescriptor;

public class ProfileRowDescriptor extends BaseRowDescriptor {

    private int imgResId;

    private String label;

    private String detailLabel;

    /**
     * Like the circular variant, this hands action to the inherited setAction and keeps no copy.
     */
    public ProfileRowDescriptor(int imgResId, String label, String detailLabel,RowActionEnum action) {
        this.imgResId = imgResId;
        this.label = label;
        // detailLabel may be null; nothing here checks it.
        this.detailLabel = detailLabel;
        this.setAction(action);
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

    public String getDetailLabel() {
        return detailLabel;
    }

    public void setDetailLabel(String detailLabel) {
        this.detailLabel = detailLabel;
    }

}
