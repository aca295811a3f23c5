/*
 * Groups a titled package's chapters under one category_id, with no logic.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

/**
 * A book package inside a category, with its chapters.
 */
public class BookPackageList implements Serializable {

    private String title;
    /**
     * An int id; it does not hold a Category object.
     */
    private int category_id;
    /**
     * Null if the reply carries no chapters.
     */
    private List<Chapter> chapterList;

    public String getTitle() {
        return title;
    }

    public int getCategory_id() {
        return category_id;
    }

    public List<Chapter> getChapterList() {
        return chapterList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setChapterList(List<Chapter> chapterList) {
        this.chapterList = chapterList;
    }
}
