/*
 * Each value is fixed in the constructor, so reordering the constants does not change it.
 */
package com.cybevel.cloudinstitute.model;

/**
 * Row types of the home list; the value is the adapter's view type (0 to 3).
 */
public enum ItemType {
    SIGN_MALL(0), TAG(1), MENU(2), AD(3);

    private final int value;

    ItemType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
