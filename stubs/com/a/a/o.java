// Stand-in for Volley's RequestQueue under its short name com.a.a.o: wraps the served
// com.android.volley.RequestQueue and hands requests on to it.
package com.a.a;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class o {

    private final RequestQueue queue;

    public o(RequestQueue queue) {
        this.queue = queue;
    }

    /** RequestQueue.add. */
    public <T> Request<T> a(Request<T> request) {
        return queue.add(request);
    }
}
