/*
 * Serializes any object to a JSON string with a fresh default Gson instance on each call.
 */
package com.cybevel.cloudinstitute.util;

import com.google.gson.Gson;

/**
 * JSON转换工具类
 */
public class JsonUtil {

    public static final String toJson2(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

}
