// Stand-in for ExoPlayer's ExoPlayerFactory under its short name com.google.android.exoplayer2.j:
// a(...) = newSimpleInstance, giving the stand-in player.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class j {

    public static ae a(Context context, DefaultTrackSelector trackSelector, e_2 loadControl) {
        return new ae();
    }

    public static ae a(g_2 renderersFactory, DefaultTrackSelector trackSelector, e_2 loadControl) {
        return new ae();
    }
}
