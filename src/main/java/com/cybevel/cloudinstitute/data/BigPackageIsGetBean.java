/*
 * Holds a code and two int flags about the daily big package, with no logic; unlike several
 * sibling classes it is not Serializable.
 */
package com.cybevel.cloudinstitute.data;

public class BigPackageIsGetBean {

    /**
     * 是否领取了今日的大包 isGet
     * 是否是第一次领取大包 isFirst
     */

    private int code;
    private int isGet;
    private int isFirst;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getIsGet() {
        return isGet;
    }

    public void setIsGet(int isGet) {
        this.isGet = isGet;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }
}
