/*
 * Exercises PlayerKotlinActivity under Robolectric: which URI and user agent the player's media
 * source gets, the fallback chain when playback errors are reported, a JSON link document with
 * headers, the cast and aspect buttons, the channel-switch dialog, releasing the player and
 * loading the next chapter. The source, userAgent and fail helpers reach into the activity's
 * SimpleExoPlayer through PlayerKotlinActivity.getPlayer. fail injects an ExoPlaybackException and
 * idles the main looper so the activity's error handling runs before the next assertion. Links in
 * the "links" extra take the form url¿userAgent. Tests register their TestServer responses before
 * building the activity, since setup() begins playback at once.
 */
package com.app.rev.tv;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.rev.PlayerKotlinActivity;
import com.app.rev.tv.utils.AesCrypto;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import static com.app.rev.tv.LiveTvTest.awaitStarted;
import static com.app.rev.tv.LiveTvTest.card;
import static com.app.rev.tv.LiveTvTest.record;
import static com.app.rev.tv.LiveTvTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel player (PlayerKotlinActivity, its channel-switch dialog with ChannelAdapter). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Path of the alternative-link service. Tests prefix it with a host, and the request built
     * from the intent extras carries idch, v, st, tk and ip.
     */
    static final String STREAMHOST = "/ultron_wsapp/ws_JSONConsultarTvCanalesUrltest.php";

    @Before
    public void setUp() throws Exception {
        // Clears responses, down hosts, slow-network holds and the request log left by other
        // tests.
        TestServer.reset();
        // Committed synchronously so key "2" is set before any activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("2", "ca-app-pub-3940256099942544/1033173712").commit();
    }

    /**
     * Cast so the test can read the current URI and data-source factory that the activity handed
     * to the player.
     */
    private static BaseMediaSource source(PlayerKotlinActivity player) {
        return (BaseMediaSource) PlayerKotlinActivity.getPlayer(player).getMediaSource();
    }

    /**
     * The factory is built per link, so its user agent is the text after "¿" of whichever link is
     * playing.
     */
    private static String userAgent(PlayerKotlinActivity player) {
        return ((DefaultHttpDataSourceFactory) source(player).getDataSourceFactory()).getUserAgent();
    }

    /**
     * Reports a stream failure as the player itself would. Idling makes the activity's listener
     * switch links before the caller asserts.
     */
    private static void fail(PlayerKotlinActivity player) throws Exception {
        PlayerKotlinActivity.getPlayer(player).reportError(new ExoPlaybackException(new IOException("stream failed")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the first link with its user agent; on errors the next link, then the server's alternative, then the web page. */
    @Test
    public void playsLinksAndFallsBackOnErrors() throws Exception {
        TestServer.put("s0.streamhost.example" + STREAMHOST,
                AesCrypto.encrypt("YOUR_16_CHAR_KEY", "https://alt.example/c.m3u8¿UA.X").getText());
        // Two links plus cast, ip, tk and idch extras. The ip, tk and idch values reappear in the
        // alternative-link query asserted further down.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerKotlinActivity.class)
                .putStringArrayListExtra("links", new ArrayList<>(Arrays.asList(
                        "https://live.example/a.m3u8¿UA.A", "https://live.example/b.m3u8¿UA.B")))
                .putExtra("cast", true).putExtra("ip", "203*0*113*7").putExtra("tk", "tok").putExtra("idch", "2");
        final PlayerKotlinActivity player = Robolectric.buildActivity(PlayerKotlinActivity.class, intent).setup().get();
        // The first link split at "¿": the URI before it plays and UA.A becomes the user agent.
        assertEquals("https://live.example/a.m3u8", source(player).getUri().toString());
        assertEquals("UA.A", userAgent(player));
        player.findViewById(R.id.cast).performClick();
        Intent cast = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, cast.getAction());
        assertEquals("https://live.example/a.m3u8", cast.getDataString());
        assertEquals("video/*", cast.getType());

        // The first error moves to the second link and its own user agent, UA.B.
        fail(player);
        assertEquals("https://live.example/b.m3u8", source(player).getUri().toString());
        assertEquals("UA.B", userAgent(player));

        // The second error exhausts the list, so the player asks the streamhost for an
        // alternative. That is a network call, hence the wait; meanwhile the status text reads
        // "Reintentando" and the query carries st=1, idch=2, tk=tok and the ip extra.
        fail(player);
        TestServer.await(() -> source(player).getUri().toString().equals("https://alt.example/c.m3u8"));
        assertEquals("Reintentando", ((TextView) player.findViewById(R.id.textCarga)).getText().toString());
        assertTrue(TestServer.received().contains("GET s0.streamhost.example" + STREAMHOST + "?idch=2&v=1.0&st=1&tk=tok&ip=203*0*113*7"));

        fail(player); // the alternative link once more
        // A second failure of the alternative ends the chain: the web view becomes visible and
        // loads the game page.
        fail(player);
        WebView web = player.findViewById(R.id.wv);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("https://api.revtv.example/game.php", shadowOf(web).getLastLoadedUrl());
    }

    /** A pastebin link is read as JSON and played with its headers; it cannot be cast; the aspect toggles. */
    @Test
    public void pastebinLinkPlaysWithHeadersAndAspectToggles() throws Exception {
        TestServer.put("pastebin.com/raw/canal5001", "{\"link\":\"https://live.example/p.m3u8\","
                + "\"headers\":\"Referer,https://ref.example/,Origin,https://ref.example\",\"UserAgent\":\"RevTV/1.0\"}");
        // Only a "url" extra is given, pointing at the raw document, so the player must fetch and
        // parse it before it has a source.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerKotlinActivity.class)
                .putExtra("url", "https://pastebin.com/raw/canal5001").putExtra("cast", true);
        final PlayerKotlinActivity player = Robolectric.buildActivity(PlayerKotlinActivity.class, intent).setup().get();
        // The document is read asynchronously, so the test waits until a media source exists.
        TestServer.await(() -> PlayerKotlinActivity.getPlayer(player).getMediaSource() != null);
        assertEquals("https://live.example/p.m3u8", source(player).getUri().toString());
        assertEquals("RevTV/1.0", userAgent(player));
        assertEquals("{Referer=https://ref.example/, Origin=https://ref.example}",
                ((DefaultHttpDataSourceFactory) source(player).getDataSourceFactory()).getHeaders().toString());

        // For this kind of link the cast button only shows a toast and starts nothing.
        player.findViewById(R.id.cast).performClick();
        assertEquals("No disponible para Cast", ShadowToast.getTextOfLatestToast());

        PlayerView video = player.findViewById(R.id.video_view);
        // Each tap swaps the resize mode between 3 and 2. The first tap gives 3, so the initial
        // mode is not 3.
        player.findViewById(R.id.cambiar_aspect).performClick();
        assertEquals(3, video.getResizeMode());
        player.findViewById(R.id.cambiar_aspect).performClick();
        assertEquals(2, video.getResizeMode());
    }

    /** The channel button lists the channels (from the next server when one fails); a channel there plays instead. */
    @Test
    public void channelSwitchDialogOpensAnotherChannel() throws Exception {
        TestServer.put("checkip.amazonaws.com/index", "203.0.113.7");
        TestServer.put("s0.channels.example" + LiveTvTest.LIST, "{\"tvCanales\":["
                + LiveTvTest.channel("1", "Noticias 24", "1", "Noticias", "") + ","
                + LiveTvTest.channel("2", "Deportes Uno", "2", "Deportes", "") + "]}");
        // Links for id 1 under the short query; a tap on the dialog's picture fetches this and
        // plays n.m3u8.
        TestServer.put("s0.channels.example" + LiveTvTest.LINKS + "?idch=1&v=1.0",
                record(LiveTvTest.KEY, "https://live.example/n.m3u8", "UA", "1", "1"));
        // Registered without a query, so it answers any other query on that path, such as the grid
        // tap on Deportes Uno.
        TestServer.put("s0.channels.example" + LiveTvTest.LINKS, record(LiveTvTest.KEY, "https://live.example/x.m3u8", "UA", "1", "1"));
        // With s0 down, the dialog's channel list comes from s1.
        TestServer.put("s0.streamhost.example/.down", "");
        TestServer.put("s1.streamhost.example/ultron_wsapp/wsJSONConsultarTvCanalesC.php", "{\"tvCanalesC\":["
                + "{\"id_ch\":\"1\",\"nombre_ch\":\"Noticias 24\",\"img_ch\":\"https://api.revtv.example/img-app/c.png\"}]}");
        NavigationDrawerActivity tv = LiveTvTest.open();
        // Registered after open(), using the pushToken read at that point. This full query is what
        // a tap on a channel's name resolves, as from the grid, yielding n2.m3u8.
        TestServer.put("s0.channels.example" + LiveTvTest.LINKS + "?idch=1&v=1.0&st=0&tk=" + NavigationDrawerActivity.pushToken
                + "&ip=203*0*113*7", record(LiveTvTest.KEY, "https://live.example/n2.m3u8", "UA", "1", "1"));
        shown(tv, "TODOS (2)").performClick();
        card(tv, "Deportes Uno").performClick();
        // The player is built from the intent the grid tap started.
        final PlayerKotlinActivity player = Robolectric.buildActivity(PlayerKotlinActivity.class, awaitStarted(tv)).setup().get();

        // Its picture: the links are fetched at once and a new player opens.
        player.findViewById(R.id.btnCambiarCanal).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picture tap fetches id 1's links itself, starts a new player with them and finishes
        // this one.
        dialog.findViewById(R.id.img_canal).performClick();
        Intent next = awaitStarted(player);
        assertEquals(Arrays.asList("https://live.example/n.m3u8¿UA"), next.getStringArrayListExtra("links"));
        assertTrue(player.isFinishing());

        // Its name: the links are resolved as from the channel grid.
        final PlayerKotlinActivity second = Robolectric.buildActivity(PlayerKotlinActivity.class, next).setup().get();
        second.findViewById(R.id.btnCambiarCanal).performClick();
        // Waits for a dialog other than the first one, so the second player's dialog is the one
        // being tapped.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        // The name tap hands over to the TV screen: this player finishes, and tv starts the player
        // with the link from the full query.
        shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Noticias 24").performClick();
        assertTrue(second.isFinishing());
        assertEquals(Arrays.asList("https://live.example/n2.m3u8¿UA"), awaitStarted(tv).getStringArrayListExtra("links"));
    }

    /** An .mp4 link of the list plays with its user agent; the alternative link is retried; links without a user agent or a path play. */
    @Test
    public void linksOfEveryFormPlayAndTheAlternativeIsRetried() throws Exception {
        TestServer.put("s0.streamhost.example" + STREAMHOST,
                AesCrypto.encrypt("YOUR_16_CHAR_KEY", "https://alt.example/c.m3u8¿UA.X").getText());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerKotlinActivity.class)
                .putStringArrayListExtra("links", new ArrayList<>(Arrays.asList(
                        "https://live.example/a.m3u8¿UA.A", "https://live.example/v.mp4¿UA.V")));
        final PlayerKotlinActivity player = Robolectric.buildActivity(PlayerKotlinActivity.class, intent).setup().get();
        // An .mp4 link is handled like the .m3u8 one: the error moves to it with its own user
        // agent, UA.V.
        fail(player);
        assertEquals("https://live.example/v.mp4", source(player).getUri().toString());
        assertEquals("UA.V", userAgent(player));
        // The list is exhausted again, so the encrypted alternative is fetched and played.
        fail(player);
        TestServer.await(() -> source(player).getUri().toString().equals("https://alt.example/c.m3u8"));
        // The first failure of the alternative replays it instead of opening the web view.
        fail(player);
        assertEquals("https://alt.example/c.m3u8", source(player).getUri().toString());

        // A "url" extra without "¿" plays unchanged.
        PlayerKotlinActivity plain = Robolectric.buildActivity(PlayerKotlinActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PlayerKotlinActivity.class).putExtra("url", "https://live.example/c.m3u8")).setup().get();
        assertEquals("https://live.example/c.m3u8", source(plain).getUri().toString());
        // An empty "url" still leaves the player with a source, whose URI is empty.
        PlayerKotlinActivity empty = Robolectric.buildActivity(PlayerKotlinActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PlayerKotlinActivity.class).putExtra("url", "")).setup().get();
        assertEquals("", source(empty).getUri().toString()); // a chapter page without a stream
    }

    /** Leaving the player releases it. */
    @Test
    public void leavingThePlayerReleasesIt() throws Exception {
        // Kept as a controller so the test can drive pause, stop and destroy afterwards.
        ActivityController<PlayerKotlinActivity> screen = Robolectric.buildActivity(PlayerKotlinActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PlayerKotlinActivity.class).putExtra("url", "https://live.example/v.mp4")).setup();
        SimpleExoPlayer player = PlayerKotlinActivity.getPlayer(screen.get());
        // Idling lets the player prepare; it reports STATE_READY afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        // Leaving the screen returns the same player instance to STATE_IDLE.
        screen.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    /** When a chapter ends, the next chapter's page is read off the UI thread and its stream plays. */
    @Test
    public void endedChapterPlaysTheNextWithoutHoldingTheScreen() throws Exception {
        // Page of the next chapter; its video src is what should play after the current chapter
        // ends.
        TestServer.put("ver/c22.html", "<video src=\"https://api.revtv.example/media/c22.mp4\"></video>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerKotlinActivity.class)
                .putExtra("url", "https://api.revtv.example/media/c21.mp4")
                .putStringArrayListExtra("siguiente", new ArrayList<>(Arrays.asList("https://api.revtv.example/ver/c22.html")));
        final PlayerKotlinActivity player = Robolectric.buildActivity(PlayerKotlinActivity.class, intent).setup().get();
        // Holds requests matching c22.html until the latch is counted down.
        CountDownLatch gate = TestServer.slowNetwork("c22.html");
        long start = System.currentTimeMillis();
        player.onPlayerStateChanged(true, 4); // the player reports STATE_ENDED
        // The gate opens only after this check. If the page were read on the calling thread, the
        // call could not return until the hold ended.
        assertTrue("the screen waited for the network", System.currentTimeMillis() - start < 4000);
        gate.countDown();
        // Once released, the page is parsed and c22.mp4 replaces c21.mp4.
        TestServer.await(() -> source(player).getUri().toString().equals("https://api.revtv.example/media/c22.mp4"));
    }

    /** A channel's picture without links says so and keeps this player; one whose link is for the web player leaves the next channel, opened by its name, to this player. */
    @Test
    public void pictureWithoutOrWithWebLinkThenNameOpensPlayer() throws Exception {
        TestServer.put("checkip.amazonaws.com/index", "203.0.113.7");
        TestServer.put("s0.channels.example" + LiveTvTest.LIST, "{\"tvCanales\":[" + LiveTvTest.channel("1", "Noticias 24", "1", "Noticias", "") + "]}");
        // An empty answer for channel 1's links, which a picture tap must report as unavailable.
        TestServer.put("s0.channels.example" + LiveTvTest.LINKS + "?idch=1&v=1.0", "");
        TestServer.put("s0.channels.example" + LiveTvTest.LINKS, record(LiveTvTest.KEY, "https://live.example/n.m3u8", "UA", "1", "1"));
        // Served from s0 this time, so the dialog lists Noticias 24 without failover.
        TestServer.put("s0.streamhost.example/ultron_wsapp/wsJSONConsultarTvCanalesC.php", "{\"tvCanalesC\":["
                + "{\"id_ch\":\"1\",\"nombre_ch\":\"Noticias 24\",\"img_ch\":\"https://api.revtv.example/img-app/c.png\"}]}");
        NavigationDrawerActivity tv = LiveTvTest.open();
        shown(tv, "TODOS (1)").performClick();
        card(tv, "Noticias 24").performClick();
        PlayerKotlinActivity player = Robolectric.buildActivity(PlayerKotlinActivity.class, awaitStarted(tv)).setup().get();
        player.findViewById(R.id.btnCambiarCanal).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Holds the picture tap's request, which uses the short query, until the gate is released.
        CountDownLatch gate = TestServer.slowNetwork("?idch=1&v=1.0");
        long start = System.currentTimeMillis();
        dialog.findViewById(R.id.img_canal).performClick();
        // The tap returns before the held request is answered, so the links are fetched off the
        // calling thread.
        assertTrue("the tap waited for the network", System.currentTimeMillis() - start < 4000);
        gate.countDown();
        // The empty answer yields the "Canal no disponible" toast, and this player keeps running.
        TestServer.await(() -> "Canal no disponible".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(player.isFinishing());
        // Now channel 1's record carries a web-page link.
        TestServer.put("s0.channels.example" + LiveTvTest.LINKS + "?idch=1&v=1.0", record(LiveTvTest.KEY, "https://web.example/n.html", "UA", "8", "1"));
        // This tap starts a new player from the current one.
        dialog.findViewById(R.id.img_canal).performClick();
        PlayerKotlinActivity second = Robolectric.buildActivity(PlayerKotlinActivity.class, awaitStarted(player)).setup().get();
        second.findViewById(R.id.btnCambiarCanal).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        // The name tap in the new player's dialog resolves through the TV screen, which starts the
        // built-in player.
        ShadowDialog.getLatestDialog().findViewById(R.id.nombre_canal).performClick();
        assertEquals(PlayerKotlinActivity.class.getName(), awaitStarted(tv).getComponent().getClassName());
    }
}
