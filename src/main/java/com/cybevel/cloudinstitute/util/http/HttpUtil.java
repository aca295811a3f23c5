/*
 * Sends Volley requests and has GsonRequest parse the JSON responses into the type argument of the
 * caller's callback. get, post and BaseObjpost all route to request. request adds the appKey
 * parameter, reads the target type from the callback's generic superclass, fails early through the
 * callback when offline, and queues the request on the application's shared queue. The callback
 * gets one of onResponse or onErrorResponse, followed by onAfter.
 */
package com.cybevel.cloudinstitute.util.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.NetworkUtils;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.network.GsonRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public class HttpUtil {


    /**
     * 回调基类
     */
    public static class CallBackBase<T> {

    }

    /**
     * 回调类
     */
    public static abstract class CallBack<T> extends CallBackBase<T> {
        /**
         * 成功回调方法
         *
         * @param response 返回对象
         */
        public abstract void onResponse(T response);

        /**
         * 失败回调方法
         *
         * @param error 返回异常
         */
        public abstract void onErrorResponse(VolleyError error);

        /**
         * 最后调用的方法
         */
        public void onAfter() {
        }
    }


    /**
     * Get访问
     */
    public static <T> void get(String url, Map params, CallBack<T> callBack) {
        request(Request.Method.GET, url, params, callBack);
    }


    /**
     * 含参post请求
     */
    public static <T> void post(String url, Map urlParams, CallBack<T> callBack) {
        request(Request.Method.POST, url, urlParams, callBack);
    }

    public static <T> void BaseObjpost(String url, Map urlParams, CallBack<T> callBack) {
        post(url, urlParams, callBack);
    }

    public static <T> void request(final int method, String url, Map params, final CallBack<T> callBack) {
        final Map urlParams;
        if (params != null) {
            // Writes appKey into the caller's own map, overwriting any appKey it already held;
            // with null params, a fresh map holding only appKey is used.
            params.putAll(new HttpParamsMap());
            urlParams = params;
        } else {
            urlParams = new HttpParamsMap();
        }
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        Type objectType;
        if (callBack != null) {
            // The target type comes from the callback's class, so callbacks must be subclasses
            // that name a type, e.g. new CallBack<Base>() {...}. A raw subclass has a
            // non-parameterized superclass and triggers the exception below.
            Type superclass = callBack.getClass().getGenericSuperclass();
            if (!(superclass instanceof ParameterizedType)) {
                String errorMsg = "CallBack<T>,T要明确，谢谢";
                throw new RuntimeException(errorMsg);
            }
            objectType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        } else {
            // Without a callback, the response is parsed as a String and nobody receives it.
            objectType = String.class;
        }

        if (!NetworkUtils.isConnected()) {
            if (callBack != null) {
                // When offline, the error callback gets null instead of a VolleyError, so
                // implementations must accept a null argument; nothing is queued.
                callBack.onErrorResponse(null);
                callBack.onAfter();
            }
            return;
        }

        GsonRequest<T> gsonRequest = new GsonRequest(method, url, (Class) objectType, urlParams, new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                if (callBack != null) {
                    callBack.onResponse(response);
                    callBack.onAfter();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callBack != null) {
                    callBack.onErrorResponse(error);
                    callBack.onAfter();
                }
            }
        });

        // Replaces the request's default policy with a 50-second timeout and no retries.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
        requestQueue.add(gsonRequest);
    }
}
