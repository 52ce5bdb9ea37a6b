// Stand-in for Firebase's FirebaseInstanceId (no Firebase here): one instance per app whose token
// is a random UUID made on first use. a() and getInstance() = getInstance, d() = getInstanceId
// (a task holding the token), e() = getToken.
package com.google.firebase.iid;

import com.google.android.gms.c.g;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId a() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public static FirebaseInstanceId getInstance() {
        return a();
    }

    public g<a_2> d() {
        return new g<a_2>(new a_2() {
            @Override
            public String a() {
                return token;
            }
        });
    }

    public String e() {
        return token;
    }
}
