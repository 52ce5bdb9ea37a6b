// Stand-in for ExoPlayer's ExoPlaybackException: the error a player reports (see
// SimpleExoPlayer.reportError).
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
