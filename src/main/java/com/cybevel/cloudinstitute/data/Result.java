/*
 * Stores one result record as flat values: category, chapter, test item, paper and user ids,
 * right, error and not-answered counts, a float rate and score, timing ints, a status, a creation
 * time string and a paper name. Every value is only stored and returned; nothing here derives
 * right_rate or score from the counts, so they agree only if the source filled them that way.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * Implements Serializable with only primitive and String fields, so the whole record can be
 * serialized without extra steps.
 */
public class Result implements Serializable {
    private int category_id;

    private int chapter_id;

    private int error_count;

    private int id;

    private int not_count;

    private int right_count;

    /**
     * Independent of right_count, error_count and not_count; changing the counts leaves this value
     * as it was.
     */
    private float right_rate;

    private int status;

    private int testitems_id; // 题目ID

    /**
     * Kept as an unparsed string, so its format is whatever the source supplied and nothing here
     * checks it.
     */
    private String create_time;

    private int recommend_time;

    /**
     * Held as a float like right_rate, so fractional values survive; the int count fields hold
     * whole numbers only.
     */
    private float score;

    private int testpaper_id;

    private int use_time;

    private int user_id;

    /**
     * The only field that toString leaves out.
     */
    private String testpaperName;

    public int getCategory_id() {
        return category_id;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getError_count() {
        return error_count;
    }

    public int getId() {
        return id;
    }

    public int getNot_count() {
        return not_count;
    }

    public int getRecommend_time() {
        return recommend_time;
    }

    public int getRight_count() {
        return right_count;
    }

    public float getRight_rate() {
        return right_rate;
    }

    public float getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }

    public int getTestitems_id() {
        return testitems_id;
    }

    public String getTestpaperName() {
        return testpaperName;
    }

    public int getTestpaper_id() {
        return testpaper_id;
    }

    public int getUse_time() {
        return use_time;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setError_count(int error_count) {
        this.error_count = error_count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNot_count(int not_count) {
        this.not_count = not_count;
    }

    public void setRecommend_time(int recommend_time) {
        this.recommend_time = recommend_time;
    }

    public void setRight_count(int right_count) {
        this.right_count = right_count;
    }

    public void setRight_rate(float right_rate) {
        this.right_rate = right_rate;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTestitems_id(int testitems_id) {
        this.testitems_id = testitems_id;
    }

    public void setTestpaperName(String testpaperName) {
        this.testpaperName = testpaperName;
    }

    public void setTestpaper_id(int testpaper_id) {
        this.testpaper_id = testpaper_id;
    }

    public void setUse_time(int use_time) {
        this.use_time = use_time;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        // Concatenates the fields in declaration order, without testpaperName. Floats use Java's
        // default form, e.g. a right_rate of 0.5f prints as 0.5 and a score of 80f as 80.0.
        return "Result [category_id=" + category_id + ", chapter_id="
                + chapter_id + ", error_count=" + error_count + ", id=" + id
                + ", not_count=" + not_count + ", right_count=" + right_count
                + ", right_rate=" + right_rate + ", status=" + status
                + ", testitems_id=" + testitems_id + ", create_time="
                + create_time + ", recommend_time=" + recommend_time
                + ", score=" + score + ", testpaper_id=" + testpaper_id
                + ", use_time=" + use_time + ", user_id=" + user_id + "]";
    }
}
