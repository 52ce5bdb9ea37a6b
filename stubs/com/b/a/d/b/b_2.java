// Stand-in for Glide 3's DiskCacheStrategy under its short name com.b.a.d.b.b_2: each constant
// names the served com.bumptech.glide.load.engine.DiskCacheStrategy.
package com.b.a.d.b;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public enum b_2 {
    ALL(DiskCacheStrategy.ALL);

    public final DiskCacheStrategy strategy;

    b_2(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
