/*
 * Stand-in for the Polyv video SDK's storage probe: reports the device's external storage as
 * Android's Environment gives it, and calls back on the main looper once init is done.
 */
package com.easefun.polyvsdk;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

public class PolyvDevMountInfo {

    public interface OnLoadCallback {
        void callback();
    }

    private static PolyvDevMountInfo instance;

    public static synchronized PolyvDevMountInfo getInstance() {
        if (instance == null) {
            instance = new PolyvDevMountInfo();
        }
        return instance;
    }

    public void init(Context context, final OnLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.callback();
            }
        });
    }

    public boolean isSDCardAvaiable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
