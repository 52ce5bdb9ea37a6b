// Stand-in for ExoPlayer's SimpleExoPlayer under its plain name: the stand-in player ae, with
// prepare under its plain name.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.l;

public class SimpleExoPlayer extends ae {

    public void prepare(l mediaSource) {
        a(mediaSource);
    }
}
