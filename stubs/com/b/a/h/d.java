// Stand-in for Glide 3's RequestListener under its short name com.b.a.h.d: a(exception, ...) is
// onException, a(resource, ...) is onResourceReady; com.b.a.c hands the served listener's calls on.
package com.b.a.h;

import com.b.a.h.b.j;

public interface d<T, R> {

    boolean a(Exception e, T model, j<R> target, boolean isFirstResource);

    boolean a(R resource, T model, j<R> target, boolean isFromMemoryCache, boolean isFirstResource);
}
