/*
 * Holds one page of exam-point results with its summary counters (askCount, right, error, sum,
 * zhangwo, questionSize), a right_rate value, a chapter title, a status code, a collect flag and
 * an attached IntakeShopData. Each getter and setter reads or writes its field directly, with no
 * checks and no derived values. The class implements Serializable, so the whole object, including
 * the nested data and intakeShop objects, can be written with Java serialization.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class ExamPointPageBean implements Serializable{

    private int askCount;
    private String chapterTitle;
    private int code;
    /**
     * Java serialization writes this nested object too, so ExamPointPage must itself be
     * Serializable whenever data is non-null, or writeObject throws NotSerializableException.
     */
    private ExamPointPage data;
    private int error;
    /**
     * Exposed as the boolean property collect, with isCollect() as the getter and setCollect() as
     * the setter, following the JavaBeans rule for booleans rather than the field name.
     */
    private boolean isCollect;
    private int right;
    private int sum;
    private int zhangwo;
    /**
     * Stored on its own as a float; nothing here computes it from right and sum, so changing
     * either of them leaves this value as it was.
     */
    private float right_rate;
    private int questionSize;
    /**
     * Same serialization rule as data: a non-null IntakeShopData must be Serializable for the
     * whole bean to serialize.
     */
    private IntakeShopData intakeShop;


    public int getAskCount() {
        return askCount;
    }

    public void setAskCount(int askCount) {
        this.askCount = askCount;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ExamPointPage getData() {
        return data;
    }

    public void setData(ExamPointPage data) {
        this.data = data;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getZhangwo() {
        return zhangwo;
    }

    public void setZhangwo(int zhangwo) {
        this.zhangwo = zhangwo;
    }

    public float getRight_rate() {
        return right_rate;
    }

    public void setRight_rate(float right_rate) {
        this.right_rate = right_rate;
    }

    public int getQuestionSize() {
        return questionSize;
    }

    public void setQuestionSize(int questionSize) {
        this.questionSize = questionSize;
    }

    public IntakeShopData getIntakeShop() {
        return intakeShop;
    }

    public void setIntakeShop(IntakeShopData intakeShop) {
        this.intakeShop = intakeShop;
    }

    @Override
    public String toString() {
        // Built by string concatenation, so a null chapterTitle, data or intakeShop prints as
        // null, and nested objects add their own toString output.
        return "ExamPointPageBean{" +
                "askCount=" + askCount +
                ", chapterTitle='" + chapterTitle + '\'' +
                ", code=" + code +
                ", data=" + data +
                ", error=" + error +
                ", isCollect=" + isCollect +
                ", right=" + right +
                ", sum=" + sum +
                ", zhangwo=" + zhangwo +
                ", right_rate=" + right_rate +
                ", questionSize=" + questionSize +
                ", intakeShop=" + intakeShop +
                '}';
    }
}
