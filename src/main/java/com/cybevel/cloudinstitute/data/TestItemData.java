/*
 * Pairs one TestItems with an int rightIf flag, both stored as given; rightIf is 0 and testitems
 * is null until they are set.
 */
package com.cybevel.cloudinstitute.data;

public class TestItemData {

    private TestItems testitems;

    private int rightIf;

    public int getRightIf() {
        return rightIf;
    }

    public TestItems getTestitems() {
        return testitems;
    }

    public void setRightIf(int rightIf) {
        this.rightIf = rightIf;
    }

    public void setTestitems(TestItems testitems) {
        this.testitems = testitems;
    }
}
