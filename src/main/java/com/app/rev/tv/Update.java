/*
 * Starts an app update after making sure the app may write to external storage. The button handler
 * checks the permission, asks for it if needed, and starts the update now or once the user grants
 * it. Starting calls fetchInfo with updateRunnable, which downloads only if isUpdateAvailable is
 * true. The updater is created in onCreate before any button press can use it.
 */
package com.app.rev.tv;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.app.rev.tv.utils.UpdateChecker;

public class Update extends android.support.v7.app.AppCompatActivity {
    UpdateChecker updater;

    /**
     * Passed to fetchInfo. It checks availability and, if an update is available, calls
     * downloadUpdate with null.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (updater.isUpdateAvailable()) {
                updater.downloadUpdate(null);
            }
        }
    };

    private void startUpdate() {
        updater.fetchInfo(updateRunnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        updater = new UpdateChecker(this);
    }

    /**
     * Click handler, and its boolean result is ignored.
     */
    public void actulizar(View view) {
        ensureStoragePermission();
    }

    /**
     * Returns true when the update started immediately. It returns false when a permission request
     * was made, in which case the start is left to onRequestPermissionsResult.
     */
    public boolean ensureStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                startUpdate();
                return true;
            }
            // Request code 1 is not checked in the result callback, so any granted result starts
            // the update.
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            return false;
        }
        // Below API 23 the permission is granted at install time
        startUpdate();
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was cancelled, so nothing starts.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startUpdate();
        }
    }
}
