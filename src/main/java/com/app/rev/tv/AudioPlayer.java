/*
 * Plays one audio stream passed in through the intent extras, with a banner ad and a rewarded
 * video that is requested at startup and shown as soon as it loads. onCreate reads the extras and
 * builds an ExoPlayer with adaptive track selection. It then picks an HLS source or a plain
 * extractor source from the end of the stream address and starts playback through lanzarVideo.
 * Player state changes drive the buffering spinner. A player error reports the channel to the
 * server's log endpoint and shows a dialog whose button closes the screen, and onDestroy releases
 * the player and the rewarded ad.
 */
package com.app.rev.tv;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.rev.tv.utils.AesCrypto;
import com.app.rev.tv.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.iid.FirebaseInstanceId;

public class AudioPlayer extends AppCompatActivity implements ExoPlayer.EventListener, RewardedVideoAdListener {

    /**
     * Address of the stream to play, taken from the "url" extra. Its last two characters decide
     * the source type.
     */
    private String streamUrl = "";
    private String streamSuffix;
    SharedPreferences preferences;
    private String category;
    private String channelId;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Set to true by onRewarded, reset to false in onCreate before the video is requested, and
     * read when the video closes.
     */
    private boolean rewarded;
    private SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;
    private Handler handler;
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory;
    ImageView radioImage;
    TextView nameView;
    private ProgressBar progressBar;

    private void loadRewardedVideo() {

        // The ad unit id is read through AppUtils. The video is shown from onRewardedVideoAdLoaded
        // once it loads, with no user action.
        rewardedVideoAd.loadAd(AppUtils.readEncryptedPref("4", this), new AdRequest.Builder().build());
    }

    /**
     * One source is expected to be non-null; if both are given, the HLS one is used. The listener
     * is registered before preparing, so state changes while preparing reach onPlayerStateChanged.
     */
    public void lanzarVideo(HlsMediaSource hlsMediaSource, MediaSource mediaSource) {
        player.addListener(this);
        if (hlsMediaSource != null) {
            player.prepare(hlsMediaSource);
        } else {
            player.prepare(mediaSource);
        }
        playerView.requestFocus();
        // Playback starts by itself once the source is prepared and enough has buffered.
        player.setPlayWhenReady(true);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

        // Marks the reward so that the close callback skips its missed-chance toast.
        rewarded = true;
        Toast.makeText(this, "Muchas Gracias! \uD83D\uDE01", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Closing the video before onRewarded fires, for example by leaving it early, leaves
        // rewarded false and shows the missed-chance toast.
        if (!rewarded) {
            Toast.makeText(this, "\uD83D\uDE1E Perdiste la opotunidad de apoyarnos \uD83D\uDE1E", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player_radio);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        progressBar = (ProgressBar) findViewById(R.id.dialog);
        channelId = getIntent().getStringExtra("id");
        // category stays null when the "ta" extra is absent. It is used only in the error report
        // URL.
        if (getIntent().getStringExtra("ta") != null) {
            category = getIntent().getStringExtra("ta");
        }


        streamUrl = getIntent().getStringExtra("url");

        System.out.println("LA URI ES;: " + streamUrl);

        // Full screen hides the status bar while the player layout is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        MobileAds.initialize(this, AppUtils.readEncryptedPref("1", this));
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        rewarded = false;
        // The listener is set before loading so that the loaded, reward and close callbacks reach
        // this activity.
        loadRewardedVideo();


        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        handler = new Handler();
        // One bandwidth meter feeds adaptive track selection. A second one goes to the data source
        // factory, which builds the data sources for whichever media source is chosen below.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(this,trackSelector,new DefaultLoadControl());
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        playerView.setPlayer(player);
        DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter();
        dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "Exo2"), bandwidthMeterA);
        extractorsFactory = new DefaultExtractorsFactory();

        // Streams whose address ends in "u8" or "3u" (m3u8 / m3u) are played as HLS
        streamSuffix = streamUrl.substring(streamUrl.length() - 2, streamUrl.length());
        streamSuffix = streamSuffix.toLowerCase();
        // Examples: "live.M3U8" gives "u8" after lowercasing and plays as HLS. "radio.mp3" gives
        // "p3" and goes to the extractor source, which picks a container format from the default
        // extractors.
        if (streamSuffix.equals("u8") || streamSuffix.equals("3u")) {
            HlsMediaSource hlsMediaSource = new HlsMediaSource(
                    Uri.parse(streamUrl), dataSourceFactory, handler, null);
            lanzarVideo(hlsMediaSource, null);
        } else {
            MediaSource mediaSource = new ExtractorMediaSource(
                    Uri.parse(streamUrl), dataSourceFactory, extractorsFactory, handler, null);
            lanzarVideo(null, mediaSource);
        }


        radioImage = (ImageView) findViewById(R.id.imgRadio);
        nameView =  (TextView) findViewById(R.id.nombreRadio);
        // The name and image extras only fill the display. Glide caches the image on disk in both
        // its original and resized forms and scales it to fit the view.
        nameView.setText(getIntent().getStringExtra("nombre"));
        String url = getIntent().getStringExtra("img");
        Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .into(radioImage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing frees the decoder and network resources, and the player cannot be used after
        // this.
        player.release();
        rewardedVideoAd.destroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only the buffering state shows the spinner; idle, ready and ended all hide it.
        if(playbackState == SimpleExoPlayer.STATE_BUFFERING){
            progressBar.setVisibility(View.VISIBLE);
        }else{
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onPositionDiscontinuity(int value) {

    }

    @Override
    public void onLoadingChanged(boolean flag) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        String contenido = FirebaseInstanceId.getInstance().getToken();
        // The device's messaging token is encrypted with the secretK string resource and sent as
        // tk, together with the channel id and category. tp is always 3 here.
        String tk = AesCrypto.encrypt(getString(R.string.secretK), contenido).getText();
        String ip = preferences.getString("IP", "no");
        RequestQueue r = Volley.newRequestQueue(this);


        // Reports the failed channel to the server
        String url = getString(R.string.urlServer)+"log.php?ch="+channelId+"&ches="+category+"&tk="+tk+"&tp=3";


        StringRequest stringRequest = new StringRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("llego respuesta");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("no llego respuesta");
                    }
                }
        );
        // Both callbacks only print, and the dialog below is shown without waiting for the log
        // request to finish.
        r.add(stringRequest);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error!");
        builder.setMessage("Verifica tu conexión a internet.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
                // Because the button both dismisses the dialog and finishes the activity, any
                // player error ends the screen once the user taps OK, and onDestroy then releases
                // the player.
                finish();
            }
        });
        AlertDialog alert1 = builder.create();
        alert1.show();
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean b) {

    }

    @Override
    public void onRepeatModeChanged(int i) {

    }
}
