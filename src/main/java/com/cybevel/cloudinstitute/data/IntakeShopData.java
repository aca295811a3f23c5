/*
 * Plain serializable holder for a shop's numeric id and display name, filled through its setters
 * and read through its getters.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * The shop (book) a question or exam point comes from.
 */
public class IntakeShopData implements Serializable {

    private int id;
    /**
     * Null until a setter or parser fills it.
     */
    private String shop_name;

    public int getId() {
        return id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
}
