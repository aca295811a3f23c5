/*
 * Wraps a ScheduleData payload with an int code; data stays null until setData is called.
 */
package com.cybevel.cloudinstitute.data;

public class ScheduleBean {
    private int code;

    private ScheduleData data;

    public int getCode() {
        return code;
    }

    public ScheduleData getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ScheduleData data) {
        this.data = data;
    }
}
