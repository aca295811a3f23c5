/*
 * Adds no behavior and only passes the context on, so doPay is exactly WXPayHelper's.
 */
package com.cybevel.cloudinstitute.wxapi;

import android.content.Context;

/**
 * 微信支付 from the web and advert pages; pays the same way as WXPayHelper.
 */
public class WXPayHelper2 extends WXPayHelper {

    public WXPayHelper2(Context context) {
        super(context);
    }
}
