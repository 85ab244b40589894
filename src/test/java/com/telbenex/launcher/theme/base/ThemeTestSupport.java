/*
 * Helpers for the Robolectric tests of the theme screen: opening the example activity, clicking
 * and reading views, and polling a condition. While polling, the main looper keeps running, so
 * results that worker threads post to it arrive. The helpers also start a loopback HTTP server for
 * downloads and write the smallest archive that the APK check accepts. Each action is followed by
 * idling the main looper, so the tasks posted to it run before the test reads the screen.
 */
package com.telbenex.launcher.theme.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telbenex.common.util.ApkUtils;
import com.telbenex.launcher.theme.example.OceanThemeActivity;

import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** What the tests share: the example theme's screen, waiting for its threads, a local server. */
final class ThemeTestSupport {
    static final String LAUNCHER = "com.telbenex.launcher";

    static OceanThemeActivity open() {
        // setup() runs create, start and resume, so the returned activity is already resumed.
        return Robolectric.buildActivity(OceanThemeActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's tasks until done holds, while the workers go on. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 500 rounds of 10 ms, about five seconds. The sleep gives worker
        // threads time, and idle() then runs what they posted to the main thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Fails the test when the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the tasks that the click posted to the main thread before the caller checks
        // the screen.
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Serves body at path on this machine; other paths answer 404. */
    static HttpServer serve(String path, final byte[] body) throws IOException {
        // Port 0 lets the system pick a free port on the loopback address, which url reads back. A
        // backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context matches every request path that starts with path; the server itself answers
        // 404 for the others.
        server.createContext(path, exchange -> {
            // A length of 0 makes HttpServer use chunked encoding, so an empty body still gives a
            // valid, empty response.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Puts a whole launcher APK where the library keeps it. */
    static void makeApkReady() throws IOException {
        // The folder is made first because FileOutputStream does not create missing folders.
        ApkUtils.getLauncherApk().getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ApkUtils.getLauncherApk()))) {
            // One manifest entry holding a single byte is enough, because ApkUtils.isApkReady only
            // checks that the archive opens and holds AndroidManifest.xml.
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(1);
        }
    }
}
