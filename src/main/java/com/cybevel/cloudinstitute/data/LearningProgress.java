/*
 * Holds learning counts as plain ints: an overall sum, mySum, todaySum, yesterdaySum and a status
 * code, with no derived values or checks. It does not implement Serializable and has no toString.
 */
package com.cybevel.cloudinstitute.data;

public class LearningProgress {

    private int code;
    private int sum;
    private int mySum;
    /**
     * todaySum and yesterdaySum are stored separately; nothing here derives one from the other or
     * checks either against sum or mySum.
     */
    private int todaySum;
    private int yesterdaySum;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getMySum() {
        return mySum;
    }

    public void setMySum(int mySum) {
        this.mySum = mySum;
    }

    public int getTodaySum() {
        return todaySum;
    }

    public void setTodaySum(int todaySum) {
        this.todaySum = todaySum;
    }

    public int getYesterdaySum() {
        return yesterdaySum;
    }

    public void setYesterdaySum(int yesterdaySum) {
        this.yesterdaySum = yesterdaySum;
    }


}
