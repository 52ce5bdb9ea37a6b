// Stand-in for ExoPlayer's DefaultRenderersFactory under its short name
// com.google.android.exoplayer2.g_2: nothing is rendered, so it holds nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public class g_2 {

    public g_2(Context context) {
    }
}
