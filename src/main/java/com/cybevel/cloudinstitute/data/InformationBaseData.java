/*
 * Wraps an InformationListData payload with an integer status code, and is Serializable along with
 * its payload.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class InformationBaseData implements Serializable {
    private  InformationListData data;
    private  int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public InformationListData getData() {
        return data;
    }

    public void setData(InformationListData data) {
        this.data = data;
    }
    /**
     * Only data appears in the text; code is not printed.
     */
    @Override
    public String toString() {
        return "InformationBaseData [data=" + data + "]";
    }

}
