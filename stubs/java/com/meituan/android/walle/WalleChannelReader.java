/*
 * Stand-in for the Walle channel reader, WalleChannelReader, which its caller (ChannelInfo) uses:
 * a channel is read from what the Walle packaging tool writes into the installed package's
 * signing block. No such tool runs on this build, so no package holds a channel: get() answers
 * null.
 */
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    public static String get(Context context, String key) {
        return null;
    }
}
