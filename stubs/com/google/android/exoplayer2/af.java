// Stand-in for ExoPlayer's Timeline under its short name com.google.android.exoplayer2.af: a type
// in a listener signature only.
package com.google.android.exoplayer2;

public abstract class af {
}
