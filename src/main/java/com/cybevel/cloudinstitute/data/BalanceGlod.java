/*
 * Holds a status code, an order id string, the user's gold count as an int and a nested
 * PageGoldActivity, each set and read only through its own accessor. It does not override
 * toString, so printing an instance gives Object's default class name and hash text.
 */
package com.cybevel.cloudinstitute.data;

public class BalanceGlod {

    private int code;
    private String orderId;
    private int userGold;
    private PageGoldActivity pageGoldActivity;

    public int getCode() {
        return code;
    }

    public String getOrderId() {
        return orderId;
    }

    public PageGoldActivity getPageGoldActivity() {
        return pageGoldActivity;
    }

    public int getUserGold() {
        return userGold;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPageGoldActivity(PageGoldActivity pageGoldActivity) {
        this.pageGoldActivity = pageGoldActivity;
    }

    public void setUserGold(int userGold) {
        this.userGold = userGold;
    }
}
