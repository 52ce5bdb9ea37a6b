/*
 * Gives Volley requests an error callback with an empty body, so a failed request ends with no
 * log, toast or retry.
 */
package com.app.rev;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Shared stateless listener that ignores errors.
 */
final class NoOpErrorListener implements Response.ErrorListener {
    public static final NoOpErrorListener instance = new NoOpErrorListener();

    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
