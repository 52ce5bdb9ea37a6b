/*
 * Full-screen ExoPlayer screen that plays links passed in the intent and tries the next one on
 * each playback error. After that it requests an encrypted alternative link, and it shows a web
 * page once that also fails. playUrl starts all playback: it either plays a link directly or first
 * fetches JSON carrying the link, headers and user agent. The fields link, userAgent, contador,
 * verifica and iterator are shared by Volley, player and worker-thread callbacks, which touch the
 * player only on the UI thread. A button loads the channel list once, trying three servers in
 * turn, and shows it in a dialog. A rewarded ad shows as soon as it loads.
 */
package com.app.rev;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.rev.tv.Channel;
import com.app.rev.tv.R;
import com.app.rev.tv.adapter.ChannelAdapter;
import com.app.rev.tv.res.ViewIds;
import com.app.rev.tv.utils.AesCrypto;
import com.app.rev.tv.utils.AppUtils;
import com.app.rev.tv.utils.GetContents;
import com.app.rev.tv.utils.GetContents2;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlayerKotlinActivity extends AppCompatActivity implements Response.ErrorListener, Response.Listener<JSONObject>, Player.EventListener, RewardedVideoAdListener {

    /**
     * Created lazily by the first playUrl call, reused for every later link, and released only in
     * onDestroy.
     */
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Rebuilt by every mostrarCanales call, so each press of the channel button opens a new
     * dialog.
     */
    private Dialog nuevoDialog;
    /**
     * Index into next of the link to play when the current stream ends; it advances only after
     * that link's address has been fetched.
     */
    private int iterator;
    /**
     * Flipped by each aspect-button press; true selects variosAspectos[1] and false selects
     * variosAspectos[0].
     */
    private boolean indexCambio;
    /**
     * Index into arregloServers for the channel-list request; it is advanced on each error and
     * reset to 0 after the third.
     */
    private int indexServer;
    /**
     * Playback errors counted in the current round; before verifica it indexes canales, after it
     * it only counts retries, and it is reset to 0 when the alternative link is requested.
     */
    private int contador;
    /**
     * Tried in order by loadChannels; onErrorResponse stops at index 3, which matches the length
     * of this array.
     */
    private final String[] arregloServers = new String[] {"https://s0.streamhost.example/ultron_wsapp","https://s1.streamhost.example/ultron_wsapp","https://s2.streamhost.example/ultron_wsapp"};
    /**
     * Volley queue for every request made here; onCreate creates it before the first playUrl.
     */
    private RequestQueue queue;
    /**
     * False makes the cast button show a toast instead of opening another app; it is set from the
     * intent and cleared when playUrl takes the fetch branch.
     */
    private boolean cast = true;
    /**
     * ip, tk and idch come from intent extras and go into requestStreamLink's query; each stays
     * empty when its extra is missing.
     */
    private String ip = "";
    private String tk = "";
    private String idch = "";
    /**
     * Current stream address, read by playUrl, fetchStreamLink, the cast button and the retry
     * logic, so assigning it is how callers choose what plays.
     */
    private String link = "";
    /**
     * Read each time a data source factory is built, so a change applies to the next source and
     * not to the one already playing.
     */
    private String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Safari/537.36";
    /**
     * Links to play in order after the current one ends, taken from the "siguiente" extra.
     */
    private ArrayList<String> next = new ArrayList<>();
    /**
     * Filled once by onResponse; while it is non-empty, loadChannels opens the dialog without a
     * new request.
     */
    private ArrayList<Channel> cambio_canales = new ArrayList<>();
    /**
     * Set once every link in canales has failed; after that, errors retry link and playUrl keeps
     * the current user agent.
     */
    private boolean verifica = false;
    /**
     * Set by onRewarded and read by onRewardedVideoAdClosed to decide whether to show the
     * missed-chance toast.
     */
    private boolean rewardGranted;
    /**
     * Resize modes passed to PlayerView.setResizeMode; toggleAspectRatio alternates between the
     * two entries.
     */
    private final Integer[] variosAspectos = new Integer[] {2, 3};
    /**
     * Milliseconds the revealed system bars stay visible before setupSystemUiListener hides them
     * again.
     */
    private final int delay = 3000;
    /**
     * Holds the bandwidth meter shared by the adaptive track selection and the segmented source
     * factory, so throughput measured while loading feeds the quality choice.
     */
    private final DefaultBandwidthMeter dataSourceFactory = new DefaultBandwidthMeter();
    /**
     * Links from the "links" extra; onCreate plays index 0 and onPlayerError walks through the
     * rest.
     */
    private ArrayList<String> canales = new ArrayList<>();
    /**
     * Backing map for findCachedViewById, created on its first call.
     */
    private HashMap<Integer, View> findViewCache;

    /**
     * Chooses the source type by the last path segment. A segment containing "mp3", "mp4" or "ts"
     * anywhere, case-sensitively, gets the plain source; anything else, including a link without
     * a path such as an empty one, gets the segmented one.
     */
    private final MediaSource createMediaSource2(Uri uri) {
        String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment == null || !StringsKt.contains(lastPathSegment, "mp3", false)
                && !StringsKt.contains(uri.getLastPathSegment(), "mp4", false)
                && !StringsKt.contains(uri.getLastPathSegment(), "ts", false)) {
            // Only the segmented source's factory gets the shared bandwidth meter; the plain
            // source's factory gets the user agent alone.
            return new HlsMediaSource.Factory(new DefaultHttpDataSourceFactory(userAgent, dataSourceFactory)).createMediaSource(uri);
        }
        return new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory(userAgent)).createMediaSource(uri);
    }

    /**
     * Builds a segmented source whose requests all carry the given headers as default request
     * properties, along with the current user agent. For "Referer,x,Origin,y" it sets Referer to x
     * and Origin to y. The split list must have an even count, because each pass reads items first
     * and first + 1.
     */
    private final MediaSource buildSegmentedSource(Uri uri, String headers) {
        DefaultHttpDataSourceFactory mediaSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
        // headers arrive as name,value pairs separated by commas
        List<String> splitted = StringsKt.split(headers, new String[]{","}, false, 0);
        // The progression visits even indices up to size - 1. For four items it runs 0..2 with
        // step 2, visiting 0 and 2.
        IntProgression indices = RangesKt.step(new IntRange(0, splitted.size() - 1), 2);
        int first = indices.getFirst();
        int last = indices.getLast();
        int step = indices.getStep();
        // The bounds check skips an empty progression, and the loop ends on equality because last
        // is already aligned to the step.
        if (step > 0 ? first <= last : first >= last) {
            while (true) {
                String headerName = splitted.get(first);
                String headerValue = splitted.get(first + 1);
                System.out.println("Ciclo: " + headerName + "-" + headerValue);
                mediaSourceFactory.setDefaultRequestProperty(splitted.get(first), splitted.get(first + 1));
                if (first == last) {
                    break;
                }
                first += step;
            }
        }
        HlsMediaSource mediaSource = new HlsMediaSource.Factory(mediaSourceFactory).createMediaSource(uri);
        return mediaSource;
    }

    /**
     * These static bridges give the anonymous listeners below a named route to the activity's
     * private fields and methods; each one forwards to the member it names.
     */
    public static final MediaSource buildSource(PlayerKotlinActivity activity, Uri uri, String s) {
        return activity.buildSegmentedSource(uri, s);
    }

    public static final void loadChannelList(PlayerKotlinActivity activity) {
        activity.loadChannels();
    }

    /**
     * Assigning link here changes what the cast button opens and what a later playUrl call without
     * "¿" plays.
     */
    public static final void setCurrentUrl(PlayerKotlinActivity activity, String s) {
        activity.link = s;
    }

    /**
     * Creates the player on first use, registers this activity as its listener and attaches it to
     * the view. It then starts playback of s or of this.link.
     */
    private final void playUrl(String s) {
        CharSequence charSequence;
        if (this.player == null) {
            AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(this.dataSourceFactory);
            this.player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this), new DefaultTrackSelector(factory), new DefaultLoadControl());
            SimpleExoPlayer exoPlayer = this.player;
            if (exoPlayer != null) {
                exoPlayer.addListener(this);
            }

            PlayerView view = this.playerView;
            if (view != null) {
                view.setPlayer(this.player);
            }
        }

        charSequence = s;
        // Such a link only locates JSON, so playback waits for fetchStreamLink. That method
        // requests this.link rather than s, so link must already hold the address. Casting is
        // turned off for it.
        if (StringsKt.contains(charSequence, "pastebin", false)) {
            this.cast = false;
            this.fetchStreamLink();
        } else {
            // A string without "¿" is not split. In that case this.link, not the argument s, is
            // what gets played, so callers set it first.
            if (StringsKt.contains(charSequence, "¿", false)) {
                // the link and its user agent are separated by "¿"
                if (!this.verifica) {
                    // Once verifica is set, the user agent from the first attempt is kept.
                    this.userAgent = StringsKt.split(charSequence, new String[]{"¿"}, false, 0).get(1);
                }

                // For "A¿B", A becomes link and B the user agent, the latter only before verifica;
                // any text after a second "¿" is dropped.
                this.link = StringsKt.split(charSequence, new String[]{"¿"}, false, 0).get(0);
                String message = "useragente: " + this.userAgent;
                System.out.println(message);
            }

            String message = "link por reproducir: " + this.link;
            System.out.println(message);
            // The user agent is read when the source is built below, so it must be set before this
            // point.
            Uri uri = Uri.parse(this.link);
            MediaSource mediaSource = this.createMediaSource2(uri);
            SimpleExoPlayer exoPlayer = this.player;
            if (exoPlayer != null) {
                // Playback is requested before prepare so it starts as soon as enough is buffered;
                // prepare replaces any previous source, so this also switches streams.
                exoPlayer.setPlayWhenReady(true);
            }

            exoPlayer = this.player;
            if (exoPlayer != null) {
                exoPlayer.prepare(mediaSource);
            }
        }

    }

    public static final void launchExternalPlayer(PlayerKotlinActivity activity) {
        activity.launchExternalPlayerIntent();
    }

    public static final void setUserAgent(PlayerKotlinActivity activity, String agent) {
        activity.userAgent = agent;
    }

    public static final String getCurrentUrl(PlayerKotlinActivity activity) {
        return activity.link;
    }

    public static final void playStream(PlayerKotlinActivity activity, String url) {
        activity.playUrl(url);
    }

    public static final String getUserAgent(PlayerKotlinActivity activity) {
        return activity.userAgent;
    }

    public static final SimpleExoPlayer getPlayer(PlayerKotlinActivity activity) {
        return activity.player;
    }

    public static final void showSystemBars(PlayerKotlinActivity activity) {
        activity.showSystemBarsNow();
    }

    public static final void hideSystemBars(PlayerKotlinActivity activity) {
        activity.hideSystemBarsNow();
    }

    /**
     * Each tap calls loadChannels, which either requests the list or reopens the dialog from
     * channels already loaded.
     */
    private final void setupChannelButton() {
        ((ImageView) this.findCachedViewById(ViewIds.btnCambiarCanal)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                System.out.println("dio click");
                PlayerKotlinActivity.loadChannelList(PlayerKotlinActivity.this);
            }
        });
    }

    /**
     * Requests the channel list from the server at indexServer. This activity receives both
     * outcomes: onResponse fills cambio_canales and opens the dialog, and onErrorResponse moves on
     * to the next server.
     */
    private final void loadChannels() {
        JsonObjectRequest nuevoJsonObjRequest;
        RequestQueue requestQueue;
        if (this.cambio_canales.isEmpty()) {
            String message = "servicio numero : " + arregloServers[indexServer];
            System.out.println(message);
            // The app version from resources goes into the query as v.
            String url = arregloServers[indexServer] + "/wsJSONConsultarTvCanalesC.php?v=" + this.getString(R.string.version_app);
            nuevoJsonObjRequest = new JsonObjectRequest(JsonObjectRequest.Method.GET, url, (JSONObject) null, this, this);
            requestQueue = this.queue;
            // Without a queue the request is skipped; onCreate creates the queue before it
            // attaches this button.
            if (requestQueue != null) {
                requestQueue.add(nuevoJsonObjRequest);
            }
        } else {
            mostrarCanales();
        }

    }

    /**
     * Shown once all three servers have failed to return the channel list.
     */
    private final void showRetryToast() {
        Toast.makeText(this, "Intenta nuevamente", Toast.LENGTH_LONG).show();
    }

    /**
     * Looks up both buttons inside the player's controller layout. A missing view leaves that
     * button without a handler, and nothing else changes.
     */
    private final void setupAspectAndCastButtons() {
        View cambiarAspect;
        PlayerView view = this.playerView;
        if (view != null) {
            View controller = view.findViewById(R.id.exo_controller);
            if (controller != null) {
                cambiarAspect = controller.findViewById(R.id.cambiar_aspect);
                if (cambiarAspect != null) {
                    cambiarAspect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View clicked) {
                            PlayerKotlinActivity.this.toggleAspectRatio();
                        }
                    });
                }
            }
        }

        PlayerView castView = this.playerView;
        if (castView != null) {
            View controller = castView.findViewById(R.id.exo_controller);
            if (controller != null) {
                cambiarAspect = controller.findViewById(R.id.cast);
                if (cambiarAspect != null) {
                    cambiarAspect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View clicked) {
                            PlayerKotlinActivity.launchExternalPlayer(PlayerKotlinActivity.this);
                        }
                    });
                }
            }
        }

    }

    private final void launchExternalPlayerIntent() {
        Intent intent;
        // Hands link to any app that handles a video VIEW intent; cast comes from the intent and
        // is cleared for fetched links.
        if (this.cast) {
            intent = new Intent("android.intent.action.VIEW");
            Uri uri = Uri.parse(this.link);
            intent.setDataAndType(uri, "video/*");
            this.startActivity(intent);
        } else {
            Toast.makeText(this, "No disponible para Cast", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches this.link, expecting JSON with "link", "headers" and "UserAgent" keys. It then plays
     * "link" through the segmented source with those headers. A network error shows the
     * connection message.
     */
    private final void fetchStreamLink() {
        // Method 0 is GET; link at this moment is the JSON locator that playUrl received.
        StringRequest request = new StringRequest(0, this.link, new Response.Listener<String>() {
            @Override
            public final void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    PlayerKotlinActivity activity = PlayerKotlinActivity.this;
                    // link is replaced before the source is built, so the cast button and later
                    // retries see the fetched address.
                    PlayerKotlinActivity.setCurrentUrl(activity, json.getString("link"));
                    String message = "trajo : " + PlayerKotlinActivity.getCurrentUrl(activity);
                    System.out.println(message);
                    String headers = json.getString("headers");
                    message = "trajo : " + headers;
                    System.out.println(message);
                    // The user agent must be stored before buildSource runs, because
                    // buildSegmentedSource reads the field when it creates its factory.
                    PlayerKotlinActivity.setUserAgent(activity, json.getString("UserAgent"));
                    message = "trajo : " + PlayerKotlinActivity.getUserAgent(activity);
                    System.out.println(message);
                    Uri uri = Uri.parse(PlayerKotlinActivity.getCurrentUrl(activity));
                    MediaSource mediaSource = PlayerKotlinActivity.buildSource(activity, uri, headers);
                    SimpleExoPlayer exoPlayer = PlayerKotlinActivity.getPlayer(activity);
                    if (exoPlayer != null) {
                        exoPlayer.setPlayWhenReady(true);
                    }

                    exoPlayer = PlayerKotlinActivity.getPlayer(activity);
                    if (exoPlayer != null) {
                        exoPlayer.prepare(mediaSource);
                    }
                } catch (Throwable throwable) {
                    // JSON errors, such as a missing key, are rethrown unchecked out of the Volley
                    // callback.
                    throw sneakyRethrow(throwable);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                Toast.makeText(PlayerKotlinActivity.this, "No se puede establecer conexión con el servidor.", Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = this.queue;
        if (requestQueue != null) {
            requestQueue.add(request);
        }
    }

    private final void hideSystemBarsNow() {
        View decorView = this.getWindow().getDecorView();
        // Immersive full screen.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private final void showSystemBarsNow() {
        View decorView = this.getWindow().getDecorView();
        // Only the three LAYOUT flags are kept, so the bars show while the layout does not jump.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Keeps the bars hidden: when the user reveals them, they stay for delay milliseconds and are
     * then hidden again.
     */
    private final void setupSystemUiListener() {
        View decorView = this.getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public final void onSystemUiVisibilityChange(int visibility) {
                // Bit 4 is View.SYSTEM_UI_FLAG_FULLSCREEN; when it is clear, the bars have been
                // revealed.
                if ((visibility & 4) == 0) {
                    PlayerKotlinActivity.showSystemBars(PlayerKotlinActivity.this);
                    System.out.println("se mostraron las barras");
                    // new Handler() binds to the current thread's looper, the UI thread's here, so
                    // the delayed hide runs on the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            System.out.println("Ya se cumplio el tiempooooooo");
                            PlayerKotlinActivity.hideSystemBars(PlayerKotlinActivity.this);
                        }
                    }, PlayerKotlinActivity.this.getDelay());
                } else {
                    PlayerKotlinActivity.hideSystemBars(PlayerKotlinActivity.this);
                    System.out.println("se ocultaron las barras");
                }

            }
        });
    }

    /**
     * Error path of the channel-list request only, since the other requests pass their own
     * listeners. Failures on servers 0, 1 and 2 raise indexServer to 1, 2 and 3. The third failure
     * shows the retry toast and resets the index to 0, so the next press starts again at server 0.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        String message = "error numero: " + indexServer;
        System.out.println(message);
        ++indexServer;
        if (indexServer < 3) {
            this.loadChannels();
        } else {
            this.showRetryToast();
            indexServer = 0;
        }

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object o, int i) {
    }

    /**
     * Counts errors in contador and moves through three stages. With three links, onCreate plays
     * canales[0], and errors 1 and 2 play canales[1] and canales[2]. Error 3 sets verifica,
     * requests the alternative link and resets contador. Errors on that link replay link while
     * contador stays below 3, and the next error shows the web page. With canales empty, the first
     * error goes straight to the alternative link and the second to the web page.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        System.out.println("ocurio error");
        ++this.contador;
        String message;
        if (this.contador < this.canales.size()) {
            // Before verifica the next link of canales plays; after it, the alternative link again.
            this.playUrl(this.verifica ? this.link : this.canales.get(this.contador));
            message = "itera canal es <";
        } else if (!this.verifica) {
            this.verifica = true;
            // The alternative link arrives asynchronously; until then the loading text reads
            // "Reintentando".
            this.requestStreamLink();
            System.out.println("entro a else if");
            ((TextView) this.findCachedViewById(ViewIds.textCarga)).setText("Reintentando");
            this.contador = 0;
            message = String.valueOf(this.verifica);
        } else {
            ((ProgressBar) this.findCachedViewById(ViewIds.pb)).setVisibility(View.VISIBLE);
            // JavaScript is enabled and the background is made transparent before the page is
            // loaded. The page is the urlServer resource followed by "game.php", and the view is
            // then made visible.
            WebSettings settings = ((WebView) this.findCachedViewById(ViewIds.wv)).getSettings();
            settings.setJavaScriptEnabled(true);
            ((WebView) this.findCachedViewById(ViewIds.wv)).setBackgroundColor(0);
            WebView webView = (WebView) this.findCachedViewById(ViewIds.wv);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    ((ProgressBar) PlayerKotlinActivity.this.findCachedViewById(ViewIds.pb)).setVisibility(View.GONE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (view != null) {
                        view.loadUrl(url);
                    }

                    return true;
                }
            });
            ((WebView) this.findCachedViewById(ViewIds.wv)).loadUrl(this.getString(R.string.urlServer) + "game.php");
            ((WebView) this.findCachedViewById(ViewIds.wv)).setVisibility(View.VISIBLE);
            message = "entro al else";
        }

        System.out.println(message);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    /**
     * Appends each entry of "tvCanalesC" as a Channel built from nombre_ch, img_ch and id_ch;
     * optString gives "" for a missing key. Because loadChannels requests only while the list is
     * empty, the list is filled once.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            JSONArray channels = response.optJSONArray("tvCanalesC");

            for (int index = 0; index <= channels.length() - 1; ++index) {
                JSONObject channelJson = channels.getJSONObject(index);
                Channel channel = new Channel();
                channel.setName(channelJson.optString("nombre_ch"));
                channel.setImage(channelJson.optString("img_ch"));
                channel.setId(channelJson.optString("id_ch"));
                this.cambio_canales.add(channel);
            }

            // The dialog opens only after the list is complete, and it reads the same
            // cambio_canales that loadChannels checks.
            this.mostrarCanales();
        } catch (Throwable throwable) {
            throw sneakyRethrow(throwable);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        try {
            // State 2 is Player.STATE_BUFFERING, so the spinner and loading text show only while
            // buffering and hide in every other state.
            if (playbackState == 2) {
                ((ProgressBar) this.findCachedViewById(ViewIds.pb)).setVisibility(View.VISIBLE);
                ((TextView) this.findCachedViewById(ViewIds.textCarga)).setVisibility(View.VISIBLE);
            } else {
                ((ProgressBar) this.findCachedViewById(ViewIds.pb)).setVisibility(View.INVISIBLE);
                ((TextView) this.findCachedViewById(ViewIds.textCarga)).setVisibility(View.INVISIBLE);
            }

            switch (playbackState) {
                case 4:
                    // playback ended: move on to the next link, if any
                    String nextLink;
                    // With next empty or used up, an ended stream stays ended.
                    if (this.iterator < this.next.size()) {
                        nextLink = this.next.get(this.iterator);
                        this.link = nextLink;
                        // page is copied into a final local for the worker thread. link already
                        // holds the page address, so a cast press during the fetch opens that
                        // address.
                        final String page = this.link;
                        // execute(...).get() blocks the calling thread until the task finishes, so
                        // the page is fetched on a worker thread and the link found is played on
                        // the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    String nextLink;
                                    if (StringsKt.contains(page, "rapidvideo", false)) {
                                        // A "rapidvideo" link is fetched and its URL extracted.
                                        // Other links take the result of GetContents2 directly.
                                        nextLink = new GetContents().execute(new String[]{page, ""}).get();
                                        nextLink = GetContents.extractUrls(nextLink);
                                    } else {
                                        nextLink = new GetContents2().execute(new String[]{page, ""}).get();
                                    }

                                    // found is captured for the UI-thread runnable, so link,
                                    // iterator and the player change only on the UI thread.
                                    final String found = nextLink;
                                    PlayerKotlinActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            PlayerKotlinActivity.setCurrentUrl(PlayerKotlinActivity.this, found);
                                            // iterator advances only once the fetched address is
                                            // in hand.
                                            ++PlayerKotlinActivity.this.iterator;
                                            // playStream routes the address through playUrl, so a
                                            // "¿" in it is split as usual.
                                            PlayerKotlinActivity.playStream(PlayerKotlinActivity.this, found);
                                        }
                                    });
                                } catch (Throwable throwable) {
                                    throw sneakyRethrow(throwable);
                                }
                            }
                        }).start();
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable throwable) {
            throw sneakyRethrow(throwable);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPositionDiscontinuity(int i) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onRepeatModeChanged(int i) {
    }

    /**
     * Memoizes findViewById per id. A null result is stored but still counts as a miss on get, so
     * an absent view is looked up again on each call.
     */
    public View findCachedViewById(int id) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap<>();
        }

        View view = this.findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.findViewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onSeekProcessed() {
    }

    public final int getDelay() {
        return this.delay;
    }

    /**
     * Each press flips indexCambio: the first applies variosAspectos[1] (3), the second
     * variosAspectos[0] (2), and so on. With no playerView it returns after flipping, so the next
     * press picks the other mode.
     */
    public final void toggleAspectRatio() {
        System.out.println("entro a cambiar");
        this.indexCambio ^= true;
        PlayerView view;
        Integer resizeMode;
        if (this.indexCambio) {
            view = this.playerView;
            if (view == null) {
                return;
            }

            resizeMode = this.variosAspectos[1];
            view.setResizeMode(resizeMode);
        } else {
            view = this.playerView;
            if (view == null) {
                return;
            }

            resizeMode = this.variosAspectos[0];
            view.setResizeMode(resizeMode);
        }

    }

    /**
     * Uses the activity's request queue. The response is decrypted with the fixed key, and the
     * plaintext is played as a new link.
     */
    public final void requestStreamLink() {
        RequestQueue requestQueue = this.queue;
        // The query carries idch, the app version, st=1, tk and ip, all taken from the intent.
        String url = "https://s0.streamhost.example/ultron_wsapp/ws_JSONConsultarTvCanalesUrltest.php?idch=" + this.idch + "&v=" + this.getString(R.string.version_app) + "&st=1&tk=" + this.tk + "&ip=" + this.ip;
        // The log line replaces the tk value with *** before printing.
        String message = "st1: " + url.replace("&tk=" + this.tk + "&", "&tk=***&");
        System.out.println(message);
        StringRequest nuevoJsonObjRequest = new StringRequest(0, url, new Response.Listener<String>() {
            @Override
            public final void onResponse(String s) {
                String message = "el segundo link es: " + s;
                System.out.println(message);
                AesCrypto decrypted = AesCrypto.decrypt("YOUR_16_CHAR_KEY", s);
                // link is cleared first and then set to the plaintext returned by getData.
                PlayerKotlinActivity.setCurrentUrl(PlayerKotlinActivity.this, "");
                PlayerKotlinActivity activity = PlayerKotlinActivity.this;
                String data = decrypted.getData();
                PlayerKotlinActivity.setCurrentUrl(activity, data);
                message = "el nuevo link es: " + PlayerKotlinActivity.getCurrentUrl(PlayerKotlinActivity.this);
                System.out.println(message);
                // The decrypted string goes through playUrl. verifica is already set, so a user
                // agent after its "¿" is not taken.
                PlayerKotlinActivity.playStream(PlayerKotlinActivity.this, PlayerKotlinActivity.getCurrentUrl(PlayerKotlinActivity.this));
            }
        }, LinkErrorLogger.instance);
        // A failed request only logs through LinkErrorLogger, leaving link and contador as
        // onPlayerError set them.
        requestQueue.add(nuevoJsonObjRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_player_kotlin);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_LAYOUT_NO_LIMITS lets content draw under the system bars.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        Context context = this;
        // Ads are initialized and a load started here; onRewardedVideoAdLoaded shows the ad as
        // soon as it arrives.
        MobileAds.initialize(context, AppUtils.readEncryptedPref("1", context));
        this.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        this.mRewardedVideoAd.setRewardedVideoAdListener(this);
        // This is the only load call in the activity, so at most one rewarded ad load is requested
        // per creation.
        this.loadRewardedAd();
        // A channel picked by its picture in the switch dialog: its ad shows once over this player,
        // and not again when a configuration change rebuilds it.
        if (savedInstanceState == null && this.getIntent().getBooleanExtra("ad", false)) {
            ChannelAdapter.showAd(this);
        }
        // Initial state: spinner hidden, loading text shown, and the web view hidden until every
        // retry has failed.
        ProgressBar progressBar = (ProgressBar) this.findCachedViewById(ViewIds.pb);
        progressBar.setVisibility(View.INVISIBLE);
        TextView text = (TextView) this.findCachedViewById(ViewIds.textCarga);
        text.setVisibility(View.VISIBLE);
        WebView webView = (WebView) this.findCachedViewById(ViewIds.wv);
        webView.setVisibility(View.INVISIBLE);

        playerView = (PlayerView) this.findViewById(R.id.video_view);

        this.playerView = (PlayerView) this.findCachedViewById(ViewIds.video_view);
        Bundle extras = this.getIntent().getExtras();
        // "links" takes priority: when it is present, "url" and "siguiente" are ignored.
        // canales[0] is logged right away, so the list must not be empty.
        if (extras != null && extras.getStringArrayList("links") != null) {
            this.canales = extras.getStringArrayList("links");
            String message = "canales: " + this.canales.size();
            System.out.println(message);
            message = "el canal es: " + this.canales.get(0);
            System.out.println(message);
        } else if (extras != null && extras.getString("url") != null) {
            this.link = extras.getString("url");
            String message = "recibi: " + this.link;
            System.out.println(message);
            // "siguiente" is read only together with "url", so a channel list never gets follow-on
            // links.
            if (extras.getStringArrayList("siguiente") != null) {
                this.next = extras.getStringArrayList("siguiente");
            }
        }

        extras = this.getIntent().getExtras();
        if (extras != null) {
            // getBoolean defaults to false, so extras without "cast" disable the cast button,
            // while no extras at all leave it enabled.
            this.cast = extras.getBoolean("cast");
        }

        extras = this.getIntent().getExtras();
        String value = extras != null ? extras.getString("ip") : null;
        if (value != null) {
            this.ip = value;
            value = "nuevo parametro ip: " + this.ip;
            System.out.println(value);
        }

        extras = this.getIntent().getExtras();
        value = extras != null ? extras.getString("tk") : null;
        if (value != null) {
            this.tk = value;
            value = "nuevo parametro tk: ***";
            System.out.println(value);
        }

        extras = this.getIntent().getExtras();
        value = extras != null ? extras.getString("idch") : null;
        if (value != null) {
            this.idch = value;
            value = "nuevo parametro ip: " + this.idch;
            System.out.println(value);
        }

        // The queue must exist before playUrl, because a fetched link enqueues its request at once
        // and a null queue would skip it.
        this.queue = Volley.newRequestQueue(context);
        this.setupChannelButton();
        String firstLink;
        // The first link is canales[0] when a list was passed; otherwise it is the "url" extra, or
        // "" when neither was given.
        if (!this.canales.isEmpty()) {
            firstLink = this.canales.get(0);
        } else {
            firstLink = this.link;
        }

        this.playUrl(firstLink);
        // The bar listener and the controller buttons are wired after playback starts, using
        // playerView set above.
        this.setupSystemUiListener();
        this.setupAspectAndCastButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mRewardedVideoAd is assigned in onCreate, which always runs before this method, onPause
        // and onResume.
        this.mRewardedVideoAd.destroy(this);
        SimpleExoPlayer exoPlayer = this.player;
        if (exoPlayer != null) {
            // Releases the player with the screen; onPause only pauses it.
            exoPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SimpleExoPlayer exoPlayer = this.player;
        if (exoPlayer != null) {
            // The player is paused, not released, so onResume continues the same source.
            exoPlayer.setPlayWhenReady(false);
        }

        this.mRewardedVideoAd.pause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SimpleExoPlayer exoPlayer = this.player;
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }

        this.mRewardedVideoAd.resume(this);
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Marks the reward so the close callback skips its missed-chance toast.
        this.rewardGranted = true;
        Toast.makeText(this, "Muchas Gracias \ud83d\ude01 \u270c", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A close without a reward shows the missed-chance toast; a rewarded close shows nothing
        // more.
        if (!this.rewardGranted) {
            Toast.makeText(this, "\ud83d\ude41 Perdiste la oportunidad de apoyarnos \ud83d\ude41", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The error code is only logged, and no new load is attempted.
        String message = "Error de video " + errorCode;
        System.out.println(message);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        System.out.println("el video ha sido cargado");
        // The ad is shown the moment it finishes loading; isLoaded is checked again just before
        // show.
        if (this.mRewardedVideoAd.isLoaded()) {
            this.mRewardedVideoAd.show();
        }

    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onRewardedVideoStarted() {
        // Shown as the ad video starts, ahead of any onRewarded call.
        Toast.makeText(this, "Mira el video hasta el final \u270c", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog or the ad closes, reapplies immersive mode.
        if (hasFocus) {
            this.hideSystemBarsNow();
        }

    }

    private final void mostrarCanales() {
        Context context = this;
        // Builds a new dialog on each call with a RecyclerView listing cambio_canales through
        // ChannelAdapter, then gives it a transparent background and shows it.
        this.nuevoDialog = new Dialog(context);
        Dialog dialog = this.nuevoDialog;
        if (dialog != null) {
            // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
            dialog.requestWindowFeature(1);
        }

        View view = this.getLayoutInflater().inflate(R.layout.cambiacanal, null);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.recycler_cambia_canal);
        rv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is handed cambio_canales, the list onResponse filled.
        rv.setAdapter(new ChannelAdapter(context, this.cambio_canales));
        dialog = this.nuevoDialog;
        if (dialog != null) {
            dialog.setContentView(view);
        }

        Window window = null;
        dialog = this.nuevoDialog;
        if (dialog != null) {
            window = dialog.getWindow();
        }

        // ColorDrawable(0) is fully transparent, so only the inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog = this.nuevoDialog;
        if (dialog != null) {
            dialog.show();
        }

    }

    private final void loadRewardedAd() {
        Context context = this;
        // The ad unit id is read through AppUtils.readEncryptedPref before each load.
        String adUnitId = AppUtils.readEncryptedPref("4", context);
        this.mRewardedVideoAd.loadAd(adUnitId, new AdRequest.Builder().build());
    }

    /**
     * Throws any Throwable, checked ones included, without declaring it, by casting to the
     * unchecked type T. It never returns; the RuntimeException return type only lets catch blocks
     * write throw sneakyRethrow(...) so that branch ends in a throw.
     */
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
