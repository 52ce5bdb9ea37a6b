/*
 * Gives Volley requests an error callback that drops the error details and writes one fixed line
 * to the Android error log under the "Player" tag.
 */
package com.app.rev;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class LinkErrorLogger implements Response.ErrorListener {
    public static final LinkErrorLogger instance = new LinkErrorLogger();

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e("Player", "Error al traer el link 2");
    }
}
