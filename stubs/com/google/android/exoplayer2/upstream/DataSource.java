// Stand-in for ExoPlayer's DataSource: only its Factory is named, as the type of the factories a
// media source keeps.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
