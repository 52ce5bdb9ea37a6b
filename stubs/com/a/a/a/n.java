// Stand-in for Volley's StringRequest under its short name com.a.a.a.n: the served
// com.android.volley.toolbox.StringRequest, taking the short-named listeners.
package com.a.a.a;

import com.a.a.p;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;

public class n extends StringRequest {

    public n(int method, String url, p.b<String> listener, p.a_2 errorListener) {
        super(method, url, p.listener(listener), p.errorListener(errorListener));
    }

    /** Request.setRetryPolicy. */
    public Request<?> a(RetryPolicy retryPolicy) {
        return setRetryPolicy(retryPolicy);
    }
}
