// Stand-in for Firebase's FirebaseMessagingService (no Firebase here): a plain service; a message
// reaches onMessageReceived and a token onNewToken when a caller hands one to it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
