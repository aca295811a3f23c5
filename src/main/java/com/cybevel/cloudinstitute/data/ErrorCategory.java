/*
 * Names one category by id and name and holds its list of ErrorChapter entries, inheriting from
 * Base. The chapter list starts null, not empty, so callers must check it before iterating.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

public class ErrorCategory extends Base implements Serializable{
    private List<ErrorChapter> errorChapterList;
    private int id;
    private String name;

    public List<ErrorChapter> getErrorChapterList() {
        return errorChapterList;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setErrorChapterList(List<ErrorChapter> errorChapterList) {
        this.errorChapterList = errorChapterList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

}
