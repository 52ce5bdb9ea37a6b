// Stand-in for ExoPlayer's PlaybackParameters under its short name
// com.google.android.exoplayer2.v: a type in a listener signature only.
package com.google.android.exoplayer2;

public class v {
}
