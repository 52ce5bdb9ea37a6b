// Stand-in for ExoPlayer's ExoPlaybackException under its plain name (see h_2). Reported through
// ae.reportError, it reaches listeners under both names.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends h_2 {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
