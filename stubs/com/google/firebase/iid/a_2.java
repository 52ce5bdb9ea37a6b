// Stand-in for Firebase's InstanceIdResult under its short name com.google.firebase.iid.a_2:
// a() is getToken.
package com.google.firebase.iid;

public interface a_2 {
    String a();
}
