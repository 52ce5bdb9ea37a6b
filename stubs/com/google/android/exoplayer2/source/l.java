// Stand-in for ExoPlayer's MediaSource under its short name
// com.google.android.exoplayer2.source.l: what the stand-in player is prepared with.
package com.google.android.exoplayer2.source;

public interface l {
}
