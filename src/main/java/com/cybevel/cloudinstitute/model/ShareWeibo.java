/*
 * Keeps one Weibo access token in a private preferences file: saveToken writes it, getToken reads
 * it back, and clear wipes the whole file, so a read after clear gets the empty default.
 */
package com.cybevel.cloudinstitute.model;

import android.content.Context;
import android.text.TextUtils;

/**
 * The Weibo sign-in token kept on the device for sharing to Weibo; cleared on logout.
 */
public class ShareWeibo {

    private static final String PREFS = "weibo_token";
    private static final String KEY_TOKEN = "access_token";

    public static String getToken(Context context) {
        // Returns the empty string, never null, when no token was saved or after clear.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
    }

    /** Keeps the token the user info carries or a Weibo sign-in gives; an absent one keeps the last. */
    public static void saveToken(Context context, String token) {
        if (!TextUtils.isEmpty(token)) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).commit();
        }
    }

    public static void clear(Context context) {
        // Removes every key in the file, not only the token.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
