/*
 * Stand-in for the Polyv video SDK's subtitle item. The video view's stand-in plays nothing, so it
 * never reports one.
 */
package com.easefun.polyvsdk.srt;

public class PolyvSRTItemVO {

    private final String subTitle;

    public PolyvSRTItemVO(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
