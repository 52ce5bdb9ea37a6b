/*
 * Drives the push-message service under Robolectric and checks where each message leads. A tapped
 * notification opens a screen chosen by the "destino" data key. A policy reply starting with 0
 * opens a ban screen instead of notifying. A token refresh writes a log line. setUp gives
 * "politicaapp" the reply "1,ok", so pushes produce notifications unless a test overrides it. The
 * helpers build the data map, deliver the message, wait for the posted notification and read back
 * the intent its tap would fire.
 */
package com.app.rev.tv;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.app.rev.tvv_ver3.Baneada;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Shared by the helpers: notify clears this manager before each push, so get(0) returns the
     * notification from the current push.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        // The reset comes before put, so the reply registered here is the one in place for the
        // test.
        TestServer.reset();
        TestServer.put("politicaapp", "1,ok");
    }

    /**
     * Arguments alternate key and value: data("destino", "info", "msg", "x") gives {destino=info,
     * msg=x}. An odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> data(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return data;
    }

    private void push(Map<String, String> data, String title, String body) {
        // Each call sets up a fresh service instance and hands it a message addressed to the
        // "/topics/all" topic with the given title and body.
        Robolectric.setupService(MiFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("/topics/all", data, title, body));
    }

    /** Hands a message to the service and returns the notification it posts. */
    private Notification notify(Map<String, String> data) throws Exception {
        // Without this, every pass of the loop in destinoPicksTheScreen would read the first
        // target's notification again.
        manager.cancelAll();
        push(data, "REV TV", "Novedades");
        // The notification is posted asynchronously after the policy request, so the test polls
        // until one appears.
        TestServer.await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static Intent opens(Notification notification) {
        // The intent saved in the content PendingIntent is the activity a tap on the notification
        // would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void infoPushOpensInfoScreenWithItsMessage() throws Exception {
        Notification notification = notify(data("destino", "info", "msg", "Nuevos canales de deportes"));
        // The policy endpoint must have been queried before the notification was posted.
        assertTrue(TestServer.received().contains("GET api.revtv.example/politicaapp"));
        assertEquals("REV TV", shadowOf(notification).getContentTitle().toString());
        assertEquals("Novedades", shadowOf(notification).getContentText().toString());
        Intent intent = opens(notification);
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());

        // Building the activity from that intent checks that the "msg" data value reaches the info
        // text view.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        assertEquals("Nuevos canales de deportes", ((TextView) info.findViewById(R.id.info)).getText().toString());
    }

    @Test
    public void destinoPicksTheScreen() throws Exception {
        // Each row pairs a destino value with the activity it must open. "otra" is not a listed
        // screen and must fall back to HomeActivity.
        String[][] targets = {{"peliculas", NavigationPeliculasActivity.class.getName()},
                {"series", SeriesActivity.class.getName()},
                {"television", NavigationDrawerActivity.class.getName()},
                {"eventos", EventosActivity.class.getName()},
                {"otra", HomeActivity.class.getName()}};
        for (String[] target : targets) {
            Intent intent = opens(notify(data("destino", target[0])));
            // target[0] is the assertion message, so a failure names the destino that broke.
            assertEquals(target[0], target[1], intent.getComponent().getClassName());
            // Each of the five targets must also carry publi=si.
            assertEquals("si", intent.getStringExtra("publi"));
        }
    }

    @Test
    public void bannedInstallOpensBanScreenInsteadOfNotifying() throws Exception {
        // A reply of the form "0,<url>" marks the install as banned. The text after the comma is
        // what the ban screen must display.
        TestServer.put("politicaapp", "0,https://api.revtv.example/baneado");
        push(data("destino", "series"), "REV TV", "Novedades");
        // There is no notification to wait for on this path, so the test polls for a started
        // activity instead.
        TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Baneada.class.getName(), intent.getComponent().getClassName());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        Baneada ban = Robolectric.buildActivity(Baneada.class, intent).setup().get();
        assertEquals("https://api.revtv.example/baneado",
                ((TextView) ban.findViewById(R.id.urlBaneada)).getText().toString());
    }

    @Test
    public void tokenRefreshReadsTheIssuedToken() {
        Robolectric.setupService(MiFirebaseInstanceIdService.class).onTokenRefresh();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TVLOT")) {
            // The |= keeps logged true once any entry under the tag matches, whatever else was
            // logged.
            logged |= item.msg.equals("Token actualizado: si");
        }
        assertTrue(logged);
    }
}
