/*
 * Stand-in for the Polyv demo's download service: the video service is not rebuilt, so it is
 * never started and downloads nothing.
 */
package com.easefun.polyvsdk.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PolyvDemoService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
