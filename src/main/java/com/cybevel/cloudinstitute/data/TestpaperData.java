/*
 * Describes the header of a test paper: its title, sort key, year and month, and for each question
 * type a count, a time and, for every type except reading, a score. Every field is set and read on
 * its own. The totals are stored values and are never recomputed from the per-type fields, so
 * changing a per-type count means setting total_num and total_score as well.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class TestpaperData implements Serializable{
    private String name;// 标题
    /**
     * A plain int ordering key; this class never compares or sorts by it.
     */
    private int sort;// 排序
    /**
     * Year and month are separate ints with no range check, so month is not held to 1 to 12 here.
     */
    private int year;// 年
    private int month;// 月
    /**
     * Reading has a count and a time but no score field, unlike the four other question types.
     */
    private int reading_num;// 阅读理解数量
    private int reading_time;// 阅读理解时间
    private float radio_score;// 单选分值
    private int radio_num;// 单选数量
    private int radio_time;// 单选时间
    private int checkbox_num;// 多选数量
    private float checkbox_score;// 多选分值
    private int checkbox_time;// 多选时间
    private int input_num;// 填空数量
    /**
     * Unlike radio_score, checkbox_score and estimate_score, which are floats, this field and its
     * accessors are int and hold whole values only.
     */
    private int input_score;// 填空分值
    private int input_time;// 填空时间
    private int estimate_num;// 判断数量
    private float estimate_score;// 判断分值
    private int estimate_time;// 判断时间
    /**
     * Stored, not computed. For example, with 10 single-choice and 5 multiple-choice questions and
     * nothing else, total_num stays 0 until it is set to 15.
     */
    private int total_num;// 总题数
    private float total_score;// 总分数
    /**
     * An overall time kept separate from the per-type times; nothing here relates it to their sum.
     */
    private int answer_time;//答题时间
    private int person_count;//已参与人数

    public int getAnswer_time() {
        return answer_time;
    }

    public int getCheckbox_num() {
        return checkbox_num;
    }

    public float getCheckbox_score() {
        return checkbox_score;
    }

    public int getCheckbox_time() {
        return checkbox_time;
    }

    public int getEstimate_num() {
        return estimate_num;
    }

    public float getEstimate_score() {
        return estimate_score;
    }

    public int getEstimate_time() {
        return estimate_time;
    }

    public int getInput_num() {
        return input_num;
    }

    public int getInput_score() {
        return input_score;
    }

    public int getInput_time() {
        return input_time;
    }

    public int getMonth() {
        return month;
    }

    public String getName() {
        return name;
    }

    public int getPerson_count() {
        return person_count;
    }

    public int getRadio_num() {
        return radio_num;
    }

    public float getRadio_score() {
        return radio_score;
    }

    public int getRadio_time() {
        return radio_time;
    }

    public int getReading_num() {
        return reading_num;
    }

    public int getReading_time() {
        return reading_time;
    }

    public int getSort() {
        return sort;
    }

    public int getTotal_num() {
        return total_num;
    }

    public float getTotal_score() {
        return total_score;
    }

    public int getYear() {
        return year;
    }

    public void setAnswer_time(int answer_time) {
        this.answer_time = answer_time;
    }

    public void setCheckbox_num(int checkbox_num) {
        this.checkbox_num = checkbox_num;
    }

    public void setCheckbox_score(float checkbox_score) {
        this.checkbox_score = checkbox_score;
    }

    public void setCheckbox_time(int checkbox_time) {
        this.checkbox_time = checkbox_time;
    }

    public void setEstimate_num(int estimate_num) {
        this.estimate_num = estimate_num;
    }

    public void setEstimate_score(float estimate_score) {
        this.estimate_score = estimate_score;
    }

    public void setEstimate_time(int estimate_time) {
        this.estimate_time = estimate_time;
    }

    public void setInput_num(int input_num) {
        this.input_num = input_num;
    }

    public void setInput_score(int input_score) {
        this.input_score = input_score;
    }

    public void setInput_time(int input_time) {
        this.input_time = input_time;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPerson_count(int person_count) {
        this.person_count = person_count;
    }

    public void setRadio_num(int radio_num) {
        this.radio_num = radio_num;
    }

    public void setRadio_score(float radio_score) {
        this.radio_score = radio_score;
    }

    public void setRadio_time(int radio_time) {
        this.radio_time = radio_time;
    }

    public void setReading_num(int reading_num) {
        this.reading_num = reading_num;
    }

    public void setReading_time(int reading_time) {
        this.reading_time = reading_time;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public void setTotal_score(float total_score) {
        this.total_score = total_score;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
