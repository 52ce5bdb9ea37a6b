// Stand-in for ExoPlayer's PlaybackParameters: a type in a listener signature only.
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
