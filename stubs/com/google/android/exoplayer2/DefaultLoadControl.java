// Stand-in for ExoPlayer's DefaultLoadControl: nothing is loaded, so it holds nothing.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
