/*
 * Holds the list of packages shown on the home screen, with no paging.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

/**
 * Home screen packages.
 */
public class HomeResult implements Serializable {

    /**
     * Null if the reply carries no list.
     */
    private List<PackageData> packageList;

    public List<PackageData> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<PackageData> packageList) {
        this.packageList = packageList;
    }
}
