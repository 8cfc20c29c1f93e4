/*
 * Tests the launcher, which asks a server on loopback port 9000 for ad configuration. It stores
 * the answer in the admodel preferences and in the static LauncherActivity.adConfig, then hands on
 * to SplashActivity and finishes, including when the server is absent or the device is offline.
 * launch() builds the launcher from the package's launch intent, and next() polls it for the
 * screen it starts.
 */
package cr.popupvideo.popupplayer.videopopup.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import app.popup.video.player.model.AdConfig;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * These names are both the JSON fields the test server sends and the preference keys expected
     * to be stored afterwards.
     */
    static final String[] KEYS = {"adMobAppID", "adMobInter", "adMobBanner", "adMobNative", "fbInter", "fbBanner",
            "fbNative", "fbNativeBanner", "privacy", "moreapps"};

    /**
     * Static so that next() polls the most recently built launcher, including after the offline
     * test has built its own.
     */
    static Activity launcher;

    /**
     * Builds the MAIN/LAUNCHER activity and runs the main looper until it starts another screen.
     */
    static Intent launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launcher = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        return next();
    }

    /**
     * Up to 100 passes of looper idling plus a 100 ms sleep, about ten seconds of real time, let
     * the network request finish; it returns null if nothing was started, and any screen started
     * must come with the launcher finishing.
     */
    static Intent next() throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(launcher).getNextStartedActivity();
            if (next != null) {
                assertTrue(launcher.isFinishing());
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void withNoDatabaseAnsweringTheAppReachesTheMainMenu() throws Exception {
        Intent next = launch();
        assertNotNull(next);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theDatabaseConfigIsKeptAndTheNextStartReadsItBack() throws Exception {
        // Builds {"adMobAppID":"adMobAppID-1",...}, with a comma before every key except the first
        // because the buffer is longer than "{" by then.
        StringBuilder json = new StringBuilder("{");
        for (String key : KEYS) {
            json.append(json.length() > 1 ? "," : "").append('"').append(key).append("\":\"").append(key).append("-1\"");
        }
        byte[] body = json.append('}').toString().getBytes(StandardCharsets.UTF_8);
        // Serves the JSON on the loopback address, port 9000, with an exact content length, under
        // /user.json.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 9000), 0);
        server.createContext("/user.json", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Intent next;
        try {
            next = launch();
        } finally {
            server.stop(0);
        }
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = launcher.getSharedPreferences("admodel", Activity.MODE_PRIVATE);
        for (String key : KEYS) {
            assertEquals(key + "-1", prefs.getString(key, null));
        }
        assertEquals("privacy-1", LauncherActivity.adConfig.getPrivacy());
        assertEquals("moreapps-1", LauncherActivity.adConfig.getMoreapps());

        // Empties the static config and launches again with no server, so only the saved
        // preferences can bring privacy and moreapps back.
        LauncherActivity.adConfig = new AdConfig();
        assertNotNull(launch());
        assertEquals("privacy-1", LauncherActivity.adConfig.getPrivacy());
        assertEquals("moreapps-1", LauncherActivity.adConfig.getMoreapps());
    }

    @Test
    public void offlineTheMenuOpensAfterTwoSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the device appear offline.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Takes the database request and never answers it while offline.
        try (ServerSocket silent = new ServerSocket(9000, 1, InetAddress.getLoopbackAddress())) {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
            // Nothing is started at 1900 ms, and the menu opens once the clock reaches 2000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
            assertNull(shadowOf(launcher).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(launcher).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(launcher.isFinishing());
        }
        // The request fails once the socket is closed; its answer is let through before the test ends.
        assertNotNull(next());
    }
}
