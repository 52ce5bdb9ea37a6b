// Stand-in for ExoPlayer's BaseMediaSource: a media source keeps the uri and the data source
// factory (with its user agent and headers) it is made with, and plays nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.g.g;

public abstract class BaseMediaSource implements MediaSource {

    private final Uri uri;
    private final g.a_2 dataSourceFactory;

    protected BaseMediaSource(Uri uri, g.a_2 dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public Uri getUri() {
        return uri;
    }

    public g.a_2 getDataSourceFactory() {
        return dataSourceFactory;
    }
}
