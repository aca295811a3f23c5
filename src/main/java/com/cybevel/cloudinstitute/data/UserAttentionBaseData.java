/*
 * Reply holder for the followed questions: a status code plus a nested page of UserAttentionData
 * items and paging counters. It has the same shape as the asked-questions reply, but its page
 * field is named attentionPage, so the two are not interchangeable when parsed by field name.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

/**
 * The questions the user follows (/api/user/user_attention).
 */
public class UserAttentionBaseData implements Serializable {

    /**
     * Reply status; 0 when unset.
     */
    private int code;
    private AttentionPage attentionPage;

    public int getCode() {
        return code;
    }

    public AttentionPage getAttentionPage() {
        return attentionPage;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setAttentionPage(AttentionPage attentionPage) {
        this.attentionPage = attentionPage;
    }

    /**
     * One page of followed questions.
     */
    public static class AttentionPage implements Serializable {

        /**
         * Null until set; holds only this page's entries, while totalRow counts all followed
         * questions.
         */
        private List<UserAttentionData> list;
        private int pageNumber;
        private int pageSize;
        private int totalPage;
        private int totalRow;

        public List<UserAttentionData> getList() {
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

        public void setList(List<UserAttentionData> list) {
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
}
