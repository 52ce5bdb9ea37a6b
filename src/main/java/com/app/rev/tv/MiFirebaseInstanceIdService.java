/*
 * Logs to stdout and logcat whether a token exists after each Firebase instance token refresh. The
 * token itself is neither stored nor sent here.
 */
package com.app.rev.tv;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MiFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();

        System.out.println("token actualizado: " + (token != null ? "si" : "no"));
        Log.d("TVLOT", "Token actualizado: " + (token != null ? "si" : "no"));

    }
}
