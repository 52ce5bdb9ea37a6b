/*
 * Exercises the live-TV screen under Robolectric: tabs built from the channel list, taps that look
 * up a channel's encrypted links and start a player, favourites that persist across screens, and
 * failover over three numbered servers. setUp serves three channels, one per genre, the last with
 * id 5001 and its own url. Each test adds the links answer it needs. Helpers find shown text,
 * climb to a channel card and read tab titles, so tests act on what a user sees. open() waits for
 * the tabs before any test touches them.
 */
package com.app.rev.tv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.app.rev.PlayerKotlinActivity;
import com.app.rev.ReproductorHtml;
import com.app.rev.tv.utils.AesCrypto;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live TV (NavigationDrawerActivity, CategoryFragment/ChannelAdapter2, FavoritesFragment/ChannelAdapter3). */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {

    /**
     * Both paths begin with "/" and are appended to a host such as s0.channels.example. Favourite
     * taps fetch links from the tvservice hosts instead, as tapsLeaveScreenUsable shows.
     */
    static final String LIST = "/ultron_wsapp/ws_JSONConsultarTvCanales.php";
    static final String LINKS = "/wsapp/ws_JSONConsultarTvCanalesUrltest.php";
    /**
     * Records are encrypted with this key, and the started intents show the screen decrypts them
     * back to plain links.
     */
    static final String KEY = "REPLACE_WITH_KEY";

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("2", "ca-app-pub-3940256099942544/1033173712").commit();
        TestServer.put("checkip.amazonaws.com/index", "203.0.113.7");
        TestServer.put("s0.channels.example" + LIST, "{\"tvCanales\":["
                + channel("1", "Noticias 24", "1", "Noticias", "") + ","
                + channel("2", "Deportes Uno", "2", "Deportes", "") + ","
                + channel("5001", "Canal Web", "3", "Variedades", "https://pastebin.com/raw/canal5001") + "]}");
    }

    static String channel(String id, String name, String genre, String genreName, String url) {
        // Every channel gets the same image URL. url_ch is empty except for the channel that plays
        // its own url.
        return "{\"id_ch\":\"" + id + "\",\"nombre_ch\":\"" + name + "\",\"img_ch\":\"https://api.revtv.example/img-app/c.png\","
                + "\"genero_ch\":\"" + genre + "\",\"nombre_genero\":\"" + genreName + "\",\"url_ch\":\"" + url + "\"}";
    }

    /** One stream-link record as the server sends it: aes(link)-userAgent-type-cast. */
    static String record(String key, String link, String userAgent, String type, String cast) {
        return AesCrypto.encrypt(key, link).getText() + "-" + userAgent + "-" + type + "-" + cast;
    }

    /** The shown TextView with exactly this text, or null. */
    static TextView shown(View view, String text) {
        // isShown skips views on hidden tab pages or inside hidden layouts, so a name matches only
        // where a user could see it.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView shown(Activity activity, String text) {
        return shown(activity.getWindow().getDecorView(), text);
    }

    /** The channel card (item_canal) whose name is shown. */
    static View card(Activity activity, String name) {
        // The name must be shown, or getId is called on null. Climbing goes from the name's
        // TextView up through its parents to the enclosing card_canal.
        View view = shown(activity, name);
        while (view.getId() != R.id.card_canal) {
            view = (View) view.getParent();
        }
        return view;
    }

    static List<String> tabTitles(Activity activity) {
        // Child 0 of tabs_tv is the strip holding one TextView per tab, read in display order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs_tv)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    static NavigationDrawerActivity open() throws Exception {
        final NavigationDrawerActivity tv = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        // The tabs appear only after the channel list is parsed, so an empty title list means the
        // list is still loading.
        TestServer.await(() -> !tabTitles(tv).isEmpty());
        return tv;
    }

    static Intent awaitStarted(final Activity activity) throws Exception {
        // peekNextStartedActivity leaves the intent queued, and the following get removes it, so
        // each call consumes one screen.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Channel list in tabs; a channel's encrypted links are resolved and the player plays the first one. */
    @Test
    public void channelTapResolvesLinksAndOpensPlayer() throws Exception {
        TestServer.put("s0.channels.example" + LINKS, record(KEY, "https://live.example/dep/a.m3u8", "UA.A", "1", "1")
                + "!" + record(KEY, "https://live.example/dep/b.m3u8", "UA.B", "1", "1"));
        NavigationDrawerActivity tv = open();
        assertEquals(Arrays.asList("FAVORITOS", "TODOS (3)", "Noticias (1)", "Deportes (1)", "Variedades (1)"), tabTitles(tv));
        assertNotNull(shown(tv, "Aún no tienes canales favoritos"));

        shown(tv, "Deportes (1)").performClick();
        card(tv, "Deportes Uno").performClick();
        Intent play = awaitStarted(tv);
        assertEquals(PlayerKotlinActivity.class.getName(), play.getComponent().getClassName());
        // Each entry is a decrypted link and its user agent joined by "¿". The records' cast field
        // "1" becomes the cast extra true.
        assertEquals(Arrays.asList("https://live.example/dep/a.m3u8¿UA.A", "https://live.example/dep/b.m3u8¿UA.B"),
                play.getStringArrayListExtra("links"));
        assertTrue(play.getBooleanExtra("cast", false));
        assertTrue(TestServer.received().contains("GET s0.channels.example" + LINKS
                + "?idch=2&v=1.0&st=0&tk=" + NavigationDrawerActivity.pushToken + "&ip=203*0*113*7"));

        // The player starts on the first entry, with the user agent split off the link.
        PlayerKotlinActivity player = Robolectric.buildActivity(PlayerKotlinActivity.class, play).setup().get();
        BaseMediaSource source = (BaseMediaSource) PlayerKotlinActivity.getPlayer(player).getMediaSource();
        assertEquals("https://live.example/dep/a.m3u8", source.getUri().toString());
        assertEquals("UA.A", ((DefaultHttpDataSourceFactory) source.getDataSourceFactory()).getUserAgent());
    }

    /** A channel's heart adds it to the favourites tab; there, on a later visit, its heart removes it. */
    @Test
    public void favouritesAddedFromCategoryAndRemovedFromFavouritesTab() throws Exception {
        NavigationDrawerActivity tv = open();
        shown(tv, "TODOS (3)").performClick();
        // The confirmation is found by shown, so it appears as a view in the window and is not a
        // toast.
        card(tv, "Noticias 24").findViewById(R.id.fav).performClick();
        assertNotNull(shown(tv, "Agregado a favoritos"));
        shown(tv, "FAVORITOS").performClick();
        assertNotNull(shown(tv, "Noticias 24"));

        // A new activity lists the channel on its opening tab, so favourites outlast the activity
        // that added them.
        NavigationDrawerActivity again = open();
        card(again, "Noticias 24").findViewById(R.id.fav).performClick();
        assertNotNull(shown(again, "Eliminado de favoritos"));
        // Removing it from the favourites tab takes its card away at once.
        assertNull(shown(again, "Noticias 24"));
        // A third open shows the empty-favourites text again.
        assertNotNull(shown(open(), "Aún no tienes canales favoritos"));
    }

    /** A failed server falls over to the next, for the list and for the links; all failing gives up. */
    @Test
    public void serversFailOverThenGiveUp() throws Exception {
        TestServer.put("s0.channels.example/.down", "");
        TestServer.put("s1.channels.example" + LIST, "{\"tvCanales\":[" + channel("1", "Noticias 24", "1", "Noticias", "") + "]}");
        TestServer.put("s1.channels.example" + LINKS, record(KEY, "https://live.example/n.m3u8", "UA", "1", "1"));
        NavigationDrawerActivity tv = open();
        assertEquals(Arrays.asList("FAVORITOS", "TODOS (1)", "Noticias (1)"), tabTitles(tv));
        shown(tv, "TODOS (1)").performClick();
        card(tv, "Noticias 24").performClick();
        assertEquals(Arrays.asList("https://live.example/n.m3u8¿UA"), awaitStarted(tv).getStringArrayListExtra("links"));

        // With s1 and s2 also down, every links server fails: the tap gives a toast and starts no
        // player.
        TestServer.put("s1.channels.example/.down", "");
        TestServer.put("s2.channels.example/.down", "");
        card(tv, "Noticias 24").performClick();
        TestServer.await(() -> "Intenta de nuevo ".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(tv).peekNextStartedActivity());

        // A new screen whose three list servers are all down shows the retry alert.
        Robolectric.buildActivity(NavigationDrawerActivity.class).setup();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Por favor intenta de nuevo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A type-8 record opens the web player; a channel id of 5000 or more plays its own url without a lookup. */
    @Test
    public void webPlayerAndDirectUrlChannels() throws Exception {
        // Type field 8 sends the link to ReproductorHtml, which loads it in its WebView.
        TestServer.put("s0.channels.example" + LINKS, record(KEY, "https://web.example/canal.html", "UA", "8", "1"));
        NavigationDrawerActivity tv = open();
        shown(tv, "TODOS (3)").performClick();
        card(tv, "Deportes Uno").performClick();
        Intent web = awaitStarted(tv);
        assertEquals(ReproductorHtml.class.getName(), web.getComponent().getClassName());
        ReproductorHtml html = Robolectric.buildActivity(ReproductorHtml.class, web).setup().get();
        assertEquals("https://web.example/canal.html", shadowOf((android.webkit.WebView) html.findViewById(R.id.webView)).getLastLoadedUrl());

        // Canal Web has id 5001, so its url_ch goes straight into the url extra of
        // PlayerKotlinActivity, and idch=5001 is never requested.
        card(tv, "Canal Web").performClick();
        Intent direct = awaitStarted(tv);
        assertEquals(PlayerKotlinActivity.class.getName(), direct.getComponent().getClassName());
        assertEquals("https://pastebin.com/raw/canal5001", direct.getStringExtra("url"));
        assertFalse(TestServer.received().contains("idch=5001"));
    }

    static void assertUsable(NavigationDrawerActivity tv) {
        // Masking with FLAG_NOT_TOUCHABLE leaves 0 only when the window accepts touches.
        // loadingBar is static, so it is read from the class.
        assertEquals(0, tv.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals(View.INVISIBLE, NavigationDrawerActivity.loadingBar.getVisibility());
    }

    /** An empty links answer, a channel with its own url (in a category and in the favourites) and a favourite whose servers all fail each leave the screen usable. */
    @Test
    public void tapsLeaveScreenUsable() throws Exception {
        // An empty links answer makes a category tap toast "Canal no disponible".
        TestServer.put("s0.channels.example" + LINKS, "");
        NavigationDrawerActivity tv = open();
        shown(tv, "TODOS (3)").performClick();
        card(tv, "Deportes Uno").performClick();
        TestServer.await(() -> "Canal no disponible".equals(ShadowToast.getTextOfLatestToast()));
        assertUsable(tv);
        card(tv, "Canal Web").performClick();
        awaitStarted(tv);
        assertUsable(tv);

        // Both channels are hearted here, so the favourites tab can show a direct-url card and a
        // looked-up one.
        card(tv, "Canal Web").findViewById(R.id.fav).performClick();
        card(tv, "Noticias 24").findViewById(R.id.fav).performClick();
        shown(tv, "FAVORITOS").performClick();
        card(tv, "Canal Web").performClick();
        awaitStarted(tv);
        assertUsable(tv);
        // Favourite taps fetch links from this tvservice path. An empty answer there must still
        // hide the loading bar.
        TestServer.put("s0.tvservice.example/ultron_wsapp/ws_JSONConsultarTvCanalesUrltest.php", "");
        card(tv, "Noticias 24").performClick();
        TestServer.await(() -> NavigationDrawerActivity.loadingBar.getVisibility() == View.INVISIBLE);
        assertUsable(tv);
        // Marks s0, s1 and s2 of tvservice down, so the favourite's lookup fails on every server.
        for (int i = 0; i < 3; i++) {
            TestServer.put("s" + i + ".tvservice.example/.down", "");
        }
        card(tv, "Noticias 24").performClick();
        TestServer.await(() -> "Intenta de nuevo".equals(ShadowToast.getTextOfLatestToast()));
        assertUsable(tv);
    }

    /** A favourite removed with its heart in a category leaves the favourites tab; undoing brings it back. */
    @Test
    public void favouriteRemovedInCategoryLeavesFavouritesTab() throws Exception {
        NavigationDrawerActivity tv = open();
        shown(tv, "TODOS (3)").performClick();
        View heart = card(tv, "Noticias 24").findViewById(R.id.fav);
        heart.performClick();
        // The second tap undoes the first, so the channel ends up not a favourite and the
        // favourites tab lacks it.
        heart.performClick();
        shown(tv, "FAVORITOS").performClick();
        assertNull(shown(tv, "Noticias 24"));
        ((ViewGroup) shown(tv, "Eliminado de favoritos").getParent()).getChildAt(1).performClick();
        assertNotNull(shown(tv, "Noticias 24"));
    }

    static int centre(Drawable drawable) {
        // Draws into a 24×24 bitmap and returns the ARGB pixel at (12, 12), so two hearts can be
        // compared by colour rather than by drawable identity.
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 24, 24);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(12, 12);
    }

    /** A channel just made a favourite keeps its heart when its card is bound again (here by the search). */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void heartKeepsStateWhenCardIsBoundAgain() throws Exception {
        NavigationDrawerActivity tv = open();
        shown(tv, "TODOS (3)").performClick();
        final View favourited = card(tv, "Noticias 24").findViewById(R.id.fav);
        favourited.performClick();
        // Idling lets the favourite change settle before the search binds the cards again.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem search = ((android.widget.Toolbar) tv.findViewById(R.id.toolbar)).getMenu().findItem(R.id.buscador2);
        // Setting a query filters the list and binds the card anew, giving a different heart view,
        // as the next assertion checks.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("Noticias", false);
        final ImageView heart = card(tv, "Noticias 24").findViewById(R.id.fav);
        assertTrue(heart != favourited);
        // The heart's image may be set after binding, hence the wait.
        TestServer.await(() -> heart.getDrawable() != null);
        // The NATIVE graphics mode makes drawing produce real pixels, so the heart's centre can be
        // matched against the centre pixel of R.drawable.f.
        Bitmap favourite = BitmapFactory.decodeResource(tv.getResources(), R.drawable.f);
        assertEquals(favourite.getPixel(favourite.getWidth() / 2, favourite.getHeight() / 2), centre(heart.getDrawable()));
    }
}
