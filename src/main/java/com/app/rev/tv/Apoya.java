/*
 * Support screen with three ways to help: a run of rewarded videos, an interstitial ad, or opening
 * DonacionesActivity. videoCount starts at 1 and tracks the place in a run of up to five rewarded
 * videos. Each time a video closes, the screen either loads the next video or, after the fifth,
 * thanks the user and resets the count. Every ad is shown from its own load callback as soon as it
 * finishes loading.
 */
package com.app.rev.tv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.app.rev.tv.utils.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class Apoya extends AppCompatActivity implements RewardedVideoAdListener {

    private RewardedVideoAd rewardedVideoAd;
    InterstitialAd interstitialAd;
    Context context;
    /**
     * Number of the rewarded video now showing in the run; it holds 1 to 5 once onCreate has set
     * it.
     */
    int videoCount;

    private void loadRewardedVideo() {
        // onRewardedVideoAdClosed never raises videoCount above 5, so this check passes for every
        // value that code produces.
        if (videoCount < 6) {
            rewardedVideoAd.loadAd(AppUtils.readEncryptedPref("4", this),
                    new AdRequest.Builder().build());
        }
    }

    public void loadInterstitial(){
        AdRequest interstitialRequest = new AdRequest.Builder().build();

        // Each call builds a new interstitial, so every tap requests and shows its own ad.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2", this));
        interstitialAd.loadAd(interstitialRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // Uses the context field, which onCreate sets to this activity. The value 1 is
                    // Toast.LENGTH_LONG.
                    Toast.makeText(context,"Gracias",1).show();
                }


            }
        });
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * Closing videos 1 to 4 shows "Video n/5", increments the count and loads the next video.
     * After video 5 the count starts again at 1.
     */
    @Override
    public void onRewardedVideoAdClosed() {

        // Up to five videos are shown in a row; the count starts again afterwards
        if (videoCount == 5) {
            Toast.makeText(this, "Muchas Gracias! \uD83D\uDE01", Toast.LENGTH_LONG).show();
            videoCount = 1;
        } else {
            Toast.makeText(this, "Video " + videoCount + "/5 \uD83D\uDE01", Toast.LENGTH_LONG).show();
            videoCount++;
            loadRewardedVideo();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Any load failure, even partway through a run, only shows this toast. videoCount is left
        // unchanged, so the next tap resumes at the same number.
        Toast.makeText(this, "Temporalmente no tenemos videos, utiliza otra forma.", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (rewardedVideoAd.isLoaded()) {
            // Because the video is shown from the load callback, it starts without a second tap
            // once loading ends.
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    /**
     * Like the other two handlers, it takes the clicked View only to match the click-handler
     * signature and ignores it.
     */
    public void lanzarVideo(View view){
        loadRewardedVideo();
    }

    public void lanzarInt(View view){
        loadInterstitial();
    }

    public void lanzarPaypal(View view){
        Intent i = new Intent(this, DonacionesActivity.class);
        this.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apoya);

        MobileAds.initialize(this, AppUtils.readEncryptedPref("1", this));
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.apoyanos);

        // The run must start at 1 so that the first close shows "Video 1/5".
        videoCount = 1;
        context = this;




    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }




}
