/*
 * Robolectric tests for VAO_LanchAppstart, the screen that another app opens with an ACTION_VIEW
 * intent for a video. Each test first sets which runtime permissions and whether the overlay
 * permission are granted. It then opens the screen with a content Uri or a file Uri. The screen
 * must either finish after starting AppopenService, which is then built from that same intent and
 * must load the video, or show the "Permission needed" dialog and finish with a toast. setUp
 * clears the static fields the screen and the service share, so a value left by an earlier test
 * cannot decide a later one.
 */
package com.quameto.VAO_extra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.launcher2.PermissionState;
import com.quameto.VAO_service.AppopenService;
import cr.popupvideo.popupplayer.videopopup.TestMedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VAO_LanchAppstartTest {

    /**
     * The two runtime permissions the screen checks;
     * theAskedPermissionsLeadToTheOverlayCheckAndPlay answers its request with one grant result
     * for each of them, in this order.
     */
    static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
    Application app;
    /**
     * The path every check in assertPlays compares against, so tests that switch between Uris
     * reassign it before each check.
     */
    String video;

    /** Another app asks to view the video's content Uri. */
    VAO_LanchAppstart openWith() {
        // setup() runs create, start and resume, so by the time this returns the screen has
        // already asked for permissions, shown a dialog or started the service.
        return Robolectric.buildActivity(VAO_LanchAppstart.class, new Intent(Intent.ACTION_VIEW, TestMedia.uriOf(video)))
                .setup().get();
    }

    /**
     * Checks the whole hand-off: the screen closes, its next started service is AppopenService,
     * the static path equals the expected video, and a service built from that intent loads it.
     */
    void assertPlays(Activity screen) {
        assertTrue(screen.isFinishing());
        Intent started = shadowOf(screen).getNextStartedService();
        assertEquals(AppopenService.class.getName(), started.getComponent().getClassName());
        assertEquals(video, VAO_LanchAppstart.videoPath);
        // The service is built from exactly the intent the screen sent and runs one start command,
        // so what its videoView loads comes from the state the screen left behind, not from the
        // test.
        AppopenService popup = Robolectric.buildService(AppopenService.class, started).create().startCommand(0, 1).get();
        assertEquals(video, shadowOf(popup.videoView).getVideoURIString());
    }

    void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs the work the click posted, such as starting the settings
        // activity or showing a toast, before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestMedia.install();
        // This clip backs the content Uri that openWith builds through TestMedia.uriOf.
        video = TestMedia.video("Download", "clip.mp4", 8000, 1);
        // Static state survives between tests in the same JVM, so it is reset here.
        VAO_LanchAppstart.videoPath = null;
        PermissionState.instance.permissionDenied = false;
        AppopenService.launchMode = 0;
    }

    @Test
    public void withThePermissionsTheOpenedFilePlaysInAPopup() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        assertPlays(openWith());
    }

    @Test
    public void aFileUriPlaysThatFileFirstAndAfterAContentUri() throws Exception {
        // The file Uri, then a content Uri, then the file Uri again must each play, with video
        // reassigned before every check, so neither form leaves state behind that breaks the next.
        shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        String clip = video;
        String file = TestMedia.video("Download", "d.mp4", 8000, 2);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(file)));
        video = file;
        assertPlays(Robolectric.buildActivity(VAO_LanchAppstart.class, view).setup().get());
        video = clip;
        assertPlays(openWith());
        video = file;
        assertPlays(Robolectric.buildActivity(VAO_LanchAppstart.class, view).setup().get());
    }

    @Test
    public void theAskedPermissionsLeadToTheOverlayCheckAndPlay() {
        ShadowSettings.setCanDrawOverlays(true);
        // No permissions are granted yet, so opening the screen makes it request them instead of
        // playing.
        VAO_LanchAppstart screen = openWith();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(21, asked.requestCode);
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The result is replayed by hand with two zeros, the value of
        // PackageManager.PERMISSION_GRANTED, and the same screen must then go on through the
        // overlay check to play.
        screen.onRequestPermissionsResult(21, asked.requestedPermissions, new int[]{0, 0});
        assertPlays(screen);
    }

    @Test
    public void openSettingsOfTheOverlayDialogPlaysOnReturnWithThePermissionOrToasts() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(false);
        // The first pass denies the overlay and the second grants it, each on a fresh screen. Both
        // passes return RESULT_CANCELED, so the outcome must depend on re-reading canDrawOverlays,
        // not on the result code.
        for (boolean granted : new boolean[]{false, true}) {
            VAO_LanchAppstart screen = openWith();
            assertEquals("Permission needed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            // In this dialog the negative button leads to the overlay settings; the positive
            // button cancels, as the last test shows.
            click(AlertDialog.BUTTON_NEGATIVE);
            ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
            ShadowSettings.setCanDrawOverlays(granted);
            shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            if (granted) {
                assertPlays(screen);
            } else {
                assertEquals("Popup mode cannot be used without this Permission", ShadowToast.getTextOfLatestToast());
                assertTrue(screen.isFinishing());
                assertNull(shadowOf(screen).getNextStartedService());
            }
        }
    }

    @Test
    public void cancelOfTheOverlayDialogToastsAndCloses() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        VAO_LanchAppstart screen = openWith();
        // The overlay permission was never granted, so the dialog is showing; its positive button
        // must end the screen without starting any service.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Popup mode cannot be used without this Permission", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedService());
    }
}
