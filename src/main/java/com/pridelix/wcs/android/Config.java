package com.pridelix.wcs.android;

/**
 * Settings of the upload helpers under com.pridelix.wcs.android.
 */
public class Config {

    /**
     * CncLog writes to the Android log only when this is true; off, like the app's own LogUtil.
     */
    public static boolean LOG_ENABLED = false;
}
