/*
 * Tests the main menu, SplashActivity: its start, share, rate, more, policy and back actions.
 * setUp resets InputSettings and sets a static AdConfig with loopback addresses. menu() builds the
 * screen and registers a proxy that records the interface calls it receives. click() presses a
 * view, runs the main looper and returns the next activity the application saw started, or null.
 */
package cr.popupvideo.popupplayer.videopopup.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.input.settings.InputSettings;
import app.launcher.SplashCallback;
import app.popup.video.player.model.AdConfig;

import com.karumi.dexter.DexterActivity;
import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

import cr.popupvideo.popupplayer.videopopup.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Order matters here, because the permission request is compared element by element against
     * this array.
     */
    static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    static final String STORE = "https://play.google.com/store/apps/details?id=cr.popupvideo.popupplayer.videopopup";

    Application app;
    SplashActivity splash;
    /** Interstitial callbacks the ad stand-in hands to the listener set after the menu's own. */
    List<String> adCalls = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared so each test gets a fresh InputSettings.
        InputSettings.instance = null;
        AdConfig config = new AdConfig();
        config.setPrivacy("http://127.0.0.1:9000/privacy.html");
        config.setMoreapps("http://127.0.0.1:9000/more.html");
        // The static config supplies the addresses that the more and policy buttons are expected
        // to open.
        LauncherActivity.adConfig = config;
    }

    SplashActivity menu() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The proxy implements the interface by adding each invoked method's name to adCalls, so a
        // test can check which calls arrived and in what order.
        b.d.b.b.a_2.s1((b.f.e.d2.h) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{b.f.e.d2.h.class},
                (proxy, method, args) -> adCalls.add(method.getName())));
        return splash;
    }

    Intent click(int id) {
        splash.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void menuEmptiesTheFailedBannerAndWatchesTheHomeKey() {
        menu();
        assertEquals(0, ((FrameLayout) splash.findViewById(R.id.bannerContainer)).getChildCount());
        // The home-key watcher holds a SplashCallback as its listener and has its receiver
        // registered for ACTION_CLOSE_SYSTEM_DIALOGS.
        assertTrue(splash.homeKeyWatcher.mListener instanceof SplashCallback);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(
                r -> r.getBroadcastReceiver() == splash.homeKeyWatcher.receiver
                        && r.getIntentFilter().hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));
    }

    @Test
    public void startWithStorageGrantedOpensTheGalleryAndShowsTheInterstitial() {
        shadowOf(app).grantPermissions(STORAGE);
        menu();
        Intent next = click(R.id.btn_start);
        assertEquals(GalleryActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals("single", next.getStringExtra("flag"));
        assertEquals("video", next.getStringExtra("inputType"));
        assertEquals("popumode", next.getStringExtra("fullscreenmode"));
        // Exactly one call, named b, reaches the recording listener after the gallery starts.
        assertEquals("[b]", adCalls.toString());
    }

    @Test
    public void startWithStorageDeniedOpensNothing() {
        shadowOf(app).denyPermissions(STORAGE);
        menu();
        Intent asked = click(R.id.btn_start);
        assertEquals(DexterActivity.class.getName(), asked.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, asked).setup().get();
        // Discards whatever was started while the permission screen was built, so the later null
        // check sees only what follows the denial.
        shadowOf(app).getNextStartedActivity();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // With both permissions denied the permission screen finishes, nothing else starts, and no
        // ad call is recorded.
        dexter.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dexter.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(adCalls.isEmpty());
    }

    @Test
    public void shareWritesTheIconAndSharesItWithTheStoreLink() {
        shadowOf(app).grantPermissions(STORAGE);
        menu();
        Intent chooser = click(R.id.btn_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(STORE, send.getStringExtra(Intent.EXTRA_TEXT));
        // The icon is written as image.png in the external cache directory, and the shared stream
        // is that file's own Uri.
        File image = new File(app.getExternalCacheDir(), "image.png");
        assertTrue(image.length() > 0);
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rateOpensTheStorePageOrSaysThereIsNoStore() {
        menu();
        Intent view = click(R.id.btn_rate);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(STORE, view.getDataString());
        // With activity checking on, starting an intent that nothing resolves fails, so the second
        // rate click starts nothing and shows a toast instead.
        shadowOf(app).checkActivities(true);
        assertNull(click(R.id.btn_rate));
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreOpensTheConfiguredAddressOnlineAndSaysOfflineOtherwise() {
        menu();
        Intent view = click(R.id.btn_more);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:9000/more.html", view.getDataString());
        // With no active network the more button starts nothing and shows a toast.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(click(R.id.btn_more));
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void policyShowsTheConfiguredAddressAndItsBackAndHomeCloseIt() {
        menu();
        Intent open = click(R.id.btn_policy);
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, open).setup().get();
        assertEquals("http://127.0.0.1:9000/privacy.html",
                shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
        policy.findViewById(R.id.iv_back).performClick();
        assertTrue(policy.isFinishing());
        // A new instance is built from the same intent because the first one is already finishing.
        policy = Robolectric.buildActivity(PolicyActivity.class, open).setup().get();
        policy.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(policy.isFinishing());
    }

    @Test
    public void backOpensTheExitScreenOverTheMenu() {
        menu();
        // Back starts ExitActivity over the menu, and the menu itself stays open.
        splash.onBackPressed();
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertFalse(splash.isFinishing());
    }
}
