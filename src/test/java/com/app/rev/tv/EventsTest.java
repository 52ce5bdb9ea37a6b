/*
 * Drives the sports-events list and its event player end to end under Robolectric, with TestServer
 * serving canned network answers and keeping a log of the requests made. setUp serves one event
 * that has already started and one far in the future, plus a links answer of three encrypted
 * records, the third of which also points at a JSON descriptor. openEvents, tapEvent and
 * openPlayer chain the steps most tests need: load the list, tap a row to get the player intent,
 * then start TvPlayerEvento from that intent and drain the main looper. The other helpers read
 * back what the ExoPlayer instance is playing and find views by their text.
 */
package com.app.rev.tv;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.rev.tv.utils.AesCrypto;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sports events. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Both paths are relative to a numbered host: events go to s0.events.example and links to
     * s0.tvservice.example, with s1 and s2 tried when the one before is marked down, as
     * upcomingEventRefusedAndServersFallOver shows.
     */
    private static final String EVENTS = "ultron_wsapp/ws_JSONConsultarEventosDeportivos.php";
    private static final String LINKS = "ultron_wsapp/ws_JSONConsultarTvCanalesUrlMultiple.php";
    /**
     * The links answer carries each stream link encrypted with this key, and the played URIs
     * asserted below show the activity recovers the plain links from it.
     */
    private static final String KEY = "Q(UtT-ujJ7JwW5ng";

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        TestServer.put("checkip.amazonaws.com/index", "1.2.3.4");
        // Stores, under preference key "2", the ad id value that the home-screen tests treat as
        // unmodified. commit writes synchronously, so the value is in place before any activity
        // starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("2", "ca-app-pub-3940256099942544/1033173712").commit();
        // Row 0 is dated 2020, so it has started, and it lists channels 21 and 5002. Row 1 is
        // dated 2099, so a tap on it is refused. The string "21,5002" is sent unchanged as
        // idch=21,5002 in the links request.
        TestServer.put(EVENTS, "{\"eventosDeportivos\":["
                + event("Leones", "Tigres", "2020-01-05", "20:00", "21,5002") + ","
                + event("Pumas", "Osos", "2099-01-05", "18:30", "21") + "]}");
        // Records are joined with "!" and their fields with "-": encrypted link, user agent,
        // channel id, name and channel link. Only channel 5002 has a real channel link. Failover
        // plays that record's own link, but an option tap resolves it through the JSON below.
        TestServer.put(LINKS, record("https://live.example/uno.m3u8", "UA1", "21", "Deportes 1", "x")
                + "!" + record("https://live.example/dos.ts", "UA2", "22", "Deportes 2", "x")
                + "!" + record("https://live.example/web", "UA3", "5002", "Deportes Web",
                "https://pastebin.com/raw/ev5002"));
        TestServer.put("pastebin.com/raw/ev5002", "{\"link\":\"https://live.example/web.mp4\","
                + "\"headers\":\"Referer,https://ref.example/,Origin,https://o.example\",\"UserAgent\":\"WebUA\"}");
    }

    /**
     * Every event gets id 1 and the same details URL, which the player later loads into its
     * WebView. Logos and the background are left empty.
     */
    private static String event(String home, String away, String date, String time, String channels) {
        return "{\"id_ed\":\"1\",\"local\":\"" + home + "\",\"logol\":\"\",\"visita\":\"" + away
                + "\",\"logov\":\"\",\"fecha_ed\":\"" + date + "\",\"hora_ed\":\"" + time
                + "\",\"fase_ed\":\"Final\",\"idcanal_ed\":\"" + channels
                + "\",\"urlref_ed\":\"https://api.revtv.example/evento/1.html\",\"fondo_deporte\":\"\"}";
    }

    private static String record(String link, String ua, String id, String name, String channelLink) {
        // Only the link goes through AesCrypto with KEY, and getText gives its text form. The user
        // agent, id, name and channel link follow it as plain text.
        return AesCrypto.encrypt(KEY, link).getText() + "-" + ua + "-" + id + "-" + name + "-" + channelLink;
    }

    private static EventosActivity openEvents() throws Exception {
        final EventosActivity events = Robolectric.buildActivity(EventosActivity.class).setup().get();
        final RecyclerView list = events.findViewById(R.id.rv);
        final TextView empty = events.findViewById(R.id.sineventos);
        // The wait ends on either a bound row or a non-empty no-events text, so the helper serves
        // both populated and empty answers.
        TestServer.await(() -> list.getChildCount() > 0 || empty.getText().length() > 0);
        return events;
    }

    /** Taps the event in the given row and returns the player intent it starts, or null. */
    private static Intent tapEvent(EventosActivity events, int row) throws Exception {
        RecyclerView list = events.findViewById(R.id.rv);
        // On a started event the tap fetches the links and starts the player; on one not yet begun
        // it shows a toast instead.
        list.getChildAt(row).findViewById(R.id.card_evento).performClick();
        // peekNextStartedActivity leaves the intent queued for the get below, which returns null
        // when only a toast appeared. A toast left from an earlier tap also ends this wait.
        TestServer.await(() -> shadowOf(events).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null);
        return shadowOf(events).getNextStartedActivity();
    }

    private static TvPlayerEvento openPlayer() throws Exception {
        // Row 0 is the started event, so the player receives all three links in record order.
        Intent intent = tapEvent(openEvents(), 0);
        TvPlayerEvento player = Robolectric.buildActivity(TvPlayerEvento.class, intent).setup().get();
        // Draining the main looper runs the work the activity posted during setup before the
        // caller inspects the player.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    private static SimpleExoPlayer player(TvPlayerEvento activity) {
        // The casts expect TvPlayerEvento to attach a SimpleExoPlayer to player_view_evento.
        return (SimpleExoPlayer) ((SimpleExoPlayerView) activity.findViewById(R.id.player_view_evento)).getPlayer();
    }

    private static Uri playing(TvPlayerEvento activity) {
        // Tests compare this URI of the current media source with the record links to tell which
        // link is playing.
        return ((BaseMediaSource) player(activity).getMediaSource()).getUri();
    }

    /**
     * Depth-first search, in child order, for the first TextView whose characters equal the text.
     * contentEquals also matches styled text. It returns null when nothing matches, so a caller
     * that clicks the result fails if the label is absent.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void liveEventOpensPlayerOnItsFirstLinkWithDetailsAndOptions() throws Exception {
        EventosActivity events = openEvents();
        RecyclerView list = events.findViewById(R.id.rv);
        // Both served events are listed in the order they were served.
        assertEquals(2, list.getChildCount());
        assertEquals("Leones", ((TextView) list.getChildAt(0).findViewById(R.id.local)).getText());
        assertEquals("Osos", ((TextView) list.getChildAt(1).findViewById(R.id.visitante)).getText());
        // The live badge on row 0, the 2020 event, is set asynchronously, so the test waits for
        // the drawable.
        TestServer.await(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.live)).getDrawable() != null);
        // On failure the whole request log is printed as the message, showing which events request
        // went out with the looked-up address as ipv.
        assertTrue(TestServer.received(), TestServer.received().contains(
                "s0.events.example/" + EVENTS + "?ipv=1.2.3.4&v="));

        Intent intent = tapEvent(events, 0);
        assertEquals(TvPlayerEvento.class.getName(), intent.getComponent().getClassName());
        // The links request is already logged when the intent appears, so the events screen
        // fetches the links, for both channel ids in one call, before starting the player.
        assertTrue(TestServer.received().contains("s0.tvservice.example/" + LINKS + "?idch=21,5002&v="));
        TvPlayerEvento activity = Robolectric.buildActivity(TvPlayerEvento.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The first record wins: its decrypted link plays and its UA1 field becomes the HTTP user
        // agent.
        assertEquals(Uri.parse("https://live.example/uno.m3u8"), playing(activity));
        assertEquals("UA1", ((DefaultHttpDataSourceFactory) ((BaseMediaSource) player(activity).getMediaSource())
                .getDataSourceFactory()).getUserAgent());
        WebView details = activity.findViewById(R.id.webView);
        assertEquals("https://api.revtv.example/evento/1.html", shadowOf(details).getLastLoadedUrl());

        // "Opciones" lists one entry per record, three here, named from the records' name field in
        // record order.
        findText(activity.getWindow().getDecorView(), "Opciones").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = activity.findViewById(R.id.recycler_serie);
        assertEquals(3, options.getChildCount());
        assertEquals("Deportes 2", ((TextView) options.getChildAt(1).findViewById(R.id.nombre_canal)).getText());
    }

    @Test
    public void playbackErrorsLogAndFallOverAcrossLinksThenGiveUp() throws Exception {
        TvPlayerEvento activity = openPlayer();
        // The tk parameter of the log request is the push token encrypted with this string,
        // decrypted below and compared.
        String key = activity.getString(R.string.secretK);

        // The first error, with an IOException cause, logs channel 21 as TV_1 with tp=4 and moves
        // playback to the second link, dos.ts.
        player(activity).reportError(new ExoPlaybackException(new java.io.IOException("404")));
        TestServer.await(() -> TestServer.received().contains("log.php"));
        Matcher log = Pattern.compile("log\\.php\\?ch=21&ches=TV_1&tk=(\\S+)&tp=4").matcher(TestServer.received());
        assertTrue(TestServer.received(), log.find());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), AesCrypto.decrypt(key, log.group(1)).getText());
        assertEquals(Uri.parse("https://live.example/dos.ts"), playing(activity));

        // Errors with a null cause keep moving on: dos.ts gives way to the third record's own
        // link, not its descriptor's. After the third link nothing is left, so an alert points the
        // user to the Televisión section.
        player(activity).reportError(new ExoPlaybackException(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("https://live.example/web"), playing(activity));
        player(activity).reportError(new ExoPlaybackException(null));
        shadowOf(Looper.getMainLooper()).idle();
        // Each wait only checks that its log entry exists, so the two log requests may arrive in
        // either order.
        TestServer.await(() -> TestServer.received().contains("log.php?ch=5002&ches=TV_3&"));
        TestServer.await(() -> TestServer.received().contains("log.php?ch=22&ches=TV_2&"));
        assertEquals("Intenta reproducir el canal desde el apartado de Televisión",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void optionTapPlaysThatLinkAndPastebinIdsUseTheirJson() throws Exception {
        TvPlayerEvento activity = openPlayer();
        findText(activity.getWindow().getDecorView(), "Opciones").performClick();
        RecyclerView options = activity.findViewById(R.id.recycler_serie);

        // Option row 1 switches to its record link, dos.ts. Row 2, channel 5002, fetches its
        // descriptor first and then plays that link with the descriptor's user agent and header
        // pairs.
        options.getChildAt(1).findViewById(R.id.card_radio).performClick();
        TestServer.await(() -> playing(activity).toString().endsWith("dos.ts"));

        options.getChildAt(2).findViewById(R.id.card_radio).performClick();
        TestServer.await(() -> playing(activity).toString().endsWith("web.mp4"));
        DefaultHttpDataSourceFactory source = (DefaultHttpDataSourceFactory) ((BaseMediaSource) player(activity).getMediaSource()).getDataSourceFactory();
        assertEquals("WebUA", source.getUserAgent());
        assertEquals("https://ref.example/", source.getHeaders().get("Referer"));
        assertEquals("https://o.example", source.getHeaders().get("Origin"));
    }

    @Test
    public void fullscreenMovesThePlayerOutAndBack() throws Exception {
        TvPlayerEvento activity = openPlayer();
        SimpleExoPlayerView view = activity.findViewById(R.id.player_view_evento);
        ViewGroup frame = activity.findViewById(R.id.main_media_frame);
        View button = view.findViewById(R.id.exo_fullscreen_button);

        // The button toggles. The first click takes the player view out of main_media_frame and
        // locks the screen to sensor landscape. The second click puts the view back in the same
        // frame and restores full sensor rotation.
        button.performClick();
        assertNotSame(frame, view.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        button.performClick();
        assertSame(frame, view.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());
    }

    @Test
    public void upcomingEventRefusedAndServersFallOver() throws Exception {
        // With s0 of both services down, the events list comes from s1.events.example and the
        // links from s1.tvservice.example.
        TestServer.put("s0.events.example/.down", "");
        TestServer.put("s0.tvservice.example/.down", "");
        EventosActivity events = openEvents();
        // Row 1 is the 2099 event: it shows a toast and starts no player.
        assertNull(tapEvent(events, 1));
        assertEquals("Este evento aún no empieza", ShadowToast.getTextOfLatestToast());
        // Without this reset, the leftover toast would end tapEvent's wait at once, before the
        // player intent for row 0 is started.
        ShadowToast.reset();
        assertNotNull(tapEvent(events, 0));
        assertTrue(TestServer.received().contains("s1.tvservice.example/" + LINKS));

        // With s0, s1 and s2 of the events service all down, a new screen shows the no-events
        // message.
        TestServer.put("s1.events.example/.down", "");
        TestServer.put("s2.events.example/.down", "");
        assertEquals("No hay eventos programados",
                ((TextView) openEvents().findViewById(R.id.sineventos)).getText().toString());
    }

    @Test
    public void theScreenOpensWithoutWaitingForTheAddressAndAnEmptyListSaysSo() throws Exception {
        TestServer.put(EVENTS, "{\"eventosDeportivos\":[]}");
        // The gate holds the address lookup until it is counted down.
        CountDownLatch gate = TestServer.slowNetwork("checkip");
        EventosActivity events = Robolectric.buildActivity(EventosActivity.class).setup().get();
        // Had onCreate made the held call itself, it would have waited until the hold ran out.
        assertFalse(TestServer.received().contains("checkip"));
        // Releasing the lookup lets the events request go out. The empty eventosDeportivos array
        // then gives the no-events text and a hidden progress bar.
        gate.countDown();

        TextView empty = events.findViewById(R.id.sineventos);
        TestServer.await(() -> empty.getText().length() > 0);
        assertEquals("No hay eventos programados", empty.getText().toString());
        assertEquals(View.INVISIBLE, events.findViewById(R.id.pb).getVisibility());
    }

    /** A playback error moves on to the next link at once while its log request is still on its way. */
    @Test
    public void playbackErrorFailsOverWithoutWaitingForTheLog() throws Exception {
        TvPlayerEvento activity = openPlayer();
        // Only the log request is held, so the failover itself meets no delay.
        CountDownLatch gate = TestServer.slowNetwork("log.php");
        long start = System.currentTimeMillis();
        player(activity).reportError(new ExoPlaybackException(null));
        shadowOf(Looper.getMainLooper()).idle();
        // The elapsed-time bound fails the test if draining the looper took as long as the hold,
        // which would mean the failover waited on the log.
        assertTrue("the screen waited for the network", System.currentTimeMillis() - start < 4000);
        assertEquals(Uri.parse("https://live.example/dos.ts"), playing(activity));
        // Once released, the log for channel 21 as TV_1 still goes out, so the held request was
        // kept until then.
        gate.countDown();
        TestServer.await(() -> TestServer.received().contains("log.php?ch=21&ches=TV_1&"));
    }

    /** An option whose link comes from its JSON does not hold the screen while that loads. */
    @Test
    public void jsonOptionDoesNotHoldTheScreen() throws Exception {
        TvPlayerEvento activity = openPlayer();
        findText(activity.getWindow().getDecorView(), "Opciones").performClick();
        RecyclerView options = activity.findViewById(R.id.recycler_serie);
        // Only the descriptor fetch for channel 5002 is held. The tap and the looper drain must
        // finish under 4000 ms, and web.mp4 plays once the gate opens.
        CountDownLatch gate = TestServer.slowNetwork("ev5002");
        options.getChildAt(2).findViewById(R.id.card_radio).performClick();
        long start = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the screen waited for the network", System.currentTimeMillis() - start < 4000);
        gate.countDown();
        TestServer.await(() -> playing(activity).toString().endsWith("web.mp4"));
    }

    /** An event whose links answer is empty shows the retry message and opens no player. */
    @Test
    public void emptyLinksAnswerAsksToRetry() throws Exception {
        // An empty links body gives the "Intenta de nuevo" toast, and tapEvent returns null
        // because no player starts.
        TestServer.put(LINKS, "");
        assertNull(tapEvent(openEvents(), 0));
        assertEquals("Intenta de nuevo", ShadowToast.getTextOfLatestToast());
    }

    /** A link that is a JSON descriptor loads off the UI thread, and then plays. */
    @Test
    public void jsonLinkLoadsWithoutHoldingTheScreen() throws Exception {
        // The single record's link is the descriptor URL itself, so the player must fetch the JSON
        // before it has anything to play.
        TestServer.put(LINKS, record("https://pastebin.com/raw/ev5002", "UA1", "21", "Deportes 1", "x"));
        CountDownLatch gate = TestServer.slowNetwork("raw/ev5002");
        TvPlayerEvento activity = openPlayer();
        // Had the UI thread made the held call, it would have waited until the hold ran out.
        assertFalse(TestServer.received().contains("raw/ev5002"));
        gate.countDown();
        // getMediaSource is checked first because no source is set until the descriptor arrives,
        // and playing would otherwise dereference null.
        TestServer.await(() -> player(activity).getMediaSource() != null
                && playing(activity).toString().endsWith("web.mp4"));
    }
}
