// Stand-in for ExoPlayer's DefaultBandwidthMeter under its short name
// com.google.android.exoplayer2.g.l: nothing is transferred, so it measures nothing.
package com.google.android.exoplayer2.g;

public class l {
}
