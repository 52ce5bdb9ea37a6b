// Stand-in for ExoPlayer's DefaultHttpDataSourceFactory: keeps the user agent and the request
// headers it is given (setDefaultRequestProperty), in order.
package com.google.android.exoplayer2.upstream;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultHttpDataSourceFactory implements DataSource.Factory {

    private final String userAgent;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener) {
        this(userAgent);
    }

    public void setDefaultRequestProperty(String name, String value) {
        headers.put(name, value);
    }

    public String getUserAgent() {
        return userAgent;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
