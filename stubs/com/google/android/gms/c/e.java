// Stand-in for Google Play services' OnSuccessListener under its short name
// com.google.android.gms.c.e: a(result) is onSuccess.
package com.google.android.gms.c;

public interface e<T> {
    void a(T result);
}
