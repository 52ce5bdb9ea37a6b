// Stand-in for Volley's VolleyError under its short name com.a.a.u: the served VolleyError,
// keeping the original error's network response and the error itself as cause.
package com.a.a;

import com.android.volley.VolleyError;

public class u extends VolleyError {

    public u(VolleyError error) {
        super(error.networkResponse);
        initCause(error);
    }
}
