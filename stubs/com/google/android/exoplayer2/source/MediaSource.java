// Stand-in for ExoPlayer's MediaSource under its plain name (see l).
package com.google.android.exoplayer2.source;

public interface MediaSource extends l {
}
