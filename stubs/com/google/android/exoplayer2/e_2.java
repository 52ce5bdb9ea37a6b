// Stand-in for ExoPlayer's DefaultLoadControl under its short name
// com.google.android.exoplayer2.e_2: nothing is loaded, so it holds nothing.
package com.google.android.exoplayer2;

public class e_2 {
}
