// Stand-in for ExoPlayer's DefaultDataSourceFactory under its short name
// com.google.android.exoplayer2.g.n: keeps the user agent it is made with.
package com.google.android.exoplayer2.g;

import android.content.Context;

public class n implements g.a_2 {

    private final String userAgent;

    public n(Context context, String userAgent, l listener) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
