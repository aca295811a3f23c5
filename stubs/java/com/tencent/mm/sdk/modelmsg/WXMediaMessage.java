/*
 * Stand-in for the WeChat SDK's shared message: holds what the app fills in; nothing is sent.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * The SDK also has setThumbImage.
 */
public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
