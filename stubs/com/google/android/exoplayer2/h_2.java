// Stand-in for ExoPlayer's ExoPlaybackException under its short name
// com.google.android.exoplayer2.h_2: the error a player reports (see ae.reportError).
package com.google.android.exoplayer2;

public class h_2 extends Exception {

    public h_2(Throwable cause) {
        super(cause);
    }
}
