// Stand-in for Google Mobile Ads' RewardItem (no ads SDK here): the reward handed to onRewarded;
// the app reads none of its members.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
