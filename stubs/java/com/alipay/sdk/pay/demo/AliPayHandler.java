/*
 * Stand-in for the Alipay pay demo's result handler: reads the pay result that AliPayUtils sends
 * as its message (a map holding Alipay's "resultStatus") and calls onSuccess for "9000",
 * onChecking for "8000" (being confirmed), and onFail for any other status.
 */
package com.alipay.sdk.pay.demo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

public abstract class AliPayHandler extends Handler {

    public static final int SDK_PAY_FLAG = 1;

    public AliPayHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != SDK_PAY_FLAG) {
            return;
        }
        @SuppressWarnings("unchecked")
        String resultStatus = ((Map<String, String>) msg.obj).get("resultStatus");
        if ("9000".equals(resultStatus)) {
            onSuccess(resultStatus);
        } else if ("8000".equals(resultStatus)) {
            onChecking(resultStatus);
        } else {
            onFail(resultStatus);
        }
    }

    protected abstract void onSuccess(String resultStatus);

    protected abstract void onFail(String resultStatus);

    protected abstract void onChecking(String resultStatus);
}
