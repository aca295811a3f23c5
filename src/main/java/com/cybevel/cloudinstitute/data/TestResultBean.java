/*
 * Holds the graded result of a completed test paper: a Result, two range labels, the question
 * list, and two error breakdowns, one by category and one by chapter. Every member is a plain
 * field with a getter and setter. Nothing is computed or checked here, and each list stays null
 * until it is set.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

/**
 * 已考试试卷成绩信息
 */
public class TestResultBean implements Serializable {

    private int code;
    /**
     * Two accessor pairs reach this field: getResult/setResult and
     * getTestpaperResult/setTestpaperResult. Both read and write this one field, so a value set
     * through either pair is returned by both.
     */
    private Result testpaperResult;
    private String chapter_title; //范围
    private String testitems_name; //范围
    private List<Question> questionList;  //试题列表
    private List<ErrorCategory> errorCategoryList; //错题分类列表
    /**
     * Holds a list despite its singular name, and its accessors are getErrorChapter and
     * setErrorChapter, without a List suffix.
     */
    private List<ErrorChapter> errorChapter;

    public String getChapter_title() {
        return chapter_title;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ErrorCategory> getErrorCategoryList() {
        return errorCategoryList;
    }

    public void setErrorCategoryList(List<ErrorCategory> errorCategoryList) {
        this.errorCategoryList = errorCategoryList;
    }

    public List<ErrorChapter> getErrorChapter() {
        return errorChapter;
    }

    public void setErrorChapter(List<ErrorChapter> errorChapter) {
        this.errorChapter = errorChapter;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }

    public Result getResult() {
        return testpaperResult;
    }

    public void setResult(Result result) {
        this.testpaperResult = result;
    }

    public String getTestitems_name() {
        return testitems_name;
    }

    public void setTestitems_name(String testitems_name) {
        this.testitems_name = testitems_name;
    }

    public Result getTestpaperResult() {
        return testpaperResult;
    }

    public void setTestpaperResult(Result testpaperResult) {
        this.testpaperResult = testpaperResult;
    }
}
