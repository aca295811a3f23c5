/*
 * Top level of the category tree, holding CategoryChild items. The id goes in as an int and comes
 * out as a String: setId(12) makes getId() return "12".
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

/**
 * First level of the category tree: an exam group with its exams. Cached with the category data,
 * so it is Serializable.
 */
public class CategoryChildList implements Serializable {

    /**
     * Kept as text: the category screen stores it with PreferenceUtil.putString.
     */
    private String id;
    private String name;
    private String icon;
    /**
     * Null if the group has no exams.
     */
    private List<CategoryChild> childList;

    public List<CategoryChild> getChildList() {
        return childList;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setChildList(List<CategoryChild> childList) {
        this.childList = childList;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Stores the text form of the number, so no getter returns an int.
     */
    public void setId(int id) {
        this.id = String.valueOf(id);
    }

    public void setName(String name) {
        this.name = name;
    }
}
