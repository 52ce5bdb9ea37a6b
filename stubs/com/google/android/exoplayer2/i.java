// Stand-in for ExoPlayer's ExoPlayer interface under its short name
// com.google.android.exoplayer2.i: its EventListener i.a_2 is the Player.EventListener x.b.
package com.google.android.exoplayer2;

public interface i extends x {

    interface a_2 extends x.b {
    }
}
