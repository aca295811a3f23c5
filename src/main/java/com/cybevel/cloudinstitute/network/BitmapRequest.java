/*
 * Wraps Volley's ImageRequest so the picture download carries and updates the same session cookie
 * as GsonRequest. The headers get the stored cookie, and the answer's Set-Cookie headers are
 * merged before the bitmap is decoded.
 */
package com.cybevel.cloudinstitute.network;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Image request for the verification code picture. It shares the session cookie with the other
 * requests, so the code typed in afterwards is checked against the picture that was shown.
 */
public class BitmapRequest extends ImageRequest {

    public BitmapRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                         Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE, decodeConfig, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map on each call; no other headers are sent.
        Map<String, String> headers = new HashMap<String, String>();
        GsonRequest.addCookie(headers);
        return headers;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        // The cookie is saved before decoding, so it is kept even when the image cannot be
        // decoded.
        GsonRequest.saveCookie(response);
        return super.parseNetworkResponse(response);
    }
}
