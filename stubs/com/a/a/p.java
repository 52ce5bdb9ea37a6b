// Stand-in for Volley's Response under its short name com.a.a.p: its two listener interfaces
// (p.b = Response.Listener, p.a_2 = Response.ErrorListener), and the adapters that let the served
// com.android.volley requests call them.
package com.a.a;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class p {

    /** Response.Listener: a(response) = onResponse. */
    public interface b<T> {
        void a(T response);
    }

    /** Response.ErrorListener: a(error) = onErrorResponse. */
    public interface a_2 {
        void a(u error);
    }

    public static <T> Response.Listener<T> listener(final b<T> listener) {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                listener.a(response);
            }
        };
    }

    public static Response.ErrorListener errorListener(final a_2 listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.a(error instanceof u ? (u) error : new u(error));
            }
        };
    }
}
