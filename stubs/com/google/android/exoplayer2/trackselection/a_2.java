// Stand-in for ExoPlayer's AdaptiveTrackSelection under its short name
// com.google.android.exoplayer2.trackselection.a_2: only its Factory a_2.a_3 is made. No tracks
// are selected.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.g.l;

public class a_2 {

    public static class a_3 {

        public a_3(l bandwidthMeter) {
        }
    }
}
