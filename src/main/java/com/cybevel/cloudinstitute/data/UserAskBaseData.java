/*
 * Reply holder for the user's asked questions: a status code and one nested page, whose list holds
 * UserAskData items alongside the usual paging counters. askPage, and the list inside it, stay
 * null unless set, so check each for null before walking getAskPage().getList().
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

/**
 * The questions the user asked (/api/user/user_ask).
 */
public class UserAskBaseData implements Serializable {

    /**
     * Status of the reply; 0 when unset, as for any int field.
     */
    private int code;
    private UserAskPage askPage;

    public int getCode() {
        return code;
    }

    public UserAskPage getAskPage() {
        return askPage;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setAskPage(UserAskPage askPage) {
        this.askPage = askPage;
    }

    /**
     * One page of the user's questions.
     */
    public static class UserAskPage implements Serializable {

        /**
         * Only this page's questions; totalRow counts all of them, and the list is stored without
         * copying.
         */
        private List<UserAskData> list;
        private int pageNumber;
        private int pageSize;
        private int totalPage;
        private int totalRow;

        public List<UserAskData> getList() {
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

        public void setList(List<UserAskData> list) {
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
