/*
 * Holds one group of row descriptors, titled or untitled, with no logic of its own. Whoever builds
 * the rows passes the list in and reads it back through getDescriptors.
 */
package com.bravarel.widget_row.Descriptor;

import com.bravarel.widget_row.base.BaseRowDescriptor;

import java.util.ArrayList;

/**
 * A list of row descriptors with an optional title. The one-argument constructor leaves title
 * null.
 */
public class GroupViewDescriptor {

    private ArrayList<BaseRowDescriptor> descriptors;

    private String title;

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through
     * getDescriptors.
     */
    public GroupViewDescriptor(ArrayList<BaseRowDescriptor> descriptors) {
        this.descriptors = descriptors;
    }

    public GroupViewDescriptor(ArrayList<BaseRowDescriptor> descriptors, String title) {
        this.descriptors = descriptors;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<BaseRowDescriptor> getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(ArrayList<BaseRowDescriptor> descriptors) {
        this.descriptors = descriptors;
    }
}
