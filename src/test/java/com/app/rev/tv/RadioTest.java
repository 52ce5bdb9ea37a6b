/*
 * Exercises the radio station list and the audio player. The list is fetched from the stations
 * endpoint, and a tapped card starts AudioPlayer with that station's extras. The player picks an
 * HLS or an extractor media source from the stream URL. A playback error must send a log.php
 * request carrying the station id, the "RD_" type and the instance token encrypted with the
 * secretK string. The list must fail over across the s0, s1 and s2 hosts and show a retry dialog
 * when all three are down.
 */
package com.app.rev.tv;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.rev.tv.utils.AesCrypto;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Radio. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /**
     * Path of the station-list request; tests register its JSON reply under this key.
     */
    private static final String STATIONS = "ultron_wsapp/ws_JSONConsultarRadios.php";

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        // commit writes synchronously, so the value under key "2" is in place before the test
        // builds any activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("2", "ca-app-pub-3940256099942544/1033173712").commit();
    }

    /**
     * Builds one entry of the "radios" array with the fields id_ch, nombre_ch, img_ch and url_ch.
     * Values are concatenated unescaped, so they must not contain quotes.
     */
    private static String station(String id, String name, String url) {
        return "{\"id_ch\":\"" + id + "\",\"nombre_ch\":\"" + name
                + "\",\"img_ch\":\"https://api.revtv.example/img-app/radio1.png\",\"url_ch\":\"" + url + "\"}";
    }

    private static RadioActivity openRadio() throws Exception {
        final RadioActivity radio = Robolectric.buildActivity(RadioActivity.class).setup().get();
        // Loading is asynchronous. The wait ends when either the list view exists or a dialog is
        // shown, so the failure path also returns instead of timing out.
        TestServer.await(() -> radio.findViewById(R.id.recycler_radio) != null
                || ShadowDialog.getLatestDialog() != null);
        return radio;
    }

    private static AudioPlayer play(Intent intent) {
        return Robolectric.buildActivity(AudioPlayer.class, intent).setup().get();
    }

    /**
     * Walks from the player view to its SimpleExoPlayer to the media source it was prepared with,
     * so tests can check the source type and URI.
     */
    private static BaseMediaSource source(AudioPlayer player) {
        SimpleExoPlayerView view = player.findViewById(R.id.player_view);
        return (BaseMediaSource) ((SimpleExoPlayer) view.getPlayer()).getMediaSource();
    }

    @Test
    public void stationListPlaysTappedStationAndLogsPlaybackError() throws Exception {
        TestServer.put(STATIONS, "{\"radios\":[" + station("301", "Radio Uno", "https://r.example/a.m3u8") + ","
                + station("302", "Radio Dos", "https://r.example/live/dos.mp3") + "]}");
        RadioActivity radio = openRadio();
        RecyclerView list = radio.findViewById(R.id.recycler_radio);
        // Two entries in the reply give two rows; row 1 is "Radio Dos" with id 302.
        assertEquals(2, list.getChildCount());
        assertEquals("Radio Dos", ((TextView) list.getChildAt(1).findViewById(R.id.nombre_canal)).getText());

        list.getChildAt(1).findViewById(R.id.card_radio2).performClick();
        TestServer.await(() -> shadowOf(radio).peekNextStartedActivity() != null);
        Intent intent = shadowOf(radio).getNextStartedActivity();
        assertEquals(AudioPlayer.class.getName(), intent.getComponent().getClassName());

        AudioPlayer player = play(intent);
        // Idles the main looper so posted work, such as setting the station name, runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Radio Dos", ((TextView) player.findViewById(R.id.nombreRadio)).getText());
        BaseMediaSource source = source(player);
        // "dos.mp3" ends in neither m3u nor m3u8, so the player must choose the extractor source.
        assertTrue(source instanceof ExtractorMediaSource);
        assertEquals(Uri.parse("https://r.example/live/dos.mp3"), source.getUri());

        SimpleExoPlayerView view = player.findViewById(R.id.player_view);
        ((SimpleExoPlayer) view.getPlayer()).reportError(new ExoPlaybackException(new java.io.IOException("404")));
        TestServer.await(() -> TestServer.received().contains("log.php"));
        // Expected query: ch is station id 302, ches is the "RD_" type and tp is 3. tk is captured
        // as group 1, up to the next whitespace. The full request log is the failure message.
        Matcher log = Pattern.compile("log\\.php\\?ch=302&ches=RD_&tk=(\\S+)&tp=3").matcher(TestServer.received());
        assertTrue(TestServer.received(), log.find());
        // Decrypting tk with the secretK resource must give back the current instance token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                AesCrypto.decrypt(radio.getString(R.string.secretK), log.group(1)).getText());
        assertEquals("Verifica tu conexión a internet.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void stationListFallsOverToNextServerAndReportsWhenAllFail() throws Exception {
        TestServer.put(STATIONS, "{\"radios\":[" + station("301", "Radio Uno", "https://r.example/a.mp3") + "]}");
        // With s0 and s1 marked down, the single-station list must still load, which means it came
        // from s2.
        TestServer.put("s0.channels.example/.down", "");
        TestServer.put("s1.channels.example/.down", "");
        RecyclerView list = openRadio().findViewById(R.id.recycler_radio);
        assertEquals(1, list.getChildCount());

        // Marking s2 down as well leaves no host, so the second opening gets no list.
        TestServer.put("s2.channels.example/.down", "");
        RadioActivity radio = openRadio();
        // On failure the recycler view is never found, so the lookup returns null rather than an
        // empty list.
        assertNull(radio.findViewById(R.id.recycler_radio));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Ouchhh!", dialog.getTitle());
        assertEquals("Intenta de nuevo.", dialog.getMessage());
    }

    @Test
    public void m3uStreamsPlayAsHlsWhateverTheCase() {
        // The URL suffix is matched case-insensitively: upper-case ".M3U8" and plain ".m3u" must
        // both select HLS.
        for (String url : new String[] {"https://r.example/list.M3U8", "https://r.example/radio.m3u"}) {
            // The extras url, ta, id and nombre are set by hand, so the player is tested without
            // going through the list.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayer.class)
                    .putExtra("url", url).putExtra("ta", "RD_").putExtra("id", "1").putExtra("nombre", "R");
            BaseMediaSource source = source(play(intent));
            assertTrue(url, source instanceof HlsMediaSource);
            assertEquals(Uri.parse(url), source.getUri());
        }
    }
}
