/*
 * Stand-in for the Alipay pay demo (the Alipay app and its payment service are not rebuilt): the
 * Alipay app is never there, so every payment answers unpaid, cancelled with Alipay's status
 * "6001", as a message to the handler. Nothing is sent anywhere.
 */
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class AliPayUtils {

    public static final String RESULT_CANCELLED = "6001";

    private final AliPayHandler handler;

    /**
     * The activity is ignored: unlike the Alipay SDK's PayTask, nothing is opened from it.
     */
    public AliPayUtils(Activity activity, AliPayHandler handler) {
        this.handler = handler;
    }

    public void pay(String orderId, String subject, String body, String price, String notifyUrl) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", RESULT_CANCELLED);
        Message msg = handler.obtainMessage(AliPayHandler.SDK_PAY_FLAG, result);
        handler.sendMessage(msg);
    }
}
