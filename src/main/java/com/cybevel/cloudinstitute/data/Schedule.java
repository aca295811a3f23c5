/*
 * Pairs a count with a wkday number; both start at 0, and neither setter checks its range.
 */
package com.cybevel.cloudinstitute.data;

public class Schedule {
    private int count;
    private int wkday;

    public int getCount() {
        return count;
    }

    public int getWkday() {
        return wkday;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setWkday(int wkday) {
        this.wkday = wkday;

    }
}
