/*
 * Holds one page of replies under a question: a list of MsgPage items and four counts copied from
 * the reply without any check.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

/**
 * One page of replies under a question.
 */
public class AskMsgPage implements Serializable {

    /**
     * Null if the reply carries no list.
     */
    private List<MsgPage> list;
    /**
     * The counts are not checked against the list size or against each other.
     */
    private int pageNumber;
    private int pageSize;
    private int totalPage;
    private int totalRow;

    public List<MsgPage> getList() {
        return list;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalRow() {
        return totalRow;
    }

    public void setList(List<MsgPage> list) {
        this.list = list;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalRow(int totalRow) {
        this.totalRow = totalRow;
    }
}
