/*
 * Holds the question detail reply: the question as AskInfoData, the accepted answer, and one page
 * of further answers in the nested CommentPage, whose list holds AskCommentData as well. The
 * accepted answer and the paged answers share one type, so the same row code can show both.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

/**
 * Question detail (/api/ask/ask_item): the question, its accepted answer and one page of answers.
 */
public class AskDetailData implements Serializable {

    /**
     * Status code of the reply, kept without any check.
     */
    private int code;
    /**
     * Kept as text, not parsed.
     */
    private String beginTime;
    private AskInfoData askInfo;
    /**
     * Null when the reply carries no accepted answer.
     */
    private AskCommentData acceptMsg;
    private CommentPage askMsgPage;

    public int getCode() {
        return code;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public AskInfoData getAskInfo() {
        return askInfo;
    }

    public AskCommentData getAcceptMsg() {
        return acceptMsg;
    }

    public CommentPage getAskMsgPage() {
        return askMsgPage;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setAskInfo(AskInfoData askInfo) {
        this.askInfo = askInfo;
    }

    public void setAcceptMsg(AskCommentData acceptMsg) {
        this.acceptMsg = acceptMsg;
    }

    public void setAskMsgPage(CommentPage askMsgPage) {
        this.askMsgPage = askMsgPage;
    }

    /**
     * One page of answers.
     */
    public static class CommentPage implements Serializable {

        /**
         * This CommentPage is separate from CommentBaseBean.CommentPage, so code that uses both
         * must qualify the name.
         */
        private List<AskCommentData> list;
        /**
         * The four counts are stored as received and never checked against each other; for
         * example, 25 rows with pageSize 10 and totalPage 2 would be kept just as given.
         */
        private int pageNumber;
        private int pageSize;
        private int totalPage;
        private int totalRow;

        public List<AskCommentData> getList() {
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

        public void setList(List<AskCommentData> list) {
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
