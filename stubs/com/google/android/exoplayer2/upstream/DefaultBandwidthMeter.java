// Stand-in for ExoPlayer's DefaultBandwidthMeter: nothing is transferred, so it measures nothing.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
