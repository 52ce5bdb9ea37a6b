// Stand-in for Glide 3's Glide under its short name com.b.a.g_2: a(activity) and b(context) are
// Glide.with of the served com.bumptech.glide library, wrapped as com.b.a.k.
package com.b.a;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;

public class g_2 {

    /** Glide.with(Activity). */
    public static k a(Activity activity) {
        return new k(Glide.with(activity));
    }

    /** Glide.with(Context). */
    public static k b(Context context) {
        return new k(Glide.with(context));
    }
}
