// Stand-in for ExoPlayer's DefaultTrackSelector: no tracks are selected, so it holds nothing.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
