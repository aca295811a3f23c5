/*
 * Stand-in for the JPush push SDK: a push service is not rebuilt. It keeps in memory the context
 * push was started with, the alias set and whether push is stopped (public static fields, for
 * tests to read), answers setAlias with success (code 0) on the main looper, and connects to
 * nothing.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    /** The context init was last called with, or null. */
    public static Context context;

    /** The alias last set, or null. */
    public static String alias;

    /** Whether stopPush was called after init or the last resumePush. */
    public static boolean pushStopped;

    /**
     * Empty: JPush's own setDebugMode switches the SDK's debug logging, which does not exist here.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        JPushInterface.context = context;
        pushStopped = false;
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        alias = newAlias;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, newAlias, null);
                }
            });
        }
    }

    /**
     * Empty, as is onPause; in JPush both feed its usage statistics.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
