/*
 * Wraps GsonRequest<JSONObject> in a reusable object. send builds the request with HttpRetryPolicy
 * and queues it, and the listeners forward to whatever callback the field holds at delivery time.
 */
package com.cybevel.cloudinstitute.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends one request on the application's queue and hands the answer to its callback as a
 * JSONObject, or the VolleyError. The answer is delivered later on the main thread, so the
 * callback may be set after the send call; an answer that arrives with no callback set is
 * dropped.
 */
public class JsonApi {

    /**
     * One field serves every request this object sends, so a later setCallback also receives the
     * answers to earlier sends still in flight.
     */
    private ResponseCallback callback;

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Posts the params as a form.
     */
    public void sendPost(String url, Map<String, String> params) {
        send(Request.Method.POST, url, params);
    }

    public void sendGet(String url) {
        // With null params, the url goes out unchanged.
        send(Request.Method.GET, url, null);
    }

    /**
     * Sends the params in the query string.
     */
    public void sendGet(String url, Map<String, String> params) {
        send(Request.Method.GET, url, params);
    }

    private void send(int method, String url, Map<String, String> params) {
        // JSONObject.class makes GsonRequest build a JSONObject directly; malformed JSON arrives
        // at onError as a ParseError.
        GsonRequest<JSONObject> request = new GsonRequest<JSONObject>(method, url, JSONObject.class, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        // Timeouts and retries follow HttpRetryPolicy, as they do for the app's other requests.
        request.setRetryPolicy(new HttpRetryPolicy());
        BaseApplication.getRequestQueue().add(request);
    }

    public interface ResponseCallback {
        void onSuccess(JSONObject response);

        void onError(VolleyError error);
    }
}
