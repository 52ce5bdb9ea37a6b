package com.app.rev.tv.util;

import android.app.Activity;

import com.app.rev.tv.utils.AppUtils;

/**
 * The ad ids that SplashActivity stored from the server's parameters (see
 * AppUtils.readEncryptedPref).
 */
public class AdConfig {

    /**
     * Returns "" for a key that has no stored value.
     */
    public static String getId(String key, Activity activity) {
        return AppUtils.readEncryptedPref(key, activity);
    }
}
