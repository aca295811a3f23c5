/*
 * Middle level of the category tree; each child is a Category leaf, so the tree is three levels
 * deep.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

/**
 * Second level of the category tree: an exam, with its subjects.
 */
public class CategoryChild implements Serializable {

    private int id;
    private String name;
    /**
     * Null if the reply carries no subjects.
     */
    private List<Category> childList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Category> getChildList() {
        return childList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChildList(List<Category> childList) {
        this.childList = childList;
    }
}
