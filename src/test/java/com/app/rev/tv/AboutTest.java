/*
 * Robolectric test of AcercaDeActivity: it shows the version text, and its privacy-policy entry
 * opens a browser only when the server's "politicaapp" reply is a web address. TestServer is reset
 * before each test so replies set by another test do not carry over.
 */
package com.app.rev.tv;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
    }

    @Test
    public void showsVersionAndOpensOnlyAWebPolicyLink() throws Exception {
        AcercaDeActivity about = Robolectric.buildActivity(AcercaDeActivity.class).setup().get();
        assertEquals("Versión: 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        View policy = HomeActivityTest.withText(about.getWindow().getDecorView(), "Política de privacidad");

        // A reply that is no web address opens nothing.
        TestServer.put("politicaapp", "javascript:alert(1)");
        // With a non-web reply the click must start nothing; the wait below lasts until Volley's
        // cache folder is filled, which shows the reply has arrived.
        policy.performClick();
        // Volley caches the answer before it delivers it on the main looper (in order).
        TestServer.await(() -> new File(about.getCacheDir(), "volley").list() != null
                && new File(about.getCacheDir(), "volley").list().length > 0);

        // Because the first click started no activity, the next started one must come from this
        // click.
        TestServer.put("politicaapp", "https://api.revtv.example/politica.html");
        policy.performClick();
        // The click answers asynchronously, so the test polls until an activity has been started
        // before reading it.
        TestServer.await(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://api.revtv.example/politica.html", browser.getDataString());
    }
}
