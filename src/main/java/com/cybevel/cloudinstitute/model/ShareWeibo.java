package com.cybevel.cloudinstitute.model;

import android.content.Context;

/**
 * The Weibo sign-in token kept on the device for sharing to Weibo; cleared on logout.
 */
public class ShareWeibo {

    private static final String PREFS = "weibo_token";
    private static final String KEY_TOKEN = "access_token";

    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
    }

    public static void clear(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
