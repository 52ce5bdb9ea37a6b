// Stand-in for Firebase's InstanceIdResult: getToken gives the instance's token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
