/*
 * Replacement for utilcode's Utils: keeps the application context that its other utilities use.
 */
package com.blankj.utilcode.util;

import android.content.Context;

public class Utils {

    private static Context context;

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    static Context getContext() {
        // Unlike utilcode's NullPointerException, this stub throws IllegalStateException.
        if (context == null) {
            throw new IllegalStateException("Utils.init(context) has not been called");
        }
        return context;
    }
}
