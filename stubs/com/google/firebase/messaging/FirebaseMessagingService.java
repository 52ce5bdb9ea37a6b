// Stand-in for Firebase's FirebaseMessagingService (no Firebase here): a plain service; a message
// reaches a(RemoteMessage) (onMessageReceived) and a token a(String) (onNewToken) when a caller
// hands one to it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void a(RemoteMessage remoteMessage) {
    }

    public void a(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
