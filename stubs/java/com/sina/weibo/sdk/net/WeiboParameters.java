/*
 * Stand-in for the Weibo SDK's request parameters: AsyncWeiboRunner's stand-in sends nothing, so
 * nothing put here is kept.
 */
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

public class WeiboParameters {

    public WeiboParameters(String appKey) {
    }

    public void put(String key, String value) {
    }

    public void put(String key, Bitmap value) {
    }
}
