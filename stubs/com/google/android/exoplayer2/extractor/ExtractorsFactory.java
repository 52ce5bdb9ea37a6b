// Stand-in for ExoPlayer's ExtractorsFactory: nothing is extracted, so it has no members.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
