/*
 * Holds a three-level category path, with an id and a name for each level, plus an int code. Every
 * member is a plain field with a getter and setter. Nothing checks that the levels belong together
 * or that a name matches its id.
 */
package com.cybevel.cloudinstitute.data;

public class TreeBean {
    private int code;
    /**
     * Ids are ints that default to 0, and names are null until set, so an unset level reads as id
     * 0 with a null name.
     */
    private int first_category_id;
    private String first_category_name;
    private int second_category_id;
    private String second_category_name;
    private int third_category_id;
    private String third_category_name;

    public int getCode() {
        return code;
    }

    public int getFirst_category_id() {
        return first_category_id;
    }

    public String getFirst_category_name() {
        return first_category_name;
    }

    public int getSecond_category_id() {
        return second_category_id;
    }

    public String getSecond_category_name() {
        return second_category_name;
    }

    public int getThird_category_id() {
        return third_category_id;
    }

    public String getThird_category_name() {
        return third_category_name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFirst_category_id(int first_category_id) {
        this.first_category_id = first_category_id;
    }

    public void setFirst_category_name(String first_category_name) {
        this.first_category_name = first_category_name;
    }

    public void setSecond_category_id(int second_category_id) {
        this.second_category_id = second_category_id;
    }

    public void setSecond_category_name(String second_category_name) {
        this.second_category_name = second_category_name;
    }

    public void setThird_category_id(int third_category_id) {
        this.third_category_id = third_category_id;
    }

    public void setThird_category_name(String third_category_name) {
        this.third_category_name = third_category_name;
    }
}
