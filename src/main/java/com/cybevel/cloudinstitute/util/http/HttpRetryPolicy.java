/*
 * Volley retry policy with a 50-second timeout and zero retries, so its backoff multiplier never
 * comes into play.
 */
package com.cybevel.cloudinstitute.util.http;

import com.android.volley.DefaultRetryPolicy;

public class HttpRetryPolicy extends DefaultRetryPolicy {

    public HttpRetryPolicy() {
        super(50000, 0, 2f);
    }
}
