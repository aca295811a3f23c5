/*
 * Leaf of the category tree: only an id and a name, with no children.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * Third level of the category tree: a subject.
 */
public class Category implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
