/*
 * Pairs a numeric code with one CollectQuestionBean through plain accessors, and the bean stays
 * null until setCollectQuestion is called.
 */
package com.cybevel.cloudinstitute.data;

/**
 * 错题
 */
public class ErroeTextBean {
    private int code;
    private CollectQuestionBean collectQuestion;

    public int getCode() {
        return code;
    }

    public CollectQuestionBean getCollectQuestion() {
        return collectQuestion;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCollectQuestion(CollectQuestionBean collectQuestion) {
        this.collectQuestion = collectQuestion;
    }

}
