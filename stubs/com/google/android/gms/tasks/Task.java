// Stand-in for Google Play services' Task: a task that already has its result;
// addOnSuccessListener hands it to the listener on the main looper, where Play services delivers
// task results.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    /**
     * The result is always a success here, while a real Task can fail and never call this.
     */
    public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
