/*
 * Plays a list of stream entries one after another with ExoPlayer, moving to the next entry
 * whenever the player reports an error. Entries come from the intent extra "links" and are split
 * on "¿". playChannel picks the entry at channelIndex. playUrl either plays it directly or first
 * fetches a JSON descriptor off the UI thread, and every path ends in lanzarVideo, which prepares
 * the one shared static player. The static player, view, handler, context, dialog and list are all
 * set in onCreate and must exist before any static play method runs. Around playback the activity
 * also runs banner and rewarded ads, a two-tab pager, fullscreen handling and a cast button.
 */
package com.app.rev.tv;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.rev.tv.adapter.FragmentTabAdapter;
import com.app.rev.tv.fragments.EventDetailFragment;
import com.app.rev.tv.fragments.EventOptionsFragment;
import com.app.rev.tv.utils.AesCrypto;
import com.app.rev.tv.utils.AppUtils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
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
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

import org.json.JSONArray;
import org.json.JSONObject;

public class TvPlayerEvento extends android.support.v7.app.AppCompatActivity implements Response.ErrorListener, Response.Listener<JSONObject>, ExoPlayer.EventListener, RewardedVideoAdListener {
    SharedPreferences preferences;
    /**
     * Controls whether the cast button may hand currentUrl to another app. playUrl sets it to
     * false for descriptor urls and to true for direct ones, and playWithHeaders leaves it as it
     * is.
     */
    static boolean castAvailable = true;
    /**
     * Position in links of the entry being tried. onCreate resets it to 0, because the static
     * value outlives earlier instances of this activity. onPlayerError advances it, and the
     * loading message shows it 1-based.
     */
    static int channelIndex;
    private String streamUrl;
    private String channelId = "";

    private String userAgent;
    private FrameLayout fullscreenButton;
    private ImageView fullscreenIcon;
    private Dialog fullscreenDialog;
    private boolean isFullscreen = false;
    /**
     * Keys under which onCreate reads the resume window, position and fullscreen flag from the
     * saved state bundle.
     */
    private final String resumeWindowKey = "resumeWindow";
    private final String resumePositionKey = "resumePosition";
    private final String fullscreenKey = "playerFullscreen";
    private int resumeWindowIndex;
    private long resumePosition;

    private ProgressBar bufferingProgress;
    View decorView;
    private Spinner channelSpinner;
    private AdView bannerAd;
    // Lista de URLs
    public static ArrayList<String> links;
    private RewardedVideoAd rewardedAd;
    private boolean started;
    /**
     * Channel list from the intent extra "canales", passed unchanged to the options tab.
     */
    private ArrayList<Channel> serializedChannels;
    private String refUrl;
    private String authToken;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    AdRequest adRequest;
    /**
     * Built in onCreate with the final user agent. setHeaders adds request properties to this
     * factory, while playUrl and playWithHeaders build their own local factories.
     */
    static DefaultHttpDataSourceFactory dataSourceFactory;
    private DataSource.Factory httpDataSourceFactory;
    private ExtractorsFactory extractorsFactory;
    /**
     * The single player used by every static play method. It is created in onCreate and released
     * in onDestroy.
     */
    private static SimpleExoPlayer simpleExoPlayer;
    /**
     * The last direct url passed to playUrl, which the cast button opens.
     */
    static String currentUrl;
    /**
     * Created in onCreate on the UI thread. playFromJson posts back through it, and HLS sources
     * deliver their events on it.
     */
    private static Handler mainHandler;
    /**
     * Holds this activity. lanzarVideo casts it to Player.EventListener, so it must be a
     * TvPlayerEvento instance.
     */
    private static Context appContext;
    private static SimpleExoPlayerView playerView;
    /**
     * Shown while the player buffers. updateLoadingMessage sets its text, and onCreate creates it
     * before playback starts because the player callbacks use it.
     */
    static ProgressDialog loadingDialog;
    /**
     * Set by onRewarded and read when the rewarded ad closes. Only onCreate resets it.
     */
    boolean rewardGranted;
    /**
     * Delay in milliseconds before the system bars are hidden again after the user brings them
     * back.
     */
    int hideUiDelayMs = 3000;

    /**
     * Channels parsed by onResponse. Their names fill the spinner.
     */
    private ArrayList<Channel> channelItems;



    private String lastUrl = "";

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean enabled) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // State 2 is ExoPlayer's buffering state. Every other state, including ready, ended and
        // idle, hides the progress bar and dismisses the dialog.
        if(playbackState == 2) {
            bufferingProgress.setVisibility(View.VISIBLE);
            loadingDialog.show();
        } else {
            bufferingProgress.setVisibility(View.INVISIBLE);
            loadingDialog.dismiss();
        }
    }



    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    /**
     * Loads a banner into the adView in the layout, using a default request that is also kept in
     * adRequest.
     */
    private void loadBannerAd() {
        bannerAd = (AdView) findViewById(R.id.adView);
        // Create an ad request.
        adRequest = new AdRequest.Builder().build();
        // Start loading the ad
        bannerAd.loadAd(adRequest);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    /**
     * Falls back through the entries. The failed entry is logged, the index moves on, and the next
     * entry is tried. Once the last entry has failed, a dialog closes the activity. For example,
     * with 3 links an error on entry 2 makes channelIndex 3, which is not below 3, so the dialog
     * is shown.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Must run before the increment, because sendPlaybackLog copies channelIndex to pick the
        // entry it reports.
        sendPlaybackLog(this);
        channelIndex++;
        updateLoadingMessage();
        if(channelIndex < links.size()) {
            System.out.println("valor de I: " + channelIndex);
            // With link and ua both null, playChannel takes the entry at channelIndex from links.
            playChannel(channelIndex,null,null, null,null);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error!");
            builder.setMessage("Intenta reproducir el canal desde el apartado de Televisión");
            builder.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });

            // Pressing OK dismisses the dialog and finishes the activity, so playback is not
            // retried after the last entry fails.
            builder.create().show();
        }

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }


    /**
     * Volley errors are ignored, so the spinner stays empty when the channel request fails.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }


    /**
     * Turns each element of "tvCanales" into a Channel, then fills the spinner. optString yields
     * an empty string for a missing key, so absent fields do not stop parsing.
     */
    @Override
    public void onResponse(JSONObject response) {

            JSONArray canales = response.optJSONArray("tvCanales");

            try {
                for (int i = 0; i < canales.length(); i++) {

                    Channel canal = new Channel();

                    JSONObject canalObject = canales.getJSONObject(i);

                    canal.setName(canalObject.optString("nombre"));
                    canal.setUri(canalObject.optString("uri"));
                    canal.setImage(canalObject.optString("img"));
                    canal.setGenre(canalObject.optString("nombregenero"));
                    canal.setId(canalObject.optString("id"));
                    channelItems.add(canal);
                }

                // Runs only after the whole array is parsed. An exception inside the loop leaves
                // channelItems partly filled and the spinner unchanged.
                populateChannelSpinner();
            } catch (Exception e) {

            }

    }

    /**
     * Blocking GET that returns the body as one string with the line breaks dropped. It returns
     * null when there is no active connected network or when the request throws. The network state
     * is read on the calling thread before the worker starts.
     */
    public static String downloadText(String url) {
        ConnectivityManager connMgr = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();


        Callable<String> sendRequest = new Callable<String>() {
            @Override
            public String call() {
                String line;
                if (networkInfo != null && networkInfo.isAvailable()
                        && networkInfo.isConnected()) {
                    StringBuilder result2 = new StringBuilder();
                    URL urlO;
                    HttpURLConnection urlConnection = null;
                    try {
                        urlO = new URL(url);
                        urlConnection = (HttpURLConnection) urlO
                                .openConnection();
                        urlConnection
                                .setRequestProperty("Dalvik", "Android-device");
                        urlConnection.setReadTimeout(15000);
                        urlConnection.setConnectTimeout(15000);
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setRequestProperty("Content-type", "application/json");
                        urlConnection.connect();

                        // Any status other than 200 leaves the builder empty, so an empty string
                        // is returned instead of null.
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream is = new BufferedInputStream(
                                    urlConnection.getInputStream());
                            BufferedReader br = new BufferedReader(
                                    new InputStreamReader(is));

                            while ((line = br.readLine()) != null)
                                result2.append(line);
                            br.close();
                        }

                        return result2.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }

                }
                return null;
            }
        };

        // The request runs on a new thread, but get() waits for it, so the caller blocks for up to
        // both 15-second timeouts. playFromJson therefore calls this method from a worker thread.
        RunnableFuture<String> futureRun = new FutureTask<>(sendRequest);
        new Thread(futureRun).start();

        try {
            return futureRun.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Plays either a list entry or explicit stream data. For example, the entry "u¿agent¿12"
     * splits into ["u", "agent", "12"] and calls playUrl("u", "agent"). Passing a link or a ua
     * skips the list and goes to playWithHeaders with the header lists.
     */
    public static void playChannel(int index, String link, String ua, ArrayList<String> nombresHeaders, ArrayList<String> valoresHeaders) {
        System.out.println("entro a busca link");
        // Only when both link and ua are null is the list path taken. A null links list makes the
        // call do nothing.
        if (link == null && ua == null) {
            if(links!=null) {

                try {
                    // Formato del enlace: url¿userAgent¿idCanal
                    String[] chaItems = links.get(index).split("¿");
                    System.out.println("Los parametros son: " + chaItems[0] + " - " + chaItems[1]);
                    // The third field, the channel id, is used only by sendPlaybackLog.
                    playUrl(chaItems[0], chaItems[1]);
                } catch (Exception e) {
                    // A bad index or an entry without a "¿" lands here: it is printed, nothing
                    // plays, and channelIndex stays unchanged.
                    e.printStackTrace();
                    System.out.println("la excepcion es: " + e.getMessage());
                }
            }
        } else {
            System.out.println("entro a reproducir canal con otros datos");
            playWithHeaders(link,ua,nombresHeaders,valoresHeaders);

        }
    }

    /**
     * A url containing "pastebin" is treated as a JSON descriptor rather than a stream. Cast is
     * turned off for it, so currentUrl keeps its previous value; a plain url turns it on again.
     */
    private static void playUrl(String url, String ua) {
        // The substring check matches anywhere in the url, not only in the host name.
        if(url.contains("pastebin")) {
            castAvailable = false;
            playFromJson(url);
        } else {
            castAvailable = true;
            currentUrl = url;
            System.out.println("link: " + url + "ua: " + ua);

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            DefaultDataSourceFactory m = new DefaultDataSourceFactory(appContext, Util.getUserAgent(appContext, ua), bandwidthMeter);
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

            // The last two characters, lowercased, pick the source type. Endings such as .ts,
            // .aac, .mp4, .mkv and .mp3 give "ts", "ac", "p4", "kv" and "p3" and use a progressive
            // extractor source. Anything else, such as ".m3u8" ending in "u8", is treated as HLS.
            String ext = url.substring(url.length() - 2, url.length());
            ext = ext.toLowerCase();


            // This local factory sends ua as the user agent and carries none of the headers set on
            // the static factory.
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(ua);
            if(ext.equals("ts")||ext.equals("ac")||ext.equals("p4")||ext.equals("kv")||ext.equals("p3")) {
                System.out.println("Creo un mediasource");

                extractorsFactory = new DefaultExtractorsFactory();
                MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(url),dataSourceFactory, extractorsFactory,null,null);
                lanzarVideo(null,mediaSource);

            } else {
                System.out.println("creo un hlsmediasource");
                Uri u = Uri.parse(url);
                // The HLS source gets mainHandler with a null listener, so its events go nowhere
                // beyond the player.
                HlsMediaSource hlsMediaSource = new HlsMediaSource( u, dataSourceFactory, mainHandler, null);
                lanzarVideo(hlsMediaSource,null);
            }
        }
    }

    /**
     * Pairs names and values by index, so the values list must be at least as long as the names
     * list. The headers are added to the static factory built in onCreate.
     */
    public static void setHeaders(ArrayList<String> nombresHeaders, ArrayList<String> valoresHeaders) {
        for(int i=0; i<nombresHeaders.size(); i++) {
            dataSourceFactory.setDefaultRequestProperty(nombresHeaders.get(i), valoresHeaders.get(i));
        }
    }

    /**
     * Downloads a JSON object with "link", "headers" and "UserAgent" on a worker thread and plays
     * its link on the UI thread. Any download or parse failure, including a null body, is logged
     * and nothing plays. This path does not advance channelIndex.
     */
    private static void playFromJson(final String url) {
        // The download waits for the network, so it runs off the UI thread, and the stream is
        // played back on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String txt = downloadText(url);
                    System.out.println("los datos son " + txt);
                    // A null body from downloadText makes this constructor throw, which the catch
                    // below logs.
                    JSONObject responseObject = new JSONObject(txt);
                    String url2 = responseObject.getString("link");
                    String headers = responseObject.getString("headers");
                    String ua = responseObject.getString("UserAgent");


                    Log.d("AutoUpdate", "Datos obtenidos con éxito");

                    // The headers string is a flat comma list of alternating names and values. For
                    // example, "A,1,B,2" gives names [A, B] and values [1, 2]. Even positions are
                    // names and odd positions are values.
                    String[] headersArray = headers.split(",");
                    ArrayList<String> nombresHeaders = new ArrayList<>();
                    ArrayList<String> valoresHeaders  = new ArrayList<>();

                    for(int i=0; i<headersArray.length; i++) {
                        if(i%2==1) {
                            valoresHeaders.add(headersArray[i]);
                        } else {
                            nombresHeaders.add(headersArray[i]);
                        }
                    }
                    // Player calls must happen on the thread that created the player, so playback
                    // is posted back to the UI thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playWithHeaders(url2,ua,nombresHeaders,valoresHeaders);
                        }
                    });
                } catch (Exception e) {
                    Log.e("AutoUpdate", "Ha habido un error con el JSON", e);
                }
            }
        }).start();
    }

    /**
     * Same source choice as playUrl's direct branch, but each header pair is added to a fresh
     * factory, and currentUrl and castAvailable are not touched. A link shorter than two
     * characters or mismatched header lists throw, the exception is printed, and nothing plays.
     */
    private static void playWithHeaders(String link, String ua, ArrayList<String> nombresHeaders, ArrayList<String> valoresHeaders) {
        System.out.println("link: " + link + "ua: " + ua);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory m = new DefaultDataSourceFactory(appContext, Util.getUserAgent(appContext, ua), bandwidthMeter);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        try {
            String ext = link.substring(link.length() - 2, link.length());

            ext = ext.toLowerCase();

            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(ua);
            // Name i is paired with value i, so a missing value throws into the catch below before
            // any source is built.
            for(int i=0; i<nombresHeaders.size(); i++) {
                dataSourceFactory.setDefaultRequestProperty(nombresHeaders.get(i), valoresHeaders.get(i));
            }

            if(ext.equals("ts")||ext.equals("ac")||ext.equals("p4")||ext.equals("kv")||ext.equals("p3")) {
                System.out.println("Creo un mediasource");

                extractorsFactory = new DefaultExtractorsFactory();
                MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(link),dataSourceFactory, extractorsFactory,null,null);
                lanzarVideo(null,mediaSource);

            } else {
                System.out.println("creo un hlsmediasource");
                Uri u = Uri.parse(link);
                HlsMediaSource hlsMediaSource = new HlsMediaSource( u, dataSourceFactory, mainHandler, null);
                lanzarVideo(hlsMediaSource,null);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Only moves the index that the next fallback continues from. It does not start playback.
     */
    public static void setChannelIndex(int index) {
        channelIndex = index;
    }

    public static ArrayList<String> getLinks() {
        return links;
    }

    /**
     * Exactly one source is expected to be non-null. The HLS source is used when both are given.
     * The activity is registered as listener before prepare so buffering and error callbacks reach
     * it.
     */
    public static void lanzarVideo(HlsMediaSource hlsMediaSource, MediaSource mediaSource) {
        simpleExoPlayer.addListener((Player.EventListener)appContext);
        if(hlsMediaSource!=null) {
            simpleExoPlayer.prepare(hlsMediaSource);
        } else {
            simpleExoPlayer.prepare(mediaSource);
        }
        System.out.println("el player es" + simpleExoPlayer.toString());
        playerView.requestFocus();
        // Playback starts as soon as the source is ready. Until then the buffering state shows the
        // loading dialog.
        simpleExoPlayer.setPlayWhenReady(true);
    }

    /**
     * For example, channelIndex 0 with 3 links gives "Cargando señal 1/3". An empty list gives the
     * plain text. links must not be null here.
     */
    public static void updateLoadingMessage() {
        if(links.size()>0) {
            loadingDialog.setMessage("Cargando señal " + (channelIndex+1)+"/"+links.size());
        } else {
            loadingDialog.setMessage("Cargando señal");
        }
    }

    /**
     * Builds the spinner items from channel names in list order, so spinner position i matches
     * channelItems index i.
     */
    private void populateChannelSpinner() {
        ArrayList<String> listaCanales = new ArrayList<>();

        System.out.println("La lista de canales tiene: " + channelItems.size());

        for(int i = 0; i < channelItems.size(); i++) {
            listaCanales.add(channelItems.get(i).getName());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, R.layout.spinner_item, listaCanales);

        channelSpinner.setAdapter(adapter);
    }

    /**
     * The dialog's own back handling first moves the player back out of fullscreen, then lets
     * super cancel the dialog as usual.
     */
    private void createFullscreenDialog() {
        fullscreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (isFullscreen){
                    exitFullscreen();
                }
                super.onBackPressed();
            }
        };
    }

    /**
     * Hides the bars, forces landscape and moves the player view into the dialog.
     */
    private void enterFullscreen() {
        // Add player to full screen dialog
        hideSystemUi();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenIcon.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(
                this, R.drawable.ic_fullscreen_skrink));
        // The flag is set before show, so a back press in the dialog always sees fullscreen as
        // active.
        isFullscreen = true;
        fullscreenDialog.show();
    }

    /**
     * Reverses enterFullscreen: the player goes back into main_media_frame, and the orientation
     * follows the sensor again.
     */
    private void exitFullscreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        ((FrameLayout) findViewById(R.id.main_media_frame)).addView(playerView);
        isFullscreen = false;
        fullscreenDialog.dismiss();

        fullscreenIcon.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_expand));
    }

    /**
     * Looks up the fullscreen and cast controls inside the player's custom controller, so
     * playerView must already be found. onCreate calls this before attaching the player.
     */
    private void setupPlayerControls() {
        PlaybackControlView playbackControlView = ((PlaybackControlView)
                playerView.findViewById((R.id.exo_controller)));
        fullscreenIcon = playbackControlView.findViewById(R.id.exo_fullscreen_icon);
        fullscreenButton = playbackControlView.findViewById(R.id.exo_fullscreen_button);
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFullscreen){
                    enterFullscreen();
                } else{
                    exitFullscreen();
                }
            }
        });
        ImageView cast = (ImageView) playbackControlView.findViewById(R.id.cast);
        cast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(castAvailable) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(currentUrl),"video/*");
                    startActivity(intent);
                } else {
                    Toast.makeText(appContext,"No disponible para Cast",Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    private void loadRewardedAd() {
        // The ad unit id passed to loadAd is read with AppUtils.readEncryptedPref.
        rewardedAd.loadAd(AppUtils.readEncryptedPref("4",this), new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem reward) {
        rewardGranted = true;
        Toast.makeText(this, "Muchas Gracias! 😁", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The ad is shown as soon as it has loaded, so it appears while the stream starts.
        if(rewardedAd.isLoaded()) {
            rewardedAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i){

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A toast is shown only when the ad closes without onRewarded having fired in this
        // activity's lifetime.
        if(!rewardGranted) {
            Toast.makeText(this, "😞 Perdiste la opotunidad de apoyarnos 😞", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Immersive fullscreen: the layout flags keep content from jumping, and the hide flags remove
     * the status and navigation bars until the user swipes.
     */
    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the nav bar and status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Keep the app content focusable when the system bars are hidden.
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Keeps the layout flags so the bars return over the content without resizing it.
     */
    private void showSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the bars again whenever the window regains focus, for example after a dialog
        // closes.
        if (hasFocus) {
            hideSystemUi();
        }
    }
    /**
     * Reports the entry at channelIndex to the server's log.php. The request runs on its own
     * thread and nothing waits for its reply, so the UI thread is not held by the network. The
     * token is the app instance id encrypted with the secretK resource. The third field of the
     * current entry must exist, or the request throws and nothing is sent.
     */
    public void sendPlaybackLog(Context con) {
        //Auth
        String iid = FirebaseInstanceId.getInstance().getToken();
        // The token sent with the log is the instance id encrypted with this string resource as
        // key.
        String txtKr = getResources().getString(R.string.secretK);
        String txtEnc = AesCrypto.encrypt(txtKr,iid).getText();

        ConnectivityManager connMgr = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // The entry is taken now, before the caller moves channelIndex on.
        final int index = channelIndex;
        Callable<String> sendRequest = new Callable<String>() {
            @Override
            public String call() {

                String line;

                if (networkInfo != null && networkInfo.isAvailable()
                        && networkInfo.isConnected()) {
                    StringBuilder result2 = new StringBuilder();
                    URL urlO;
                    HttpURLConnection urlConnection = null;
                    try {
                        // channelId is printed only and is not part of the request.
                        System.out.println("El ide es " + channelId);
                        System.out.println("revisar: " + links.get(index).split("¿")[2]);

                        // For example, with authToken "T" and index 0, the parameter reads
                        // "ches=T1": the 1-based index is appended directly to the token.
                        urlO = new URL(getString(R.string.urlServer)+"log.php?ch="
                                + links.get(index).split("¿")[2]
                                + "&ches=" + authToken + (index+1)
                                + "&tk="+txtEnc+"&tp=4");
                        urlConnection = (HttpURLConnection) urlO
                                .openConnection();
                        urlConnection
                                .setRequestProperty("User-Agent", "Android-device");
                        urlConnection.setReadTimeout(15000);
                        urlConnection.setConnectTimeout(15000);
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setRequestProperty("Content-type", "application/json");
                        urlConnection.connect();

                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream is = new BufferedInputStream(
                                    urlConnection.getInputStream());
                            BufferedReader br = new BufferedReader(
                                    new InputStreamReader(is));

                            while ((line = br.readLine()) != null)
                                result2.append(line);
                            br.close();
                        }

                        return result2.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }

                }
                return null;
            }
        };

        RunnableFuture<String> futureRun = new FutureTask<>(sendRequest);
        // The future is never read, so the reply and any failure are dropped.
        new Thread(futureRun).start();
    }


    /**
     * Builds two tabs. The details tab gets url_ref and the options tab gets the channel list. The
     * adapter is set on the pager only after both fragments are added.
     */
    void setupViewPager() {

        EventDetailFragment almacenFragment = new EventDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url_ref",refUrl);
        almacenFragment.setArguments(bundle);
        pagerAdapter.addFragment(almacenFragment, "Detalles");
        EventOptionsFragment cuentaFragment = new EventOptionsFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("canales",serializedChannels);
        cuentaFragment.setArguments(bundle2);
        pagerAdapter.addFragment(cuentaFragment, "Opciones");
        viewPager.setAdapter(pagerAdapter);

    }

    /**
     * Order matters here: static fields are set, intent extras are read, the dialog, handler and
     * player are built, and only then does playback start, because the play methods and callbacks
     * depend on all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_evento);
        // Set early because the rest of onCreate reads the static context.
        appContext = this;

        // Ads are initialized with an app id read through AppUtils.readEncryptedPref.
        MobileAds.initialize(this,
                AppUtils.readEncryptedPref("1",this));

        loadBannerAd();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Datos generales de los canales
        links = new ArrayList<>(); // Lista de Links
        // Links are reset before the intent is read, so a missing "links" extra leaves an empty
        // list instead of the previous activity's list.
        rewardGranted = false;


        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);


        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.container_serieDetalle);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_serieDetalle);
        tabLayout.setupWithViewPager(viewPager);


        // Default user agent, replaced below by the intent extra "ua" if one is present.
        userAgent = "VLC / 3.0.0-git LibVLC / 3.0.0-git";


        // Datos principales del player
        appContext = this;
        bufferingProgress = findViewById(R.id.dialog);
        // Restores the resume fields from a saved state. Nothing else in this class reads them.
        if (savedInstanceState!=null){
            resumeWindowIndex = savedInstanceState.getInt(resumeWindowKey);
            resumePosition = savedInstanceState.getLong(resumePositionKey);
            isFullscreen = savedInstanceState.getBoolean(fullscreenKey);
        }

        if (getIntent().getStringExtra("id")!=null){
            channelId = getIntent().getStringExtra("id");
        }
        if (getIntent().getStringExtra("url")!=null){
            streamUrl = getIntent().getStringExtra("url");
        }

        if (getIntent().getStringArrayListExtra("links")!=null){
            links = getIntent().getStringArrayListExtra("links");
        }

        if (getIntent().getStringArrayListExtra("canales")!=null){
            serializedChannels = (ArrayList<Channel>) getIntent().getSerializableExtra("canales");
        }

        if (getIntent().getStringExtra("url_ref")!=null){
            refUrl = getIntent().getStringExtra("url_ref");
        }

        if(getIntent().getStringExtra("ta")!=null) {
            authToken = getIntent().getStringExtra("ta");
        }
        if (getIntent().getStringExtra("ua")!=null){
            userAgent = getIntent().getStringExtra("ua");
        }

        // Built after the "ua" extra is read, so it uses the final user agent.
        dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);


        setupViewPager();

        started = false;
        // Reset here because the static index would otherwise continue from a previous instance.
        channelIndex = 0;

        //Diálogo de Carga
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Runs after links is set, so the list is never null here.
        updateLoadingMessage();

        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Created on the UI thread, so posts through it run on the thread that owns the player.
        mainHandler = new Handler();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        // Adaptive track selection picks among HLS variants using the bandwidth meter's estimates.
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector, new DefaultLoadControl());


        // Find shared view
        playerView = findViewById(R.id.player_view_evento);

        // Additional code for controls for fullscreen...

        createFullscreenDialog();
        setupPlayerControls();
        // Finish attaching the player.
        playerView.setPlayer(simpleExoPlayer);



        DefaultBandwidthMeter bandwidthMeter2 = new DefaultBandwidthMeter();
        httpDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, userAgent), bandwidthMeter2);
        extractorsFactory = new DefaultExtractorsFactory();

        // A direct "url" extra takes precedence. Otherwise the first list entry is played, and
        // errors then walk the rest of the list.
        if(streamUrl!=null) {
            playUrl(streamUrl, userAgent);
        } else {
            playChannel(0,null,null, null,null);
        }


        loadRewardedAd();

        // Hide layout on fullscreen
        decorView = getWindow().getDecorView();

        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When the fullscreen flag is cleared, meaning the bars are back, they stay
                // visible for hideUiDelayMs and are then hidden again.
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0){
                    showSystemUi();
                    new Handler().postDelayed(	new Runnable() {
                        @Override
                        public void run() {
                            hideSystemUi();
                        }
                    },hideUiDelayMs);
                } else {
                    hideSystemUi();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release player
        simpleExoPlayer.release();
        rewardedAd.destroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(simpleExoPlayer!=null) {
            // Pauses playback without releasing the player, so onResume can continue from the same
            // position.
            simpleExoPlayer.setPlayWhenReady(false);
        }
        rewardedAd.pause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(simpleExoPlayer!=null) {
            simpleExoPlayer.setPlayWhenReady(true);
        }
        rewardedAd.resume(this);
    }
}
