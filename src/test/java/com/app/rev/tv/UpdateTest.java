package com.app.rev.tv;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        TestServer.put("update.php", "{\"version\":\"2.0\",\"mensaje\":\"Mejoras\","
                + "\"url\":\"https://api.revtv.example/app/revtv.apk\"}");
        TestServer.put("app/revtv.apk", "APK-2.0");
    }

    private static Intent awaitInstall(Update update) throws Exception {
        TestServer.await(() -> shadowOf(update).peekNextStartedActivity() != null);
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("APK-2.0", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
        return install;
    }

    @Test
    public void updateButtonAsksPermissionThenDownloadsAndInstalls() throws Exception {
        Update update = Robolectric.buildActivity(Update.class).setup().get();
        HomeActivityTest.withText(update.getWindow().getDecorView(), "Actualizar").performClick();
        assertEquals(STORAGE, shadowOf(update).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(update).getNextStartedActivity(); // the permission request's own screen
        assertFalse(TestServer.received().contains("update.php"));

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        update.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        awaitInstall(update);
        assertEquals(1, TestServer.received().split("GET api.revtv.example/app/revtv.apk", -1).length - 1);

        // With the permission held, the button downloads straight away.
        HomeActivityTest.withText(update.getWindow().getDecorView(), "Actualizar").performClick();
        awaitInstall(update);
    }
}
