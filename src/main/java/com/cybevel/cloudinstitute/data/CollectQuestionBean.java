/*
 * Holds the collected questions of one request as a list, with no paging.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

/**
 * The collected questions of one request.
 */
public class CollectQuestionBean implements Serializable {

    /**
     * Null if the reply carries no list.
     */
    private List<CollectQuestion> list;

    public List<CollectQuestion> getList() {
        return list;
    }

    public void setList(List<CollectQuestion> list) {
        this.list = list;
    }
}
