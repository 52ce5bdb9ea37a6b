// Stand-in for ExoPlayer's HlsMediaSource under its short name
// com.google.android.exoplayer2.source.c.j, with its Factory j.a_2 (a(uri) = createMediaSource).
// The handler and event listener go unused: nothing is played.
package com.google.android.exoplayer2.source.c;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.g.g;
import com.google.android.exoplayer2.source.BaseMediaSource;

public class j extends BaseMediaSource {

    public j(Uri uri, g.a_2 dataSourceFactory, Handler eventHandler, Object eventListener) {
        super(uri, dataSourceFactory);
    }

    public static class a_2 {

        private final g.a_2 dataSourceFactory;

        public a_2(g.a_2 dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public j a(Uri uri) {
            return new j(uri, dataSourceFactory, null, null);
        }
    }
}
