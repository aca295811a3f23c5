/*
 * Writes debug, info and error messages to the Android log, but only when the enabled flag is set.
 */
package com.pridelix.wcs.android.util;

import android.util.Log;

import com.pridelix.wcs.android.Config;

/**
 * log工具类
 */
public class CncLog {
    /**
     * Read once from Config.LOG_ENABLED when the class loads; later changes to that config value
     * are not seen.
     */
    private static boolean enabled = Config.LOG_ENABLED;

    private static String tagFor(Class<?> clazz) {
        // For example, EtagCalculator.class gives the tag "[CNCLogEtagCalculator]"; a null class
        // uses plain "CNCLog".
        return "[CNCLog" + clazz.getSimpleName() + "]";
    }

    public static void debug(Class<?> clazz, String message) {
        if (enabled) {
            Log.d(clazz == null ? "CNCLog" : tagFor(clazz), message);
        }
    }

    public static void debug(String message) {
        debug(null, message);
    }

    public static void info(Class<?> clazz, String message) {
        if (enabled) {
            Log.i(clazz == null ? "CNCLog" : tagFor(clazz), message);
        }
    }

    public static void info(String message) {
        info(null, message);
    }

    public static void error(Class<?> clazz, String message) {
        if (enabled) {
            Log.e(clazz == null ? "CNCLog" : tagFor(clazz), message);
        }
    }

    public static void error(String message) {
        error(null, message);
    }
}
