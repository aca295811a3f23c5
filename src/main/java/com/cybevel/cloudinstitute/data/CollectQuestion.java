/*
 * Pairs a user's saved question with the names of its paper and item set, the full QuestionData,
 * any matching sub-items, and picture versions of title, explanation and exam point. Setters store
 * references as given, and the two ids differ: id identifies the saved record, question_id the
 * question it points to.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏问题的实体类
 * 
 */
public class CollectQuestion implements Serializable {
    private int id;                             //用户收藏对象id
    private int question_id;                    //问题id
    private String testitemsName;               //试题套题名称
    private String testpaperName;               //试卷分类名称
    private List<TestItems> testitemsList;      //配伍分题字表
    private QuestionData question;              //问题实体
    /**
     * Declared as ArrayList and null until set; getCoverImg returns this same list, so changes
     * made through the result show up here.
     */
    private ArrayList<String> coverImg;          // 问题图片路径
    /**
     * The three pic_ fields start null and change only through their setters.
     */
    private String pic_title;
    private String pic_explain;
    private String pic_standpoint;

    public ArrayList<String> getCoverImg() {
        return coverImg;
    }

    public int getId() {
        return id;
    }

    public String getPic_explain() {
        return pic_explain;
    }

    public String getPic_standpoint() {
        return pic_standpoint;
    }

    public String getPic_title() {
        return pic_title;
    }

    public QuestionData getQuestion() {
        return question;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public List<TestItems> getTestitemsList() {
        return testitemsList;
    }

    public String getTestitemsName() {
        return testitemsName;
    }

    public String getTestpaperName() {
        return testpaperName;
    }

    public void setCoverImg(ArrayList<String> coverImg) {
        this.coverImg = coverImg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPic_explain(String pic_explain) {
        this.pic_explain = pic_explain;
    }

    public void setPic_standpoint(String pic_standpoint) {
        this.pic_standpoint = pic_standpoint;
    }

    public void setPic_title(String pic_title) {
        this.pic_title = pic_title;
    }

    public void setQuestion(QuestionData question) {
        this.question = question;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public void setTestitemsList(List<TestItems> testitemsList) {
        this.testitemsList = testitemsList;
    }

    public void setTestitemsName(String testitemsName) {
        this.testitemsName = testitemsName;
    }

    public void setTestpaperName(String testpaperName) {
        this.testpaperName = testpaperName;
    }

    /**
     * Prints id, question_id, the two names, testitemsList and question in square-bracket form,
     * e.g. CollectQuestion [id=3, question_id=42, ...]; the nested list and question print through
     * their own toString.
     */
    @Override
    public String toString() {
        return "CollectQuestion [id=" + id + ", question_id=" + question_id
                + ", testitemsName=" + testitemsName + ", testpaperName="
                + testpaperName + ", testitemsList=" + testitemsList
                + ", question=" + question + "]";
    }

}
