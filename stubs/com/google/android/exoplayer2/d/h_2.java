// Stand-in for ExoPlayer's ExtractorsFactory under its short name
// com.google.android.exoplayer2.d.h_2: nothing is extracted, so it has no members.
package com.google.android.exoplayer2.d;

public interface h_2 {
}
