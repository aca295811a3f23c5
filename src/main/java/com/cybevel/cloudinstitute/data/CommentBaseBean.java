/*
 * Holds the discussion reply: a status code, one page of comments and the question they discuss.
 * Both CommentPage and Question are nested here.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

/**
 * Discussion of one question (/api/questionmsg/list): the question and one page of comments.
 */
public class CommentBaseBean implements Serializable {

    /**
     * Status code kept as received.
     */
    private int code;
    /**
     * Named data, yet it holds the comment page, not the question.
     */
    private CommentPage data;
    private Question question;

    public int getCode() {
        return code;
    }

    public CommentPage getData() {
        return data;
    }

    public Question getQuestion() {
        return question;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(CommentPage data) {
        this.data = data;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    /**
     * One page of comments.
     */
    public static class CommentPage implements Serializable {

        /**
         * This CommentPage is separate from AskDetailData.CommentPage despite the same name.
         */
        private List<CommentData> list;
        /**
         * The counts are stored as sent; with pageNumber 3 and totalPage 3, no further page is
         * implied by this class, it only holds the values.
         */
        private int pageNumber;
        private int pageSize;
        private int totalPage;
        private int totalRow;

        public List<CommentData> getList() {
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

        public void setList(List<CommentData> list) {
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

    /**
     * The question discussed; type 1 single choice, 2 multiple choice, 3 true/false, 4 free answer.
     */
    public static class Question implements Serializable {

        private int id;
        /**
         * An int code; nothing here rejects values outside the four in the class comment.
         */
        private int type;
        private String title;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
