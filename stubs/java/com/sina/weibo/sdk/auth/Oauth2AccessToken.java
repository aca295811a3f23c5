/*
 * Stand-in for the Weibo SDK's access token, under the names the callers use: isSessionValid()
 * tells whether the token is there, getToken() gives it. parseAccessToken reads "access_token"
 * from the sign-in's answer.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private final String token;

    private Oauth2AccessToken(String token) {
        this.token = token;
    }

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        return new Oauth2AccessToken(values == null ? null : values.getString("access_token"));
    }

    /**
     * Checks only for a token; the Weibo SDK also rejects expired tokens.
     */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token);
    }

    public String getToken() {
        return token;
    }
}
