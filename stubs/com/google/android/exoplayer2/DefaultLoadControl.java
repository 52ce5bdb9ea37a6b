// Stand-in for ExoPlayer's DefaultLoadControl under its plain name (see e_2).
package com.google.android.exoplayer2;

public class DefaultLoadControl extends e_2 {
}
