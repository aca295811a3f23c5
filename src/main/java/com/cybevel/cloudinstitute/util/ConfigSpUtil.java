/*
 * Wraps one private preferences file named config_sp. It is opened once from the application
 * context and cached in a static field. The put methods write synchronously, and the getters fall
 * back to false, null or 0 unless a default is passed.
 */
package com.cybevel.cloudinstitute.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.cybevel.cloudinstitute.base.BaseApplication;

public class ConfigSpUtil {
    static private SharedPreferences prefs;

    /**
     * The context argument is ignored, because the file always comes from BaseApplication's
     * context. Callers may therefore pass any context, including null.
     */
    private static SharedPreferences getPrefs(Context context){
        if (prefs == null) {
            prefs = BaseApplication.getAppContext().getSharedPreferences("config_sp", Activity.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void putInt3(Context context, String key, int value){
        // commit writes to disk on the calling thread before returning, and its success flag is
        // discarded here and in the other put methods.
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void putString2(Context context, String key, String value){
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static void putBoolean2(Context context, String key, boolean value){
        getPrefs(context).edit().putBoolean(key, value).commit();
    }
    public static boolean getBoolean3(Context context, String key){
        return getPrefs(context).getBoolean(key,false);
    }

    public static String getString3(Context context, String key){
        return getPrefs(context).getString(key,null);
    }

    public static String getStringOrDefault(Context context, String key, String def){
        return getPrefs(context).getString(key,def);
    }

    public static boolean getBooleanOrDefault(Context context, String key, boolean def){
        return getPrefs(context).getBoolean(key,def);
    }

    public static int getInt4(Context context, String key){
        return getPrefs(context).getInt(key, 0);
    }

}
