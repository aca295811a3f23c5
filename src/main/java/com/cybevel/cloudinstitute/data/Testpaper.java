package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * The test paper a question belongs to.
 */
public class Testpaper implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
