// Stand-in for ExoPlayer's DefaultExtractorsFactory under its short name
// com.google.android.exoplayer2.d.c_2.
package com.google.android.exoplayer2.d;

public class c_2 implements h_2 {
}
