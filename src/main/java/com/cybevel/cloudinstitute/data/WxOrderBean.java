/*
 * Reply holder with a status code and a PayConfig; the config stays null unless set, so check it
 * before using it.
 */
package com.cybevel.cloudinstitute.data;

import com.cybevel.cloudinstitute.wxapi.PayConfig;
import java.io.Serializable;

/**
 * Reply of the WeChat pay order requests: resultMap holds what the pay call needs.
 */
public class WxOrderBean implements Serializable {

    private int code;
    /**
     * Stored by reference, so this bean and the caller share the same PayConfig object.
     */
    private PayConfig resultMap;

    public int getCode() {
        return code;
    }

    public PayConfig getResultMap() {
        return resultMap;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResultMap(PayConfig resultMap) {
        this.resultMap = resultMap;
    }
}
