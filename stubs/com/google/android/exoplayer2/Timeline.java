// Stand-in for ExoPlayer's Timeline under its plain name (see af).
package com.google.android.exoplayer2;

public abstract class Timeline extends af {
}
