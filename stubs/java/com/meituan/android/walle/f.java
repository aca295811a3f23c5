/*
 * Stand-in for the Walle channel reader, under the obfuscated name its caller (ChannelInfo) uses:
 * a channel is read from what the Walle packaging tool writes into the installed package's
 * signing block. No such tool runs on this build, so no package holds a channel: a() answers
 * null.
 */
package com.meituan.android.walle;

import android.content.Context;

public class f {

    public static String a(Context context, String key) {
        return null;
    }
}
