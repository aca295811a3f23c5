/*
 * Plain holder with one row type and three optional payloads; nothing ties the payload that is set
 * to the type, so each row holder must read the payload its type expects and cope with null.
 */
package com.cybevel.cloudinstitute.model;

import com.cybevel.cloudinstitute.data.AdvertisementBean;
import com.cybevel.cloudinstitute.data.PackageData;
import com.cybevel.cloudinstitute.data.SignMallBean;

/**
 * One row of the home list: its type and the data that type shows (the shortcut menu, an
 * advertisement or a study package).
 */
public class HomeItem {
    private ItemType itemType;
    private SignMallBean signMallBean;
    /**
     * AdvertHolder reads only this field and MenuHolder1 only packageData, each returning early
     * when its field is null.
     */
    private AdvertisementBean advertisementBean;
    private PackageData packageData;

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public SignMallBean getSignMallBean() {
        return signMallBean;
    }

    public void setSignMallBean(SignMallBean signMallBean) {
        this.signMallBean = signMallBean;
    }

    public AdvertisementBean getAdvertisementBean() {
        return advertisementBean;
    }

    public void setAdvertisementBean(AdvertisementBean advertisementBean) {
        this.advertisementBean = advertisementBean;
    }

    public PackageData getPackageData() {
        return packageData;
    }

    public void setPackageData(PackageData packageData) {
        this.packageData = packageData;
    }
}
