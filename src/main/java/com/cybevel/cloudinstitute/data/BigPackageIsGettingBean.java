/*
 * Adds only msg to what Base already holds; every other reply value comes from Base.
 */
package com.cybevel.cloudinstitute.data;

/**
 * Reply to taking the gift package: the reward values of Base, and msg, the text shown when it
 * failed.
 */
public class BigPackageIsGettingBean extends Base {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
