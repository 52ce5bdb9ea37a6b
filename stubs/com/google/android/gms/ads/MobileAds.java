// Stand-in for Google Mobile Ads' MobileAds (no ads SDK here): initialize does nothing, and each
// getRewardedVideoAdInstance gives a stand-in rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }

    /**
     * Gives a new ad on each call, while the real SDK returns a singleton.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
