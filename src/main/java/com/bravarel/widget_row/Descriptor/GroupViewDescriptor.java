package com.bravarel.widget_row.Descriptor;

import com.bravarel.widget_row.base.BaseRowDescriptor;

import java.util.ArrayList;

/**
 * A list of row descriptors with an optional title. The one-argument constructor leaves tatle
 * null.
 */
public class GroupViewDescriptor {

    private ArrayList<BaseRowDescriptor> descriptors;

    private String tatle;

    public GroupViewDescriptor(ArrayList<BaseRowDescriptor> descriptors) {
        // Stores the caller's list itself, so later changes to that list show through here.
        this.descriptors = descriptors;
    }

    public GroupViewDescriptor(ArrayList<BaseRowDescriptor> descriptors, String tatle) {
        this.descriptors = descriptors;
        this.tatle = tatle;
    }

    public String getTatle() {
        return tatle;
    }

    public void setTatle(String tatle) {
        this.tatle = tatle;
    }

    public ArrayList<BaseRowDescriptor> getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(ArrayList<BaseRowDescriptor> descriptors) {
        this.descriptors = descriptors;
    }
}
