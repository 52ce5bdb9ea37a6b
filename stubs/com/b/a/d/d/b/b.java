// Stand-in for Glide 3's GlideDrawable under its short name com.b.a.d.d.b.b: holds the served
// com.bumptech.glide.load.resource.drawable.GlideDrawable that a request listener is given.
package com.b.a.d.d.b;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public class b {

    public final GlideDrawable drawable;

    public b(GlideDrawable drawable) {
        this.drawable = drawable;
    }
}
