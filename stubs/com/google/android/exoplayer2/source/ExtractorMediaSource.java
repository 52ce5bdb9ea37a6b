// Stand-in for ExoPlayer's ExtractorMediaSource under its plain name (see j).
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.d.h_2;
import com.google.android.exoplayer2.g.g;

public class ExtractorMediaSource extends j {

    public ExtractorMediaSource(Uri uri, g.a_2 dataSourceFactory, h_2 extractorsFactory, Handler eventHandler, Object eventListener) {
        super(uri, dataSourceFactory, extractorsFactory, eventHandler, eventListener);
    }
}
