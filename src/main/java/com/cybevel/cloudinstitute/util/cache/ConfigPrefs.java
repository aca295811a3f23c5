/*
 * Stores integer settings in one private SharedPreferences file named "config_sp". The file is
 * opened once from the application context and then reused by every static method. Reads fall back
 * to 0 or to a caller default, and writes and removals are committed synchronously.
 */
package com.cybevel.cloudinstitute.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybevel.cloudinstitute.base.BaseApplication;

/**
 * 数据缓存
 */
public class ConfigPrefs {
    /**
     * Filled lazily by getPrefs and then shared by all calls.
     */
    private static SharedPreferences prefs;

    public static int getInt2(Context context, String key) {
        SharedPreferences preferences = getPrefs(context);
        // A missing key and a stored 0 both return 0; use contains2 to tell them apart.
        return preferences.getInt(key, 0);
    }

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            // The file always comes from the application context; the passed context only supplies
            // the MODE_PRIVATE constant.
            prefs = BaseApplication.getAppContext().getSharedPreferences("config_sp", context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void putInt2(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(key, value).commit();
    }

    public static int getIntOrDefault(Context context, String key, int defValue) {
        SharedPreferences preferences = getPrefs(context);
        return preferences.getInt(key, defValue);
    }

    public static void remove2(Context context, String key) {
        SharedPreferences preferences = getPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key).commit();
    }

    public static boolean contains2(Context context, String key) {
        SharedPreferences preferences = getPrefs(context);
        return preferences.contains(key);
    }
}
