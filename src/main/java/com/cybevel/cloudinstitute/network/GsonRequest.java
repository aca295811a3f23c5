/*
 * Each request goes through three stages. The constructor moves GET params into the url, and
 * getParams and getHeaders supply the form body and the stored cookie. parseNetworkResponse then
 * saves any new cookies and turns the body into T before deliverResponse hands it to the listener.
 * BitmapRequest and UploadRequest use the static addCookie and saveCookie too, so all three share
 * one cookie string. A parse failure of any kind reaches the error listener as a ParseError.
 */
package com.cybevel.cloudinstitute.network;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Volley request that sends its params as a form (POST) or in the query string (GET) and parses
 * the answer with Gson into the given class. String and JSONObject are handed over as they come.
 * The session cookie the backend sets is kept under the "cookie" preference, which
 * BaseApplication.clearCookies() removes on logout, and sent back with every request.
 */
public class GsonRequest<T> extends Request<T> {

    private static final String COOKIE_PREF = "cookie";

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The url must be final when it is passed to super, so the query is built by a static
        // method.
        super(method, buildGetUrl(method, url, params), errorListener);
        this.clazz = clazz;
        this.params = params;
        this.listener = listener;
    }

    /**
     * For a GET the params are appended to the url as a query string, since Volley sends a body
     * only for POST, PUT and PATCH. Any other method gets the url unchanged.
     */
    public static String buildGetUrl(int method, String url, Map<String, String> params) {
        if (method != Method.GET || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // E.g. GET "/list" with page=2 gives "/list?page=2", while "/list?x=1" gives
        // "/list?x=1&page=2". Keys and values are percent-encoded, a null value becomes empty, and
        // the order follows the map's iteration.
        sb.append(url.contains("?") ? '&' : '?');
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(Uri.encode(entry.getKey())).append('=')
                    .append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        return sb.toString();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley encodes these as the form body for POST; a null or empty map means no body.
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        addCookie(headers);
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Runs on a network thread before delivery; cookies are saved even if parsing then fails.
        saveCookie(response);
        try {
            // The charset comes from Content-Type, or UTF-8 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(parse(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @SuppressWarnings("unchecked")
    private T parse(String json, Class<T> type) throws JSONException {
        // String and JSONObject are matched by identity, so only those exact classes bypass Gson.
        if (type == String.class) {
            return (T) json;
        }
        if (type == JSONObject.class) {
            return (T) new JSONObject(json);
        }
        return gson.fromJson(json, type);
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * Puts the stored session cookie, if any, into the request headers.
     */
    static void addCookie(Map<String, String> headers) {
        BaseApplication app = BaseApplication.getInstance();
        // With no application instance yet, no Cookie header is added.
        if (app == null) {
            return;
        }
        String cookie = app.getPref(COOKIE_PREF);
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
    }

    /**
     * Merges the cookies of the answer's Set-Cookie headers into the stored ones, by name.
     */
    static synchronized void saveCookie(NetworkResponse response) {
        // Locking the class keeps two answers that arrive together from both reading the old
        // string and saving over each other's cookies.
        BaseApplication app = BaseApplication.getInstance();
        if (app == null || response.allHeaders == null) {
            return;
        }
        Map<String, String> cookies = new LinkedHashMap<String, String>();
        boolean changed = false;
        for (Header header : response.allHeaders) {
            if (!"Set-Cookie".equalsIgnoreCase(header.getName()) || header.getValue() == null) {
                continue;
            }
            // The stored string is loaded only when the first Set-Cookie shows up, so answers
            // without cookies leave storage untouched.
            if (!changed) {
                putCookies(cookies, app.getPref(COOKIE_PREF));
                changed = true;
            }
            // Only the name=value before the first semicolon is kept, dropping attributes such as
            // Path. E.g. stored "a=1; b=2" plus Set-Cookie "b=3; Path=/" becomes "a=1; b=3", and b
            // keeps its place because LinkedHashMap keeps the first insertion order.
            putCookies(cookies, header.getValue().split(";")[0]);
        }
        if (!changed) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(cookie.getKey()).append('=').append(cookie.getValue());
        }
        Properties props = new Properties();
        // The merged string replaces the whole stored cookie value.
        props.setProperty(COOKIE_PREF, sb.toString());
        app.saveProperties(props);
    }

    private static void putCookies(Map<String, String> cookies, String header) {
        if (TextUtils.isEmpty(header)) {
            return;
        }
        for (String pair : header.split(";")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips parts with no '=' or an empty name; names and values are trimmed, so "
            // b=2" stores b.
            if (eq > 0) {
                cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }
}
