// Stand-in for ExoPlayer's SimpleExoPlayer under its short name com.google.android.exoplayer2.ae
// (ExoPlayer is a renderer, not rebuilt here). It plays nothing: it keeps the media source it is
// given and reports to the listeners added, on the main looper, what preparing it would:
// STATE_BUFFERING, then STATE_READY. A playback error is reported only when one is handed to
// reportError. a(listener) = addListener, a(source) = prepare, a(boolean) = setPlayWhenReady,
// i() = release.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.l;

import java.util.concurrent.CopyOnWriteArraySet;

public class ae implements i {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<x.b> listeners = new CopyOnWriteArraySet<>();
    private l mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean released;

    public void a(x.b listener) {
        listeners.add(listener);
    }

    public void a(l mediaSource) {
        this.mediaSource = mediaSource;
        reportState(STATE_BUFFERING);
        reportState(STATE_READY);
    }

    public void a(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void i() {
        released = true;
        playbackState = STATE_IDLE;
        listeners.clear();
    }

    public l getMediaSource() {
        return mediaSource;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /** Reports a playback error to the listeners, as the player would on a failed stream. */
    public void reportError(final h_2 error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                playbackState = STATE_IDLE;
                for (x.b listener : listeners) {
                    listener.a(error);
                    if (error instanceof ExoPlaybackException) {
                        listener.a((ExoPlaybackException) error);
                    }
                }
            }
        });
    }

    private void reportState(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                playbackState = state;
                for (x.b listener : listeners) {
                    listener.a(playWhenReady, state);
                }
            }
        });
    }
}
