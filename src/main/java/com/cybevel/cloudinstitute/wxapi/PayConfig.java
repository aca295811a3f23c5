/*
 * Gson fills this from the order answer. Only orderId and isHandouts have getters; the
 * package-private pay fields are read directly by WXPayHelper in the same package.
 */
package com.cybevel.cloudinstitute.wxapi;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付订单: the resultMap of the backend's WeChat order answer (/api/wxpay/pay_group,
 * /api/wxpay/gotoWXPayOrder). orderId and isHandouts are read by the pay screens; the other
 * fields are the WeChat pay parameters that WXPayHelper hands to WeChat.
 */
public class PayConfig {
    private String orderId;
    /** 1 when a delivery address must be filled in after paying. */
    private int isHandouts;

    String appid;
    String partnerid;
    String prepayid;
    /**
     * A Java field cannot be named package, so the JSON key is mapped to packageValue.
     */
    @SerializedName("package")
    String packageValue;
    String noncestr;
    String timestamp;
    String sign;

    public String getOrderId() {
        return orderId;
    }

    public int getIsHandouts() {
        return isHandouts;
    }
}
