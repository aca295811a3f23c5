/*
 * Stand-in for the Weibo SDK's request runner (share is not rebuilt): nothing is sent anywhere;
 * every request answers an error (onWeiboException) on the main looper.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, WeiboParameters params, String httpMethod,
            final RequestListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onWeiboException(new WeiboException("Weibo is not available: " + url));
                }
            });
        }
    }
}
