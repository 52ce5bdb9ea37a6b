// Stand-in for Volley's toolbox class Volley under its short name com.a.a.a.o: a(context) is
// Volley.newRequestQueue(context) of the served library, wrapped as com.a.a.o.
package com.a.a.a;

import android.content.Context;

import com.android.volley.toolbox.Volley;

public class o {

    /** Volley.newRequestQueue. */
    public static com.a.a.o a(Context context) {
        return new com.a.a.o(Volley.newRequestQueue(context));
    }
}
