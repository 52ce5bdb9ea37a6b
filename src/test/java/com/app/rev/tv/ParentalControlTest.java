package com.app.rev.tv;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.app.rev.PlayerKotlinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.app.rev.tv.LiveTvTest.awaitStarted;
import static com.app.rev.tv.LiveTvTest.card;
import static com.app.rev.tv.LiveTvTest.channel;
import static com.app.rev.tv.LiveTvTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parental control (ControlParentalActivity, the PIN dialog of ChannelAdapter3 for the adult tab and favourites, AdultActivity). */
@RunWith(RobolectricTestRunner.class)
public class ParentalControlTest {

    /**
     * This path has no host. The tests prefix it with s0 or s1 of channels.example.
     */
    static final String ADULT_LIST = "/ultron_wsapp/ws_JSONConsultarTvCanalesAdult.php";
    /**
     * Registered without a query string, so it answers requests carrying idch, st and tk.
     */
    static final String LINKS = "s0.tvservice.example/ultron_wsapp/ws_JSONConsultarTvCanalesUrltest.php";

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("2", "ca-app-pub-3940256099942544/1033173712").commit();
        TestServer.put("checkip.amazonaws.com/index", "203.0.113.7");
        TestServer.put("s0.channels.example" + LiveTvTest.LIST, "{\"tvCanales\":["
                + channel("1", "Noticias 24", "1", "Noticias", "") + ","
                + channel("101", "Noche 1", "7", "Adultos", "") + "]}");
        // "Noche 2" exists only here, so seeing it proves AdultActivity reads this list.
        TestServer.put("s0.channels.example" + ADULT_LIST, "{\"tvCanales\":["
                + channel("101", "Noche 1", "7", "Adultos", "") + "," + channel("102", "Noche 2", "7", "Adultos", "") + "]}");
        // With "1" as the fourth field, the link goes to the built-in player. The web-player case
        // uses "8".
        TestServer.put(LINKS, LiveTvTest.record("AES_KEY_PLACEHOLDER", "https://live.example/noche.m3u8", "UA", "1", "1"));
    }

    /**
     * Nothing is asserted here. Callers check isFinishing, which stays false when the PIN is
     * refused.
     */
    private static ControlParentalActivity enterPin(String pin, String confirmation) {
        ControlParentalActivity control = Robolectric.buildActivity(ControlParentalActivity.class).setup().get();
        ((EditText) control.findViewById(R.id.editNuevoPin)).setText(pin);
        ((EditText) control.findViewById(R.id.editConfirmarPin)).setText(confirmation);
        control.findViewById(R.id.btnGuardarPin).performClick();
        return control;
    }

    /** Selects the adult genre's tab of the live TV screen, which asks for the PIN, and answers it. */
    private static void selectAdultTab(NavigationDrawerActivity tv, String pin) throws Exception {
        shown(tv, "TODOS (1)").performClick();
        shown(tv, "Adultos (1)").performClick();
        answerPin(pin);
    }

    /** Opens the adult list from its tab with the right PIN, adds its first channel to the favourites there and taps it in the favourites tab. */
    private static NavigationDrawerActivity tapAdultFavourite() throws Exception {
        NavigationDrawerActivity tv = LiveTvTest.open();
        selectAdultTab(tv, "4321");
        // Robolectric records started activities without launching them, so AdultActivity is built
        // from the intent the TV screen started.
        AdultActivity adult = Robolectric.buildActivity(AdultActivity.class, awaitStarted(tv)).setup().get();
        TestServer.await(() -> shown(adult, "Noche 1") != null);
        // A favourite added in AdultActivity is expected in the TV screen's FAVORITOS tab.
        card(adult, "Noche 1").findViewById(R.id.fav).performClick();
        shown(tv, "FAVORITOS").performClick();
        card(tv, "Noche 1").performClick();
        return tv;
    }

    private static AlertDialog awaitDialog() throws Exception {
        // isShowing is checked as well, because the latest dialog may be an earlier one that was
        // already dismissed.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void answerPin(String pin) throws Exception {
        AlertDialog dialog = awaitDialog();
        ((EditText) dialog.findViewById(R.id.editPin)).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting for the dismissal means the next step sees the result of the answer.
        TestServer.await(() -> !dialog.isShowing());
    }

    /** The PIN is created; the adult tab then asks for it, refuses a wrong one and opens the adult list with the right one; "TODOS" holds no adult channel. */
    @Test
    public void createdPinGuardsAdultTab() throws Exception {
        ControlParentalActivity control = enterPin("4321", "4321");
        assertEquals("PIN guardado", ShadowToast.getTextOfLatestToast());
        // A saved PIN closes the screen.
        assertTrue(control.isFinishing());

        NavigationDrawerActivity tv = LiveTvTest.open();
        assertEquals(Arrays.asList("FAVORITOS", "TODOS (1)", "Noticias (1)", "Adultos (1)"), LiveTvTest.tabTitles(tv));
        selectAdultTab(tv, "1234");
        assertEquals("PIN incorrecto", ShadowToast.getTextOfLatestToast());
        // A wrong PIN starts no activity.
        assertNull(shadowOf(tv).peekNextStartedActivity());
        shown(tv, "TODOS (1)").performClick();
        assertTrue(shown(tv, "Noticias 24") != null);
        assertNull(shown(tv, "Noche 1"));

        selectAdultTab(tv, "4321");
        Intent list = awaitStarted(tv);
        assertEquals(AdultActivity.class.getName(), list.getComponent().getClassName());
        AdultActivity adult = Robolectric.buildActivity(AdultActivity.class, list).setup().get();
        TestServer.await(() -> shown(adult, "Noche 2") != null);
        assertTrue(shown(adult, "Noche 1") != null);
    }

    /** An adult favourite asks for the PIN; a wrong one is refused and leaves the screen usable, the right one plays. */
    @Test
    public void createdPinGuardsAdultFavourite() throws Exception {
        enterPin("4321", "4321");
        NavigationDrawerActivity tv = tapAdultFavourite();
        answerPin("1234");
        assertEquals("PIN incorrecto", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tv).peekNextStartedActivity());
        // After a refused PIN, the window must be touchable again and the loading bar hidden, or
        // the screen stays blocked.
        assertEquals(0, tv.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals(View.INVISIBLE, NavigationDrawerActivity.loadingBar.getVisibility());

        card(tv, "Noche 1").performClick();
        answerPin("4321");
        Intent play = awaitStarted(tv);
        assertEquals(PlayerKotlinActivity.class.getName(), play.getComponent().getClassName());
        // Each link is the URL and its user agent joined by "¿".
        assertEquals(Arrays.asList("https://live.example/noche.m3u8¿UA"), play.getStringArrayListExtra("links"));
        // Only the prefix is checked, so the tk value is not compared.
        assertTrue(TestServer.received().contains("GET " + LINKS + "?idch=101&v=1.0&st=0&tk="));
    }

    /** An empty or unconfirmed PIN is refused; without a PIN the adult tab leads to creating one. */
    @Test
    public void pinRulesAndMissingPin() throws Exception {
        // An empty PIN keeps the screen open and stores nothing.
        assertFalse(enterPin("", "").isFinishing());
        assertEquals("Debes escribir el PIN y su confirmación", ShadowToast.getTextOfLatestToast());
        assertFalse(enterPin("4321", "4322").isFinishing());
        assertEquals("Los PIN no coinciden", ShadowToast.getTextOfLatestToast());
        // The PIN is stored under "PIN" only after both checks pass.
        assertNull(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("PIN", null));

        NavigationDrawerActivity tv = LiveTvTest.open();
        shown(tv, "Adultos (1)").performClick();
        AlertDialog create = awaitDialog();
        assertEquals("Debes crear un PIN para acceder al contenido para adultos.", shadowOf(create).getMessage().toString());
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ControlParentalActivity.class.getName(), awaitStarted(tv).getComponent().getClassName());
    }

    /** The adult list comes from the next server when one fails. */
    @Test
    public void adultActivityListsAdultChannels() throws Exception {
        // s0 is down, so "Noche 3" can only come from s1.
        TestServer.put("s0.channels.example/.down", "");
        TestServer.put("s1.channels.example" + ADULT_LIST, "{\"tvCanales\":["
                + channel("103", "Noche 3", "7", "Adultos", "") + "]}");
        AdultActivity adult = Robolectric.buildActivity(AdultActivity.class).setup().get();
        TestServer.await(() -> shown(adult, "Noche 3") != null);
    }

    /** A configuration change that the screen handles itself (e.g. a resize) on the adult tab shows no adult grid past the PIN. */
    @Test
    public void configurationChangeShowsNoAdultGrid() throws Exception {
        ActivityController<NavigationDrawerActivity> controller = Robolectric.buildActivity(NavigationDrawerActivity.class).setup();
        NavigationDrawerActivity tv = controller.get();
        TestServer.await(() -> !LiveTvTest.tabTitles(tv).isEmpty());
        shown(tv, "Adultos (1)").performClick();
        // The adult tab was selected without answering the PIN, and the change must not reveal its
        // grid.
        controller.configurationChange(new Configuration(tv.getResources().getConfiguration()));
        assertNull(shown(tv, "Noche 1"));
    }

    /** A wrong PIN for an adult channel whose link is for the web player leaves the next channel to the built-in player. */
    @Test
    public void wrongPinLeavesNextChannelToPlayer() throws Exception {
        enterPin("4321", "4321");
        // The "8" field sends this channel's link to the web player.
        TestServer.put(LINKS, LiveTvTest.record("AES_KEY_PLACEHOLDER", "https://web.example/noche.html", "UA", "8", "1"));
        NavigationDrawerActivity tv = tapAdultFavourite();
        answerPin("1234");
        // The next channel's link uses "1", so it must open the built-in player even after the
        // refused web-player channel.
        TestServer.put(LINKS, LiveTvTest.record("AES_KEY_PLACEHOLDER", "https://live.example/n.m3u8", "UA", "1", "1"));
        shown(tv, "TODOS (1)").performClick();
        card(tv, "Noticias 24").findViewById(R.id.fav).performClick();
        shown(tv, "FAVORITOS").performClick();
        card(tv, "Noticias 24").performClick();
        assertEquals(PlayerKotlinActivity.class.getName(), awaitStarted(tv).getComponent().getClassName());
    }
}
