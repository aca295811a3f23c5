/*
 * Stand-in for the Polyv video SDK's client (the video service is not rebuilt): accepts
 * the settings and the service it is given, starts no service and connects to nothing.
 */
package com.easefun.polyvsdk;

import android.content.Context;

import java.io.File;

public class PolyvSDKClient {

    private static PolyvSDKClient instance;

    public static synchronized PolyvSDKClient getInstance() {
        if (instance == null) {
            instance = new PolyvSDKClient();
        }
        return instance;
    }

    public void setConfig(String config, String userId, String secretKey) {
    }

    public void initDatabaseService(Context context) {
    }

    public void initCrashReport(Context context) {
    }

    public void startService(Context context, Class<?> serviceClass) {
    }

    public void stopService(Context context, Class<?> serviceClass) {
    }

    public void setDownloadDir(File downloadDir) {
    }
}
