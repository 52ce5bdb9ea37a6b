package com.app.rev.tv;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Support. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    private static final String THANKS = "Muchas Gracias! \uD83D\uDE01";

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        TestServer.put("pastebin.com/raw/0zq1TAku", "https://pay.example/donar.html");
    }

    private static void click(Apoya apoya, String label) {
        ViewGroup buttons = (ViewGroup) apoya.findViewById(android.R.id.content);
        buttons = (ViewGroup) buttons.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            if (button instanceof Button && label.contentEquals(((Button) button).getText())) {
                button.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The toasts shown since the last call are exactly these, the last one last. */
    private static void assertToasts(String... expected) {
        assertEquals(expected.length, ShadowToast.shownToastCount());
        for (String text : expected) {
            assertTrue(text, ShadowToast.showedToast(text));
        }
        assertEquals(expected[expected.length - 1], ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    private static void assertFiveVideos() {
        assertToasts("Video 1/5 \uD83D\uDE01", "Video 2/5 \uD83D\uDE01", "Video 3/5 \uD83D\uDE01",
                "Video 4/5 \uD83D\uDE01", THANKS);
    }

    @Test
    public void videosAdAndDonationPage() throws Exception {
        Apoya apoya = Robolectric.buildActivity(Apoya.class).setup().get();
        click(apoya, "Ver un video");
        assertFiveVideos();

        click(apoya, "Ver un anuncio");
        assertToasts("Gracias");

        click(apoya, "Donar");
        Intent intent = shadowOf(apoya).getNextStartedActivity();
        assertEquals(DonacionesActivity.class.getName(), intent.getComponent().getClassName());
        DonacionesActivity donations = Robolectric.buildActivity(DonacionesActivity.class, intent).setup().get();
        WebView page = donations.findViewById(R.id.webView);
        TestServer.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("https://pay.example/donar.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void afterFiveVideosTheCountStartsAgainAtOne() {
        Apoya apoya = Robolectric.buildActivity(Apoya.class).setup().get();
        click(apoya, "Ver un video");
        assertFiveVideos();
        click(apoya, "Ver un video");
        assertFiveVideos();
    }
}
