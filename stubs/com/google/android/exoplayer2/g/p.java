// Stand-in for ExoPlayer's DefaultHttpDataSourceFactory under its short name
// com.google.android.exoplayer2.g.p: keeps the user agent and the request headers it is given
// (a(name, value) = setDefaultRequestProperty), in order.
package com.google.android.exoplayer2.g;

import java.util.LinkedHashMap;
import java.util.Map;

public class p implements g.a_2 {

    private final String userAgent;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public p(String userAgent) {
        this.userAgent = userAgent;
    }

    public p(String userAgent, l listener) {
        this(userAgent);
    }

    public void a(String name, String value) {
        headers.put(name, value);
    }

    public String getUserAgent() {
        return userAgent;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
