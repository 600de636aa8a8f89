/*
 * Runs UpdateAPK end to end against a local JDK HttpServer on a free port: it calls
 * QtActivitySub.updateAPK, then polls for either the install intent or the failure log. The
 * download thread is real, so awaitOutcome alternates between idling the main looper, where
 * onPostExecute runs, and short sleeps.
 */
package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** The native part asks for an update from a URL. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAPKTest {
    /**
     * The bytes served as the APK; the test compares the saved file with them byte for byte.
     */
    private static final byte[] APK = {'P', 'K', 3, 4, 42};

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // Granted storage: the launched activity asks for nothing, so the install is the only start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Port 0 lets the system pick any free port, which is read back below to build the base
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is served; any other path gets the server's 404, which the failure test
        // relies on.
        server.createContext("/PerfectStitch.apk", exchange -> {
            // The exact length is given, so the client receives a fixed-length body rather than a
            // chunked one.
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(APK);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until the app starts an activity or the updater logs a failure. */
    private Intent awaitOutcome() throws InterruptedException {
        // Gives up after 200 rounds of 50 ms sleep, about ten seconds plus idle time.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            // A failure log ends the wait with null, so the failure test need not run to the
            // timeout.
            if (TestSupport.loggedUnderQEZ("Update download failed")) {
                return null;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the update neither started nor failed");
    }

    @Test
    public void downloadedUpdateIsOpenedForInstall() throws Exception {
        QtActivitySub activity = Robolectric.buildActivity(QtActivitySub.class).setup().get();
        // updateAPK is expected to return 1 at once, before the download finishes.
        assertEquals(1, activity.updateAPK(base + "PerfectStitch.apk"));

        Intent install = awaitOutcome();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        File apk = new File(install.getData().getPath());
        assertEquals("PerfectStitch.apk", apk.getName());
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void failedDownloadStartsNothing() throws Exception {
        QtActivitySub activity = Robolectric.buildActivity(QtActivitySub.class).setup().get();
        activity.updateAPK(base + "missing.apk");

        assertNull(awaitOutcome());
    }
}
