/*
 * Carries a code, a collected flag, counts named right, error, sum and zhangwo, and one
 * ExamPointData record. Each count is stored as given, so nothing here computes sum from the
 * others.
 */
package com.cybevel.cloudinstitute.data;

public class ExamPointBean {
    private int code;
    /**
     * Because the field is the boolean isCollect, its accessors are isCollect() and setCollect(),
     * so the bean property name is collect rather than isCollect.
     */
    private boolean isCollect;

    private int right;
    private int error;
    private int sum;
    private int zhangwo;
    private ExamPointData data;

    public int getCode() {
        return code;
    }

    public ExamPointData getData() {
        return data;
    }

    public int getError() {
        return error;
    }

    public int getRight() {
        return right;
    }

    public int getSum() {
        return sum;
    }

    public int getZhangwo() {
        return zhangwo;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public void setData(ExamPointData data) {
        this.data = data;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public void setZhangwo(int zhangwo) {
        this.zhangwo = zhangwo;
    }

}
