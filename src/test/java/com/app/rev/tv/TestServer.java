package com.app.rev.tv;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.Server;

import static org.robolectric.Shadows.shadowOf;

/** The stand-in server for the tests, on a data folder that each test fills. */
final class TestServer {

    /** In the build folder, beside the tls folder that holds the server's key. */
    static final File DATA = new File(new File(System.getProperty("server.keystore")).getParentFile().getParentFile(),
            "server-data");
    private static Server server;

    private TestServer() {
    }

    /** Starts the server once per JVM and empties its data folder. */
    static void reset() throws Exception {
        ResponseCache.setDefault(null);
        delete(DATA);
        DATA.mkdirs();
        if (server == null) {
            try {
                server = Server.start(DATA);
            } catch (BindException alreadyServedByAnotherSandbox) {
                // An earlier sandbox of this JVM already serves the same folder.
            }
        }
    }

    /** Writes one answer: path is "[host/]path[?query]", as the server looks it up. */
    static void put(String path, String body) throws IOException {
        File file = new File(DATA, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** What the app sent, one request a line. */
    static String received() throws IOException {
        File log = new File(DATA, "received.log");
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
    }

    /**
     * A slow network: each HttpURLConnection request whose URL contains part waits until the
     * returned gate opens, at most 5 s (the JDK asks the default ResponseCache before connecting;
     * Volley and Glide turn caches off, so their requests are not held).
     */
    static CountDownLatch slowNetwork(final String part) {
        final CountDownLatch gate = new CountDownLatch(1);
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                if (uri.toString().contains(part)) {
                    try {
                        gate.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                        Thread.currentThread().interrupt();
                    }
                }
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                return null;
            }
        });
        return gate;
    }

    /** Runs the main looper until the condition holds (server answers arrive there), at most 10 s. */
    static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
