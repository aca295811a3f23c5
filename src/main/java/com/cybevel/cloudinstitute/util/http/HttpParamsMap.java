/*
 * Parameter map that starts with an appKey entry; HttpUtil.request merges it into each request's
 * parameters.
 */
package com.cybevel.cloudinstitute.util.http;

import java.util.HashMap;

public class HttpParamsMap extends HashMap<String, String> {
    public HttpParamsMap() {
        put("appKey", "YOUR_APP_KEY");
    }
}
