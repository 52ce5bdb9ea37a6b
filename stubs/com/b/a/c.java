// Stand-in for Glide 3's DrawableRequestBuilder under a short name (com.b.a.c): each short method
// hands on to the served com.bumptech.glide.DrawableRequestBuilder (a(listener) = listener,
// a(float) = thumbnail, a() = centerCrop, b() = fitCenter, c() = crossFade,
// a(strategy) = diskCacheStrategy, a(ImageView) = into).
package com.b.a;

import android.widget.ImageView;

import com.b.a.d.b.b_2;
import com.b.a.d.d.b.b;
import com.b.a.h.b.j;
import com.b.a.h.d;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class c<T> {

    private final DrawableRequestBuilder<T> builder;

    c(DrawableRequestBuilder<T> builder) {
        this.builder = builder;
    }

    /** listener: the short-named listener gets the short-named drawable and target. */
    public c<T> a(final d<? super T, b> listener) {
        builder.listener(new RequestListener<T, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, T model, Target<GlideDrawable> target, boolean isFirstResource) {
                return listener.a(e, model, new TargetRef(target), isFirstResource);
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, T model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                return listener.a(new b(resource), model, new TargetRef(target), isFromMemoryCache, isFirstResource);
            }
        });
        return this;
    }

    /** thumbnail(float). */
    public c<T> a(float sizeMultiplier) {
        builder.thumbnail(sizeMultiplier);
        return this;
    }

    /** centerCrop(). */
    public c<T> a() {
        builder.centerCrop();
        return this;
    }

    /** fitCenter(). */
    public c<T> b() {
        builder.fitCenter();
        return this;
    }

    /** crossFade(). */
    public c<T> c() {
        builder.crossFade();
        return this;
    }

    /** diskCacheStrategy. */
    public c<T> a(b_2 strategy) {
        builder.diskCacheStrategy(strategy.strategy);
        return this;
    }

    /** into(ImageView). */
    public void a(ImageView view) {
        builder.into(view);
    }

    /** The served target, under the short name the listener expects. */
    private static class TargetRef implements j<b> {
        final Target<GlideDrawable> target;

        TargetRef(Target<GlideDrawable> target) {
            this.target = target;
        }
    }
}
