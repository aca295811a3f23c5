/*
 * Holds one record as plain mutable fields, each with a getter and setter and no checks, so a read
 * returns the last value written or the Java default of 0, 0.0 or null.
 */
package com.cybevel.cloudinstitute.data;

public class LogPage {

    private int id;
    private String activityTitle;
    private String name;
    private int gold;
    private int give_gold;
    /**
     * fee is a double, unlike the int gold and give_gold, so its values are binary floating point
     * and may not be exact decimals.
     */
    private double fee;
    private String pay_time;

    public String getActivityTitle() {
        return activityTitle;
    }

    public double getFee() {
        return fee;
    }

    public int getGive_gold() {
        return give_gold;
    }

    public int getGold() {
        return gold;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public void setGive_gold(int give_gold) {
        this.give_gold = give_gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }
}
