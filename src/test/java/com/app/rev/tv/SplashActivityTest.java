package com.app.rev.tv;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.app.rev.tvv_ver3.Baneada;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        TestServer.put("parametros.php", "app-id#ca-app-pub-3940256099942544/1033173712#banner#rewarded#5");
    }

    private Intent launch(String ban, Intent intent) throws Exception {
        TestServer.put("banrevtv1", ban);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        TestServer.await(() -> shadowOf(splash).peekNextStartedActivity() != null || splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void storesParametersAndOpensHome() throws Exception {
        Intent next = launch("1,ok", new Intent());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        TestServer.await(() -> "5".equals(PreferenceManager.getDefaultSharedPreferences(
                org.robolectric.RuntimeEnvironment.getApplication()).getString("5", null)));
        assertEquals("ca-app-pub-3940256099942544/1033173712", PreferenceManager
                .getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).getString("2", null));
    }

    @Test
    public void banAnswerOpensBanScreenWithItsUrl() throws Exception {
        Intent next = launch("0,https://api.revtv.example/baneado", new Intent());
        assertEquals(Baneada.class.getName(), next.getComponent().getClassName());
        assertEquals("https://api.revtv.example/baneado", next.getStringExtra("url"));
    }

    @Test
    public void destinoExtraOpensThatScreen() throws Exception {
        Intent next = launch("1,ok", new Intent().putExtra("destino", "series"));
        assertEquals(SeriesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("si", next.getStringExtra("publi"));
    }

    @Test
    public void failedBanCheckGoesOnToHome() throws Exception {
        TestServer.put("services.mediaserver.example/.down", "");
        Intent next = launch("1,ok", new Intent());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
