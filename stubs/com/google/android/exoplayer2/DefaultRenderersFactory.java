// Stand-in for ExoPlayer's DefaultRenderersFactory: nothing is rendered, so it holds nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {

    public DefaultRenderersFactory(Context context) {
    }
}
