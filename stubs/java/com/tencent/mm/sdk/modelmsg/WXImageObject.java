/*
 * Stand-in for the WeChat SDK's image share object.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * No Bitmap constructor here.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(byte[] imageData) {
        this.imageData = imageData;
    }
}
