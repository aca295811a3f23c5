/*
 * Gathers a Result with its chapter, test item, category and section names, question and
 * error-category lists, a beat-percent string and two per-day counters, on top of whatever Base
 * holds. Each value is only stored and returned through its accessor pair. Nothing here checks the
 * nested objects or lists, which stay null until set.
 */
package com.cybevel.cloudinstitute.data;

import java.util.List;

public class ResultBean extends Base {
    private String chapter_title;
    private String testitems_name;
    private String category_name;
    private Result result;
    /**
     * Both lists are kept by reference exactly as passed, so callers changing them afterwards also
     * change what this bean returns.
     */
    private List<Question> questionList;
    private List<ErrorCategory> errorCategoryList;
    private String sectionName;
    /**
     * Stored as text rather than a number, so any formatting arrives as supplied, and nothing here
     * parses or range-checks it.
     */
    private String beatPercent; //超越百分比
    private int todayRightCount;    //今日已经答对的题目数量
    /**
     * An int used as a flag; nothing here limits it to 0 or 1, and it starts at 0 when unset.
     */
    private int isShowRightCount;    //是否显示做题正确数量

    public String getBeatPercent() {
        return beatPercent;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public List<ErrorCategory> getErrorCategoryList() {
        return errorCategoryList;
    }

    public int getIsShowRightCount() {
        return isShowRightCount;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }

    public Result getResult() {
        return result;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getTestitems_name() {
        return testitems_name;
    }

    public int getTodayRightCount() {
        return todayRightCount;
    }

    public void setBeatPercent(String beatPercent) {
        this.beatPercent = beatPercent;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public void setErrorCategoryList(List<ErrorCategory> errorCategoryList) {
        this.errorCategoryList = errorCategoryList;
    }

    public void setIsShowRightCount(int isShowRightCount) {
        this.isShowRightCount = isShowRightCount;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setTestitems_name(String testitems_name) {
        this.testitems_name = testitems_name;
    }

    public void setTodayRightCount(int todayRightCount) {
        this.todayRightCount = todayRightCount;
    }

    @Override
    public String toString() {
        // Covers chapter_title, testitems_name, result, questionList, category_name and
        // errorCategoryList. sectionName, beatPercent, both counters and any Base fields are left
        // out. The nested result prints through Result.toString.
        return "ResultBean{" +
                "chapter_title='" + chapter_title + '\'' +
                ", testitems_name='" + testitems_name + '\'' +
                ", result=" + result +
                ", questionList=" + questionList +
                ", category_name='" + category_name + '\'' +
                ", errorCategoryList=" + errorCategoryList +
                '}';
    }
}
