/*
 * Unpaged wrapper around the package list; the list is null until set and is stored without
 * copying.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

/**
 * The study packages of a book.
 */
public class PackagePageBean implements Serializable {

    private List<PackagePageList> list;

    public List<PackagePageList> getList() {
        return list;
    }

    public void setList(List<PackagePageList> list) {
        this.list = list;
    }
}
