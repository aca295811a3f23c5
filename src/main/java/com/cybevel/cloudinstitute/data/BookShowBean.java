/*
 * Pairs a code with one BookShow payload, which stays null until setData runs.
 */
package com.cybevel.cloudinstitute.data;

public class BookShowBean{
    int code;
    private BookShow data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public BookShow getData() {
        return data;
    }

    public void setData(BookShow data) {
        this.data = data;
    }
}
