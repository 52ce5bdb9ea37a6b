// Stand-in for ExoPlayer's PlaybackParameters under its plain name (see v).
package com.google.android.exoplayer2;

public class PlaybackParameters extends v {
}
