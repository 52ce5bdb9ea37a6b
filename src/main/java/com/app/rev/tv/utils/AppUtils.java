package com.app.rev.tv.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

/**
 * Small helpers shared by the screens.
 */
public class AppUtils {

    /**
     * Reads one of the values SplashActivity stored from the server's parameters in the default
     * preferences under "1".."5" (1 AdMob app id, 2 interstitial, 3 banner, 4 rewarded unit id).
     * The value is returned as stored, or "" when there is none.
     */
    public static String readEncryptedPref(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * The number of grid columns that fit the screen width for items itemWidthDp wide, at least
     * one.
     */
    public static int getColumnCount(Context context, int itemWidthDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: 1080 px at density 3.0 is 360 dp wide.
        float widthDp = metrics.widthPixels / metrics.density;
        // With 150 dp items that is 2.4, truncated to 2 columns. A screen narrower than one item
        // would give 0, raised to 1 below.
        int columns = (int) (widthDp / itemWidthDp);
        return Math.max(columns, 1);
    }
}
