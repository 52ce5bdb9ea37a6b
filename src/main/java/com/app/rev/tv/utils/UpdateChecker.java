package com.app.rev.tv.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.app.rev.tv.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the server for a new version of the app and downloads it. The update info is the JSON
 * {"version": "...", "mensaje": "...", "url": "..."} served at urlServer + "update.php"; an
 * update is available when its version differs from the app's (R.string.version).
 */
public class UpdateChecker {

    private static final String TAG = "UpdateChecker";

    private final Context context;
    /**
     * Delivers the callbacks on the main thread whatever thread calls in.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String newVersion;
    private String updateMessage;
    private String updateUrl;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    /**
     * Fetches the update info on a background thread, then runs onDone on the main thread,
     * whether or not the fetch succeeded.
     */
    public void fetchInfo(final Runnable onDone) {
        // urlServer must end with "/": a base of ".../api/" gives ".../api/update.php".
        final String infoUrl = context.getString(R.string.urlServer) + "update.php";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject info = new JSONObject(GetContents.readPage(infoUrl));
                    // Missing keys become "". On failure the fields keep their earlier values,
                    // which are null before the first fetch. Read them only after onDone runs.
                    newVersion = info.optString("version");
                    updateMessage = info.optString("mensaje");
                    updateUrl = info.optString("url");
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "Could not read the update info", e);
                }
                // Posted after the try, so onDone runs on success and on failure alike.
                mainHandler.post(onDone);
            }
        }).start();
    }

    /**
     * Same as fetchInfo.
     */
    public void checkVersion(Runnable onDone) {
        fetchInfo(onDone);
    }

    public boolean isUpdateAvailable() {
        // Plain string inequality, not ordering: a server answering "0.9" to an app at "1.0" also
        // counts as an update.
        return newVersion != null && !newVersion.isEmpty() && !newVersion.equals(getCurrentVersion());
    }

    public String getCurrentVersion() {
        return context.getString(R.string.version);
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    /**
     * Downloads the update (apkUrl, or when null the url of the update info) on a background
     * thread into the app's external download folder (its cache folder when there is none), then
     * starts the installer on it.
     */
    public void downloadUpdate(String apkUrl) {
        // With apkUrl null, this relies on a finished fetchInfo having set updateUrl.
        final String source = apkUrl != null ? apkUrl : updateUrl;
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // Always the same name, so each download overwrites the previous file.
        final File apk = new File(dir, "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(source, apk);
                } catch (IOException e) {
                    Log.e(TAG, "Could not download the update", e);
                    // A failed download never starts the installer, but a partly written file may
                    // remain.
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                        // Needed because context may not be an Activity, and starting an activity
                        // from such a context requires a new task.
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(install);
                    }
                });
            }
        }).start();
    }

    private static void download(String source, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + source);
            }
            InputStream in = connection.getInputStream();
            // FileOutputStream truncates any existing file at target.
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
