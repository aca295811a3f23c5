/*
 * Keeps a process-wide registry of live activities that callers add and remove, lets other code
 * look one up by its exact class, and reads app metadata. The registry is a static Stack that is
 * created on the first add. The version name comes from PackageManager, and the channel comes from
 * ChannelManager with a fixed fallback. AppManager holds no instance fields, and every member
 * except getInstance is static.
 */
package com.cybevel.cloudinstitute.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cybevel.cloudinstitute.common.channel.ChannelManager;

import java.util.Stack;

/**
 * 应用管理类
 */
public class AppManager {
    /**
     * The live activities that register themselves (BaseFragmentActivity, from onCreate to
     * onDestroy).
     */
    private static Stack<Activity> activityStack;
    /**
     * Created lazily by getInstance; it carries no state of its own.
     */
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * 查找栈里面的activity
     */
    public static Activity findActivity(Class<?> cls) {
        // Stack iterates from bottom to top, so the oldest registered activity of the class wins.
        // Matching uses equals on the Class object, so a subclass does not match its parent.
        // Returns null if nothing was ever added or no activity matches.
        Activity activity = null;
        if (activityStack != null) {
            for (Activity a : activityStack) {
                if (a.getClass().equals(cls)) {
                    activity = a;
                    break;
                }
            }
        }
        return activity;
    }

    public static void addActivity(Activity activity) {
        // Created on first use; duplicates are not checked, so adding the same activity twice
        // stores it twice.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    public static void removeActivity(Activity activity) {
        if (activityStack != null) {
            // Removes only the first equal entry; it is a no-op if the activity is absent.
            activityStack.remove(activity);
        }
    }

    /**
     * 单一实例
     */
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public static String getVersionName(Context context) {
        // Starts as "", and getPackageInfo throws before the assignment below, so a lookup failure
        // also yields "".
        String versionName = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packInfo.versionName;
            int versionCode = packInfo.versionCode;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            LogUtil.logWarning("VersionInfo", "Exception");
        }
        return versionName;
    }

    /**
     * 获取渠道号
     */
    public static String getChannel(Context context) {
        // Only null falls back to "channel_beta"; an empty string from ChannelManager is returned
        // as is.
        String channel = ChannelManager.getInstance().getChannel(context);
        if (null == channel)
            return "channel_beta";
        return channel;
    }
}
