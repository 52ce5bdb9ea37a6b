// Stand-in for Google Mobile Ads' RewardedVideoAd (no ads SDK here). It has the ordinary life of a
// rewarded video, reported on the main looper: loadAd -> onRewardedVideoAdLoaded, then isLoaded()
// is true; show() -> onRewardedVideoAdOpened, onRewardedVideoStarted, onRewarded,
// onRewardedVideoCompleted, onRewardedVideoAdClosed. After destroy nothing is reported.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private static final int LOADED = 0;
    private static final int OPENED = 1;
    private static final int STARTED = 2;
    private static final int REWARDED = 3;
    private static final int COMPLETED = 4;
    private static final int CLOSED = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The ad unit id and request are ignored, so every load succeeds; the Mobile Ads SDK can
     * instead call onRewardedVideoAdFailedToLoad with an error code such as no fill.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        report(LOADED);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A video shows once; a second show() before the next load does nothing. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        report(OPENED);
        report(STARTED);
        report(REWARDED);
        report(COMPLETED);
        report(CLOSED);
    }

    /**
     * These do nothing here, while the SDK pauses and resumes the ad with the activity.
     */
    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        destroyed = true;
        listener = null;
    }

    private void report(final int event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (event == LOADED) {
                    loaded = true;
                }
                if (listener == null) {
                    return;
                }
                switch (event) {
                    case LOADED:
                        listener.onRewardedVideoAdLoaded();
                        break;
                    case OPENED:
                        listener.onRewardedVideoAdOpened();
                        break;
                    case STARTED:
                        listener.onRewardedVideoStarted();
                        break;
                    case REWARDED:
                        listener.onRewarded(new RewardItem() {
                        });
                        break;
                    case COMPLETED:
                        listener.onRewardedVideoCompleted();
                        break;
                    default:
                        listener.onRewardedVideoAdClosed();
                        break;
                }
            }
        });
    }
}
