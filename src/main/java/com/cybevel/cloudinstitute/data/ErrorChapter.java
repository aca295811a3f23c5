/*
 * Describes one node of a chapter tree: a chapter number and title, an id, child nodes of the same
 * type in errorSectionList, and test items in two separate lists. Because the children are
 * ErrorChapter too, sections can nest to any depth, so code that walks the tree must recurse
 * through errorSectionList.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

public class ErrorChapter extends Base implements Serializable {
    private String chapterNum;
    private List<ErrorChapter> errorSectionList;
    /**
     * errorTestitems and errorTestitemsList are independent fields with their own accessors.
     * Setting one leaves the other unchanged, and both start null.
     */
    private List<ErrorTestitem> errorTestitems;
    private List<ErrorTestitem> errorTestitemsList;
    private int id;
    private String title;

    public List<ErrorTestitem> getErrorTestitemsList() {
        return errorTestitemsList;
    }

    public void setErrorTestitemsList(List<ErrorTestitem> errorTestitemsList) {
        this.errorTestitemsList = errorTestitemsList;
    }


    public String getChapterNum() {
        return chapterNum;
    }

    public List<ErrorChapter> getErrorSectionList() {
        return errorSectionList;
    }

    public List<ErrorTestitem> getErrorTestitems() {
        return errorTestitems;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setChapterNum(String chapterNum) {
        this.chapterNum = chapterNum;
    }

    public void setErrorSectionList(List<ErrorChapter> errorSectionList) {
        this.errorSectionList = errorSectionList;
    }

    public void setErrorTestitems(List<ErrorTestitem> errorTestitems) {
        this.errorTestitems = errorTestitems;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
