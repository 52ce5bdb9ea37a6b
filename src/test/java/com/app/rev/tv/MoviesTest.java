/*
 * Drives the movie catalogue screen under Robolectric against the TestServer responses registered
 * in setUp. It checks the genre tabs with their counts, the message of the day shown as a toast,
 * the path from poster to detail to player, drawer navigation, the title search and failover
 * across the s0, s1 and s2 hosts. Every test starts through open(), which builds
 * NavigationPeliculasActivity and waits until the tab strip has children, because the catalogue
 * arrives asynchronously. The tabs, grid and drawer helpers then reach into the layout by id.
 */
package com.app.rev.tv;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.app.rev.PlayerKotlinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoviesTest {

    /**
     * Registered with no host and no query. The failover test shows this same entry answering the
     * GET sent to s1 with ?v=1.0 appended.
     */
    private static final String CATALOGUE = "ultron_wsapp/ws_JSONConsultarPeliculas.php";

    @Before
    public void setUp() throws Exception {
        // Runs first so that responses, down hosts and the received-request log from an earlier
        // test cannot leak into this one.
        TestServer.reset();
        // commit() writes synchronously, so the value under key "2" is already stored when setup()
        // builds the activity; apply() would not promise that.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("2", "ca-app-pub-3940256099942544/1033173712").commit();
        // Three movies, two of genre Accion and one of Comedia. These give the tab titles asserted
        // later (3 in all, 2 and 1 per genre), and in the Accion tab they put id 1 at position 0
        // and id 3 at position 1.
        TestServer.put(CATALOGUE, "{\"peliculasLink\":["
                + movie("1", "La Gran Aventura", "Accion") + ","
                + movie("2", "Risas en Casa", "Comedia") + ","
                + movie("3", "Persecucion Final", "Accion") + "]}");
        // The first test waits for a toast reading "Estrenos del viernes", the text between the
        // first and second '!' of this body.
        TestServer.put("ws_JSONConsultarMsg.php", "x!Estrenos del viernes!Series nuevas");
    }

    /**
     * Concatenates one catalogue entry without escaping, so names and genres must not contain
     * quotes. The cover URL follows the id; for example, id "3" gives .../covers/p3.png.
     */
    private static String movie(String id, String name, String genre) {
        return "{\"id_tvpeliculas\":\"" + id + "\",\"nombre_tvpeliculas\":\"" + name
                + "\",\"img_tvpeliculas\":\"https://api.revtv.example/covers/p" + id + ".png\",\"nombre_genero\":\"" + genre + "\"}";
    }

    /**
     * The tab strip's first child holds the tab views; each of its children is read as a TextView
     * for the tab title.
     */
    private static ViewGroup tabs(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs_p)).getChildAt(0);
    }

    /**
     * The recycler inside container_p. The tests treat its child count as the number of movies
     * currently shown.
     */
    private static ViewGroup grid(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.container_p).findViewById(R.id.recycler_canal);
    }

    /**
     * setup() runs create, start and resume, but the catalogue is fetched asynchronously. Tabs
     * exist only once it has loaded, hence the wait.
     */
    private static NavigationPeliculasActivity open() throws Exception {
        final NavigationPeliculasActivity activity = Robolectric.buildActivity(NavigationPeliculasActivity.class).setup().get();
        TestServer.await(() -> tabs(activity).getChildCount() > 0);
        return activity;
    }

    /** Catalogue in genre tabs, message of the day, a poster to the detail, play, drawer. */
    @Test
    public void catalogueOpensDetailAndPlaysMovie() throws Exception {
        NavigationPeliculasActivity movies = open();
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabs(movies).getChildCount(); i++) {
            tabTitles.add(((TextView) tabs(movies).getChildAt(i)).getText().toString());
        }
        // Counts follow from setUp: 3 movies in all, 2 Accion and 1 Comedia.
        assertEquals("[TODAS (3), Accion (2), Comedia (1)]", tabTitles.toString());
        // The toast comes from a separate request, so it is awaited rather than asserted right
        // after open().
        TestServer.await(() -> "Estrenos del viernes".equals(ShadowToast.getTextOfLatestToast()));

        // Tab 1 is Accion, so the grid drops to its 2 movies; child 1 is id 3, which the detail
        // title confirms as Persecucion Final.
        tabs(movies).getChildAt(1).performClick();
        assertEquals(2, grid(movies).getChildCount());
        grid(movies).getChildAt(1).findViewById(R.id.card_ps).performClick();
        // Awaited because the detail screen may be started after the click has returned.
        TestServer.await(() -> shadowOf(movies).peekNextStartedActivity() != null);
        Intent detailIntent = shadowOf(movies).getNextStartedActivity();
        assertEquals(DetallePelicula.class.getName(), detailIntent.getComponent().getClassName());

        // Registered before the detail screen is built, since the detail looks up ?id=<movie
        // id>&v=1.0. Id 3 serves the first screen; id 1 serves the related-movie tap below.
        TestServer.put("ultron_wsapp/ws_JSONConsultarPeliculaLink.php?id=3&v=1.0", "{\"peliculaLink\":[{\"id_tvpeliculas\":\"3\","
                + "\"sinopsis_tvpeliculas\":\"Una carrera sin fin.\",\"url_tvpeliculas\":\"https://api.revtv.example/ver/p3.html\"}]}");
        TestServer.put("ultron_wsapp/ws_JSONConsultarPeliculaLink.php?id=1&v=1.0", "{\"peliculaLink\":[{\"id_tvpeliculas\":\"1\","
                + "\"sinopsis_tvpeliculas\":\"Un viaje.\",\"url_tvpeliculas\":\"https://api.revtv.example/ver/p1.html\"}]}");
        // The page behind id 1's url_tvpeliculas; the play button reads the src of its video
        // element.
        TestServer.put("ver/p1.html", "<video src=\"https://api.revtv.example/media/p1.mp4\"></video>");
        final DetallePelicula detail = Robolectric.buildActivity(DetallePelicula.class, detailIntent).setup().get();
        final TextView title = detail.findViewById(R.id.titulo_pelicula);
        final TextView synopsis = detail.findViewById(R.id.sinopsis_pelicula);
        // The title comes straight from the intent, while the synopsis needs the id=3 lookup and
        // so is awaited.
        assertEquals("Persecucion Final", title.getText().toString());
        TestServer.await(() -> "Una carrera sin fin.".equals(synopsis.getText().toString()));

        // The other movie of the tab, below, takes the place of this one.
        ViewGroup related = detail.findViewById(R.id.recycler_pelicula_detalle);
        // Cards for id 1 and id 3, so child 0 switches the screen to La Gran Aventura and triggers
        // the id=1 lookup.
        assertEquals(2, related.getChildCount());
        related.getChildAt(0).findViewById(R.id.card_pelicula_detalle).performClick();
        assertEquals("La Gran Aventura", title.getText().toString());
        TestServer.await(() -> "Un viaje.".equals(synopsis.getText().toString()));

        // Play fetches ver/p1.html and passes the extracted video src as the "url" extra, as
        // asserted below.
        detail.findViewById(R.id.btn_reproducir).performClick();
        TestServer.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayerKotlinActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://api.revtv.example/media/p1.mp4", play.getStringExtra("url"));

        // Drawer: another section after the interstitial; share offers the app's link.
        drawer(movies).performIdentifierAction(R.id.nav_serie, 0);
        // Awaited like the detail start, since the section opens only after the interstitial.
        TestServer.await(() -> shadowOf(movies).peekNextStartedActivity() != null);
        assertEquals(SeriesActivity.class.getName(), shadowOf(movies).getNextStartedActivity().getComponent().getClassName());
        // Share starts a chooser; its EXTRA_INTENT carries the send intent whose text holds the
        // app's link.
        drawer(movies).performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(movies).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.tvapp.example"));
    }

    /** The title search filters the open tab; a search that matches nothing keeps every movie. */
    @Test
    public void searchFiltersByTitleAndKeepsAllWhenNothingMatches() throws Exception {
        NavigationPeliculasActivity movies = open();
        // Drains pending main-thread work before the toolbar menu is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem search = ((android.widget.Toolbar) movies.findViewById(R.id.toolbar)).getMenu().findItem(R.id.buscador_p);
        search.expandActionView();
        SearchView box = (SearchView) search.getActionView();
        // The match ignores case: "AVENTURA" finds La Gran Aventura, dropping the grid from 3 to 1
        // card.
        box.setQuery("AVENTURA", false);
        assertEquals(1, grid(movies).getChildCount());
        // No title contains "zzz", and all 3 movies stay instead of an empty grid.
        box.setQuery("zzz", false);
        assertEquals(3, grid(movies).getChildCount());
        box.setQuery("persecucion", false);
        assertEquals(1, grid(movies).getChildCount());
        // Collapsing the search clears the filter and all 3 cards return.
        search.collapseActionView();
        assertEquals(3, grid(movies).getChildCount());
    }

    /** s0 down, s1 answers; all three down, the error dialog whose OK closes the screen. */
    @Test
    public void catalogueFailsOverAcrossServers() throws Exception {
        // Marks only s0 as down. open() still gets all 3 movies, and the request log shows the
        // same GET tried on s0 and then on s1.
        TestServer.put("s0.tvservice.example/.down", "");
        NavigationPeliculasActivity movies = open();
        assertEquals(3, grid(movies).getChildCount());
        String received = TestServer.received();
        assertTrue(received.contains("GET s0.tvservice.example/ultron_wsapp/ws_JSONConsultarPeliculas.php?v=1.0"));
        assertTrue(received.contains("GET s1.tvservice.example/ultron_wsapp/ws_JSONConsultarPeliculas.php?v=1.0"));

        // With s1 and s2 down as well, no host can answer, and the screen shows the retry dialog
        // instead of tabs.
        TestServer.put("s1.tvservice.example/.down", "");
        TestServer.put("s2.tvservice.example/.down", "");
        final NavigationPeliculasActivity failed = Robolectric.buildActivity(NavigationPeliculasActivity.class).setup().get();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Por favor intenta de nuevo", shadowOf(dialog).getMessage().toString());
        // OK finishes the screen; the looper is drained so the finish has taken effect before
        // isFinishing() is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed.isFinishing());
    }

    /**
     * The NavigationView's menu; performIdentifierAction fires an item as if it had been tapped in
     * the drawer.
     */
    private static Menu drawer(Activity activity) {
        return ((android.support.design.widget.NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }
}
