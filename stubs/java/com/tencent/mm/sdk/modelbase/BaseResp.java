/*
 * Stand-in for the WeChat SDK's response base class. The stand-in API never produces a response;
 * the error codes are the ones WeChat's documentation gives.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /**
     * Real SDK also has ERR_COMM, ERR_SENT_FAILED.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
    public String errStr;

    public abstract int getType();
}
