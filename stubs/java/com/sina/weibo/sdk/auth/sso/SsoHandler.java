/*
 * Stand-in for the Weibo SDK's sign-in handler: Weibo is never installed and no Weibo sign-in
 * screen is started, so an activity result carries nothing for it.
 */
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {
    /**
     * Ignores the result; the Weibo SDK passes it to the sign-in listener.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
