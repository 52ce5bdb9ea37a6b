/*
 * Covers the home screen's start-up flow under Robolectric: the shortcut broadcast, the
 * privacy-policy dialog, the storage-permission answer that starts a version check, the section
 * and group buttons, and the ad id check. TestServer serves the address, version and group
 * answers. home() builds the activity and discards the permission screen, so next() sees only
 * screens started by a test's own taps. Dialog buttons are pressed through the shadows, with the
 * main looper drained afterwards.
 */
package com.app.rev.tv;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * answerPermission checks that this is the first permission the home screen requested.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Default shared preferences, where the policy answer is kept under "POLITICA" and the ad id
     * under "2".
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        TestServer.put("checkip.amazonaws.com/index", "203.0.113.9");
        // A 1.0 answer brings no update offer, and the offer text shows "Versión actual: 1.0", so
        // 1.0 is the version the app reports as current.
        TestServer.put("update.php", "{\"version\":\"1.0\",\"mensaje\":\"\",\"url\":\"\"}");
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // This is the ad id value treated as unmodified; modifiedAdIdStopsSections stores a
        // different one to trigger the modified-app alert.
        prefs.edit().putString("2", "ca-app-pub-3940256099942544/1033173712").commit();
    }

    /**
     * Depth-first search for the first TextView whose text, as a string, equals the given one;
     * returns null if none. It is package-private, so other test classes in the package can call
     * it.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Consuming this intent keeps next() and the later peekNextStartedActivity checks from
        // mistaking it for a screen opened by a tap.
        shadowOf(home).getNextStartedActivity(); // the permission request's own screen
        return home;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Button clicks can post work, so the main looper is idled before the caller checks the
        // outcome.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Intent next(HomeActivity home) throws Exception {
        // Some screens start only after a network answer, hence the wait. getNextStartedActivity
        // then removes the intent, so each call consumes exactly one screen.
        TestServer.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Delivers the storage permission answer, as the host does after onCreate's request. */
    private void answerPermission(HomeActivity home, boolean granted) {
        assertEquals(STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        if (granted) {
            // The grant is applied to the shadow application before the callback, so the
            // permission state matches the answer delivered.
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        home.onRequestPermissionsResult(1, new String[]{STORAGE},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    private AlertDialog awaitAlert(String title) throws Exception {
        // getTitle returns a CharSequence that may be null, so String.valueOf is used before
        // comparing.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void acceptPolicySendsTokenOpensSectionsAndGroups() throws Exception {
        // The group entries open whatever URLs these answers hold.
        TestServer.put("grupofacebook", "https://fb.example/revtv");
        TestServer.put("grupotelegram", "https://t.example/revtv");
        HomeActivity home = home();
        boolean shortcut = false;
        // Every broadcast is scanned, so the shortcut install is found whatever else was sent.
        for (Intent sent : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            shortcut |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction());
        }
        assertTrue(shortcut);

        // Accepting stores "si" and triggers the token request carrying the looked-up address, the
        // push token and v=1.0.
        press(awaitAlert("Política de Privacidad"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("si", prefs.getString("POLITICA", null));
        String token = FirebaseInstanceId.getInstance().getToken();
        TestServer.await(() -> TestServer.received()
                .contains("GET api.revtv.example/stk.php?ipv=203.0.113.9&tk=" + token + "&v=1.0"));

        // Each pair is a button label and the activity its click must start.
        String[][] sections = {{"Películas", NavigationPeliculasActivity.class.getName()},
                {"Series", SeriesActivity.class.getName()},
                {"TV en vivo", NavigationDrawerActivity.class.getName()},
                {"Radio", RadioActivity.class.getName()}};
        View root = home.getWindow().getDecorView();
        for (String[] section : sections) {
            withText(root, section[0]).performClick();
            assertEquals(section[1], next(home).getComponent().getClassName());
        }

        String[][] groups = {{"Facebook", "https://fb.example/revtv"}, {"Telegram", "https://t.example/revtv"}};
        for (String[] group : groups) {
            // Each loop pass reopens the "Únete" dialog. Choosing an entry starts ACTION_VIEW on
            // the URL served for that group.
            withText(root, "Únete").performClick();
            Dialog join = ShadowDialog.getLatestDialog();
            withText(join.getWindow().getDecorView(), group[0]).performClick();
            Intent browser = next(home);
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(group[1], browser.getDataString());
        }
    }

    @Test
    public void updateCheckPassesSameVersionAndInstallsNewOne() throws Exception {
        prefs.edit().putString("POLITICA", "si").commit();
        HomeActivity home = home();
        answerPermission(home, true);
        // Same version: the "Verificando versión" dialog closes and nothing else shows.
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).peekNextStartedActivity());

        TestServer.put("update.php", "{\"version\":\"2.0\",\"mensaje\":\"Nuevos canales\","
                + "\"url\":\"https://api.revtv.example/app/new.apk\"}");
        TestServer.put("app/new.apk", "APK-2.0");
        // Each permission answer runs a new version check, so after update.php changes, a second
        // grant brings the offer on the same activity.
        answerPermission(home, true);
        AlertDialog offer = awaitAlert("Nueva versión disponible");
        String message = String.valueOf(shadowOf(offer).getMessage());
        assertTrue(message, message.contains("Versión actual: 1.0") && message.contains("Nueva versión: 2.0")
                && message.contains("Nuevos canales"));
        // Accepting downloads the served url and starts an installer intent whose data path is the
        // saved file. Its bytes are read back and must match the served "APK-2.0".
        press(offer, AlertDialog.BUTTON_POSITIVE);
        Intent install = next(home);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("APK-2.0", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
    }

    @Test
    public void decliningPolicyUpdateOrPermissionLeaves() throws Exception {
        HomeActivity declined = home();
        press(awaitAlert("Política de Privacidad"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());
        // The default "no" passed here means the stored value is "no" or absent; either way it is
        // not "si".
        assertEquals("no", prefs.getString("POLITICA", "no"));

        // With the policy already accepted, the screen goes straight to the permission request. A
        // denial and an empty result, as from a cancelled request, both finish the activity.
        prefs.edit().putString("POLITICA", "si").commit();
        HomeActivity denied = home();
        answerPermission(denied, false);
        assertTrue(denied.isFinishing());
        HomeActivity cancelled = home();
        cancelled.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(cancelled.isFinishing());

        TestServer.put("update.php", "{\"version\":\"2.0\",\"mensaje\":\"\",\"url\":\"\"}");
        HomeActivity old = home();
        answerPermission(old, true);
        // Declining the update offer also finishes the activity.
        press(awaitAlert("Nueva versión disponible"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(old.isFinishing());
    }

    @Test
    public void modifiedAdIdStopsSections() throws Exception {
        // Any value under "2" other than setUp's makes a section button show the modified-app
        // alert and start nothing.
        prefs.edit().putString("POLITICA", "si").putString("2", "ca-app-pub-1111111111111111/2222222222").commit();
        HomeActivity home = home();
        withText(home.getWindow().getDecorView(), "Series").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
                .startsWith("La aplicación fue modificada"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void tokenIsSentOffTheMainThread() throws Exception {
        prefs.edit().putString("POLITICA", "si").commit();
        CountDownLatch gate = TestServer.slowNetwork("stk.php");
        home();
        // The token request follows the address lookup, so the test waits for the lookup first;
        // only then does a missing stk.php entry mean the call is held.
        TestServer.await(() -> TestServer.received().contains("GET checkip.amazonaws.com/"));
        // Had the main thread made the held call, it would have waited until the hold ran out.
        assertFalse(TestServer.received().contains("stk.php"));
        gate.countDown();
        TestServer.await(() -> TestServer.received().contains("stk.php?ipv=203.0.113.9&tk="));
    }
}
