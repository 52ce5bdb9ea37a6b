// Stand-in for Google Play services' Task under a short name (com.google.android.gms.c.g): a task
// that already has its result; a(listener) (addOnSuccessListener) hands it to the listener on the
// main looper, where Play services delivers task results.
package com.google.android.gms.c;

import android.os.Handler;
import android.os.Looper;

public class g<T> {

    private final T result;

    public g(T result) {
        this.result = result;
    }

    public g<T> a(final e<? super T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(result);
            }
        });
        return this;
    }
}
