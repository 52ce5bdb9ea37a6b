// Stand-in for ExoPlayer's Timeline: a type in a listener signature only.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
