// Stand-in for Glide 3's RequestManager under a short name (com.b.a.k): a(model) is load(model) of
// the served com.bumptech.glide.RequestManager, wrapped as com.b.a.c.
package com.b.a;

import com.bumptech.glide.RequestManager;

public class k {

    private final RequestManager requestManager;

    k(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    /** load(String). */
    public c<String> a(String url) {
        return new c<String>(requestManager.load(url));
    }

    /** load(Integer), a resource id. */
    public c<Integer> a(Integer resourceId) {
        return new c<Integer>(requestManager.load(resourceId));
    }
}
