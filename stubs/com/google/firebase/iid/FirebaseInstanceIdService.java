// Stand-in for Firebase's FirebaseInstanceIdService (no Firebase here): a plain service whose
// onTokenRefresh runs when a caller calls it.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
