/*
 * Stand-in for the Weibo SDK's app registration (sign-in and share are not rebuilt).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    /**
     * Arguments are dropped; the Weibo SDK's AuthInfo keeps them for sign-in.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
