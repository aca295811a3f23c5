/*
 * Groups an int code, a RechargeLogPage and a userGold count into one mutable bean with one getter
 * and one setter per field. The page stays null and the ints stay 0 until they are set.
 */
package com.cybevel.cloudinstitute.data;

/**
 *
 * 金币充值记录
 */

public class RechargeLogBean {
    private int code;

    private RechargeLogPage rechargeLogPage;

    private int userGold;

    public int getCode() {
        return code;
    }

    public RechargeLogPage getRechargeLogPage() {
        return rechargeLogPage;
    }

    public int getUserGold() {
        return userGold;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setRechargeLogPage(RechargeLogPage rechargeLogPage) {
        this.rechargeLogPage = rechargeLogPage;
    }

    public void setUserGold(int userGold) {
        this.userGold = userGold;
    }
}
