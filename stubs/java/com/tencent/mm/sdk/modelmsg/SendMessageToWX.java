/*
 * Stand-in for the WeChat SDK's share request. The stand-in API never sends it.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

    /**
     * Lacks the SDK's scene constants.
     */
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;
    }
}
