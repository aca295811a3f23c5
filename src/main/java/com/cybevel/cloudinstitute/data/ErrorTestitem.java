/*
 * Holds the number and the name of one exam point.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * An exam point listed under a chapter in the wrong-answer results.
 */
public class ErrorTestitem implements Serializable {

    /**
     * Kept as a String, not an int, so sorting by it is textual.
     */
    private String testitemsNum;
    private String name;

    public String getTestitemsNum() {
        return testitemsNum;
    }

    public String getName() {
        return name;
    }

    public void setTestitemsNum(String testitemsNum) {
        this.testitemsNum = testitemsNum;
    }

    public void setName(String name) {
        this.name = name;
    }
}
