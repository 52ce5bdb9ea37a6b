// Stand-in for Volley's DefaultRetryPolicy under its short name com.a.a.e: the served
// com.android.volley.DefaultRetryPolicy.
package com.a.a;

import com.android.volley.DefaultRetryPolicy;

public class e extends DefaultRetryPolicy {

    public e(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
