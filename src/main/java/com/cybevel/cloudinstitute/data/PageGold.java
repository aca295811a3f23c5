/*
 * One recharge offer as a bean of plain fields, written through setters and read through getters
 * with no checks or derived values.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * A gold coin recharge offer: fee is the price in yuan, gold the coins bought, give_gold the
 * coins given on top, discount the discount shown (10 means none).
 */
public class PageGold implements Serializable {

    private int id;
    private String name;
    /**
     * A double, so prices are binary approximations; round or format before showing or comparing
     * amounts such as 0.1.
     */
    private double fee;
    private int gold;
    /**
     * Kept apart from gold; the class never adds the two, so any total is left to the reader.
     */
    private int give_gold;
    private double discount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getFee() {
        return fee;
    }

    public int getGold() {
        return gold;
    }

    public int getGive_gold() {
        return give_gold;
    }

    public double getDiscount() {
        return discount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setGive_gold(int give_gold) {
        this.give_gold = give_gold;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }
}
