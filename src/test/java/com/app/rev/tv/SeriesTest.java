/*
 * Covers the series catalogue from its genre tabs to chapter playback. setUp registers replies for
 * the series list, a "!"-separated message of the day, the chapters of series 2 and two chapter
 * pages, one with a video tag and one without. openDetective walks the path most tests share: open
 * SeriesActivity, pick the third tab, tap the first poster, then follow the started intent into
 * SerieDetalleActivity and wait for its tabs. From there the chapter options dialog leads to the
 * built-in player, an external player or the cast app, and a page with no stream is reported as
 * broken. The tests also cover search, host failover, and a chapter tap that returns before its
 * page loads.
 */
package com.app.rev.tv;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeriesTest {

    /**
     * Base of every chapter URL. c21 holds a video tag, c22 has none and c23 has no registered
     * reply.
     */
    private static final String PAGE = "https://api.revtv.example/ver/";

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("2", "ca-app-pub-3940256099942544/1033173712").commit();
        // Two series, Comedia and Drama. The detail tests rely on "El Detective" being the only
        // Drama entry.
        TestServer.put("ultron_wsapp/ws_JSONConsultarSeries.php", "{\"seriesLink\":["
                + "{\"id_serie\":\"1\",\"nombre_serie\":\"Vecinos\",\"img_serie\":\"https://api.revtv.example/covers/s1.png\","
                + "\"nombre_genero\":\"Comedia\",\"sinopsis_serie\":\"Una familia y sus vecinos.\"},"
                + "{\"id_serie\":\"2\",\"nombre_serie\":\"El Detective\",\"img_serie\":\"https://api.revtv.example/covers/s2.png\","
                + "\"nombre_genero\":\"Drama\",\"sinopsis_serie\":\"Un detective resuelve casos.\"}]}");
        // The reply is split on "!", and the toast test expects the third field, "Capitulos
        // nuevos".
        TestServer.put("ws_JSONConsultarMsg.php", "x!Estrenos!Capitulos nuevos");
        // Keyed with id=2&v=1.0, so only the detail of series 2 receives these three chapters.
        TestServer.put("ultron_wsapp/ws_JSONConsultarCapitulos.php?id=2&v=1.0", "{\"capitulos\":["
                + "{\"id_capitulo\":\"21\",\"nombre_capitulo\":\"El robo\",\"sinopsis_capitulo\":\"Falta un cuadro.\",\"url_capitulo\":\"" + PAGE + "c21.html\"},"
                + "{\"id_capitulo\":\"22\",\"nombre_capitulo\":\"La pista\",\"sinopsis_capitulo\":\"Una huella.\",\"url_capitulo\":\"" + PAGE + "c22.html\"},"
                + "{\"id_capitulo\":\"23\",\"nombre_capitulo\":\"El final\",\"sinopsis_capitulo\":\"Culpable.\",\"url_capitulo\":\"" + PAGE + "c23.html\"}]}");
        // The built-in and external player tests expect the src of this video tag as the stream
        // URL.
        TestServer.put("ver/c21.html", "<video src=\"https://api.revtv.example/media/c21.mp4\"></video>");
        TestServer.put("ver/c22.html", "<p>Pronto</p>");
    }

    private static ViewGroup grid(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.container_s).findViewById(R.id.recycler_serie);
    }

    private static ViewGroup tabs(Activity activity, int id) {
        // The tab layout's first child is the strip holding one view per tab. Its child count is 0
        // until the tabs are built, which open and openDetective poll for.
        return (ViewGroup) ((ViewGroup) activity.findViewById(id)).getChildAt(0);
    }

    private static SeriesActivity open() throws Exception {
        final SeriesActivity activity = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        TestServer.await(() -> tabs(activity, R.id.tabs_s).getChildCount() > 0);
        return activity;
    }

    /** Opens the series detail from the Drama poster and waits for its chapters. */
    private static SerieDetalleActivity openDetective() throws Exception {
        final SeriesActivity series = open();
        tabs(series, R.id.tabs_s).getChildAt(2).performClick();
        // The third tab followed by the first card must lead to series 2, as the later synopsis,
        // title and chapter assertions confirm.
        grid(series).getChildAt(0).findViewById(R.id.card_ps).performClick();
        TestServer.await(() -> shadowOf(series).peekNextStartedActivity() != null);
        Intent intent = shadowOf(series).getNextStartedActivity();
        assertEquals(SerieDetalleActivity.class.getName(), intent.getComponent().getClassName());
        final SerieDetalleActivity detail = Robolectric.buildActivity(SerieDetalleActivity.class, intent).setup().get();
        TestServer.await(() -> tabs(detail, R.id.tabs_serieDetalle).getChildCount() > 0);
        return detail;
    }

    /** Shows the options dialog of chapter i (a tap on its name). */
    private static Dialog options(SerieDetalleActivity detail, int i) {
        ViewGroup list = detail.findViewById(R.id.container_serieDetalle).findViewById(R.id.recycler_capitulo);
        // A tap on the chapter name opens the options dialog, so the most recent dialog is taken
        // to be that one.
        list.getChildAt(i).findViewById(R.id.category).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The click may start the activity only after a network fetch, so the test polls before taking
     * the intent.
     */
    private static Intent started(final Activity activity) throws Exception {
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Genre tabs, message of the day, a poster to the detail, its chapters, the built-in player. */
    @Test
    public void catalogueOpensSeriesAndPlaysChapter() throws Exception {
        SerieDetalleActivity detail = openDetective();
        // The message of the day appears as a toast of the third "!" field.
        TestServer.await(() -> "Capitulos nuevos".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Un detective resuelve casos.", ((TextView) detail.findViewById(R.id.sinopsis_serieDetalle)).getText().toString());
        assertEquals("El Detective", detail.getActionBar().getTitle().toString());
        // The tab label counts the chapters: three entries give "CAPÍTULOS (3)".
        assertEquals("CAPÍTULOS (3)", ((TextView) tabs(detail, R.id.tabs_serieDetalle).getChildAt(0)).getText().toString());

        Dialog dialog = options(detail, 0);
        assertEquals("Falta un cuadro.", ((TextView) dialog.findViewById(R.id.sinopsis_capitulo)).getText().toString());
        dialog.findViewById(R.id.rep_telefono).performClick();
        Intent play = started(detail);
        assertEquals(PlayerKotlinActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://api.revtv.example/media/c21.mp4", play.getStringExtra("url"));
        // "siguiente" lists the URLs of the chapters after the played one, in order: playing index
        // 0 of 21, 22 and 23 gives c22 then c23.
        assertEquals(Arrays.asList(PAGE + "c22.html", PAGE + "c23.html"), play.getStringArrayListExtra("siguiente"));
    }

    /** The other two options, the external player and the cast app (offered for install when missing). */
    @Test
    public void chapterOptionsOpenExternalPlayerAndCastApp() throws Exception {
        SerieDetalleActivity detail = openDetective();
        Dialog dialog = options(detail, 0);
        dialog.findViewById(R.id.rep_otro).performClick();
        Intent external = started(detail);
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("video/*", external.getType());
        assertEquals("https://api.revtv.example/media/c21.mp4", external.getDataString());

        // While the cast package is not installed, the tap shows an install prompt instead of
        // starting anything.
        dialog.findViewById(R.id.rep_tv).performClick();
        android.app.AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Para proyectar al TV, debes instalar Web Video Cast", shadowOf(install).getMessage().toString());
        // A device with a store app: the market link is the one opened.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Registering a resolver for the market URI makes the prompt's positive button open that
        // link rather than the web store.
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.instantbits.cast.webvideo")), store);
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.instantbits.cast.webvideo", started(detail).getDataString());

        PackageInfo cast = new PackageInfo();
        cast.packageName = "com.instantbits.cast.webvideo";
        // Once the package is installed, the same button starts an intent aimed at it by package
        // name, with the stream URL as data.
        shadowOf(detail.getPackageManager()).installPackage(cast);
        dialog.findViewById(R.id.rep_tv).performClick();
        Intent toCast = started(detail);
        assertEquals("com.instantbits.cast.webvideo", toCast.getPackage());
        assertEquals("https://api.revtv.example/media/c21.mp4", toCast.getDataString());
    }

    /** A chapter page without a stream is reported to linkcaido.php with its type and id. */
    @Test
    public void chapterWithoutLinkIsReportedBroken() throws Exception {
        SerieDetalleActivity detail = openDetective();
        options(detail, 1).findViewById(R.id.rep_telefono).performClick();
        // c22 has no video tag, so the tap must report type SE and chapter id 22 instead of
        // starting a player. The next check confirms the page was fetched first.
        TestServer.await(() -> TestServer.received().contains("GET api.revtv.example/linkcaido.php?t=SE&id=22"));
        assertTrue(TestServer.received().contains("GET api.revtv.example/ver/c22.html"));
    }

    /** The title search; one that matches nothing leaves the grid empty, closing it shows all again. */
    @Test
    public void searchThatMatchesNothingShowsNoSeries() throws Exception {
        SeriesActivity series = open();
        // Idles the looper so the toolbar menu is inflated before the search item is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem search = ((android.widget.Toolbar) series.findViewById(R.id.toolbar)).getMenu().findItem(R.id.buscador_s);
        search.expandActionView();
        SearchView box = (SearchView) search.getActionView();
        // Lower-case "detect" must match "El Detective", so the filter ignores case and matches
        // substrings; one of the two series remains.
        box.setQuery("detect", false);
        assertEquals(1, grid(series).getChildCount());
        box.setQuery("zzz", false);
        assertEquals(0, grid(series).getChildCount());
        // Collapsing the search view must restore both series.
        search.collapseActionView();
        assertEquals(2, grid(series).getChildCount());
    }

    /** s0 and s1 down, the catalogue comes from s2; all down, the retry dialog closes the screen. */
    @Test
    public void catalogueFailsOverAcrossServers() throws Exception {
        TestServer.put("s0.mediaserver.example/.down", "");
        TestServer.put("s1.mediaserver.example/.down", "");
        SeriesActivity series = open();
        assertEquals(2, grid(series).getChildCount());
        // The request log shows the list fetched from s2 with v=1.0.
        assertTrue(TestServer.received().contains("GET s2.mediaserver.example/ultron_wsapp/ws_JSONConsultarSeries.php?v=1.0"));

        TestServer.put("s2.mediaserver.example/.down", "");
        // Built directly instead of through open, because open waits for tabs that never appear
        // when every host is down.
        SeriesActivity failed = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the positive button run, after which the activity must be
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed.isFinishing());
    }

    /** With a second detail screen open, a chapter plays from its own screen, and the tap does not wait for the page. */
    @Test
    public void chapterPlaysFromItsOwnScreenWithoutWaitingForThePage() throws Exception {
        SerieDetalleActivity detail = openDetective();
        // A second detail screen is built from the same intent. The dialog's base context must
        // still be the first screen, so the started intent is looked for there.
        SerieDetalleActivity other = Robolectric.buildActivity(SerieDetalleActivity.class, detail.getIntent()).setup().get();
        TestServer.await(() -> tabs(other, R.id.tabs_serieDetalle).getChildCount() > 0);
        Dialog dialog = options(detail, 0);
        assertSame(detail, ((ContextWrapper) dialog.getContext()).getBaseContext());
        // The latch holds the c21.html reply until it is counted down, so a click that blocked on
        // the page could not return within the 4000 ms bound.
        CountDownLatch gate = TestServer.slowNetwork("c21.html");
        long start = System.currentTimeMillis();
        dialog.findViewById(R.id.rep_telefono).performClick();
        assertTrue("the screen waited for the network", System.currentTimeMillis() - start < 4000);
        // Releasing the gate lets the fetch finish, so the player intent carrying the c21 stream
        // can be started from the first screen.
        gate.countDown();
        assertEquals("https://api.revtv.example/media/c21.mp4", started(detail).getStringExtra("url"));
    }

    /** On a device without a store app, the cast app's install offer opens the web store. */
    @Test
    public void castAppInstallOpensWebStoreWithoutStoreApp() throws Exception {
        SerieDetalleActivity detail = openDetective();
        options(detail, 0).findViewById(R.id.rep_tv).performClick();
        // No resolver is registered for the market URI here, so the positive button must fall back
        // to the web store address.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.instantbits.cast.webvideo",
                started(detail).getDataString());
    }
}
