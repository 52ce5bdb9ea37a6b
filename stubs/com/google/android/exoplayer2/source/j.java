// Stand-in for ExoPlayer's ExtractorMediaSource under its short name
// com.google.android.exoplayer2.source.j, with its Factory j.c (a(uri) = createMediaSource). The
// extractors, handler and event listener go unused: nothing is played.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.d.c_2;
import com.google.android.exoplayer2.d.h_2;
import com.google.android.exoplayer2.g.g;

public class j extends BaseMediaSource {

    public j(Uri uri, g.a_2 dataSourceFactory, h_2 extractorsFactory, Handler eventHandler, Object eventListener) {
        super(uri, dataSourceFactory);
    }

    public static class c {

        private final g.a_2 dataSourceFactory;

        public c(g.a_2 dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public j a(Uri uri) {
            return new j(uri, dataSourceFactory, new c_2(), null, null);
        }
    }
}
