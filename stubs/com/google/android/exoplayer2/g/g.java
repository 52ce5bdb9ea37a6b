// Stand-in for ExoPlayer's DataSource under its short name com.google.android.exoplayer2.g.g: only
// its Factory g.a_2 is named, as the type of the factories a media source keeps.
package com.google.android.exoplayer2.g;

public interface g {

    interface a_2 {
    }
}
