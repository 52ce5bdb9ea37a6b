// Stand-in for ExoPlayer's TrackSelectionArray under its short name
// com.google.android.exoplayer2.trackselection.f: a type in a listener signature only.
package com.google.android.exoplayer2.trackselection;

public class f {
}
