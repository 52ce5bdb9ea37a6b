// Stand-in for ExoPlayer's ExoPlayerFactory under its plain name (see j): newSimpleInstance gives
// the stand-in player.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class ExoPlayerFactory extends j {

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector, e_2 loadControl) {
        return new SimpleExoPlayer();
    }
}
