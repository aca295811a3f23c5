/*
 * Stand-in for the Polyv video SDK's helper that fetches a video's description from Polyv's
 * servers: the video service is not rebuilt and nothing is fetched, so no video is found (null).
 */
package com.easefun.polyvsdk;

public class SDKUtil {

    public static Video loadVideoJSON2Video(String vid) {
        return null;
    }
}
