/*
 * Stand-in for the WeChat SDK's request base class (share, sign-in and pay are not rebuilt).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
