/*
 * Holds a list of Schedule entries along with max, min, mysum, sum and week ints. These totals are
 * stored as given and not computed from the list, so they match the entries only if the source
 * filled them that way. The list is kept by reference and stays null until set.
 */
package com.cybevel.cloudinstitute.data;

import java.util.List;

public class ScheduleData {
    private List<Schedule> list;

    private int max;

    private int min;

    private int mysum;

    private int sum;

    private int week;

    public List<Schedule> getList() {
        return list;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getMysum() {
        return mysum;
    }

    public int getSum() {
        return sum;
    }

    public int getWeek() {
        return week;
    }

    public void setList(List<Schedule> list) {
        this.list = list;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMysum(int mysum) {
        this.mysum = mysum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public void setWeek(int week) {
        this.week = week;
    }
}
