/*
 * Gives static access to the application context through one public field, set once when the class
 * is loaded.
 */
package com.cybevel.cloudinstitute.network;

import android.content.Context;

import com.cybevel.cloudinstitute.base.BaseApplication;

/**
 * Holds the application context for code that has no context of its own at hand. The value is
 * taken when this class is first used, which is after the application has been created.
 */
public class AppContextHolder {
    public static Context appContext = BaseApplication.getAppContext();
}
