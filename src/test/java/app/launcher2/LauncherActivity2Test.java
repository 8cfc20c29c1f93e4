/*
 * Robolectric tests drive LauncherActivity2 through its startup permission request, the
 * overlay-permission dialog, the two launch buttons and the back button. Each test builds a fresh
 * activity and then simulates the environment through shadows: grant results, rationale flags,
 * dialog clicks, activity results and the list of running services. It then checks toasts, started
 * intents and whether the activity finishes. The PermissionState singleton and the
 * ShadowAlertDialog record outlive any one activity, so both are cleared before each test. Within
 * the first test, the permanent-denial flag left by one activity changes what the next activity
 * does when it is created.
 */
package app.launcher2;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import com.quameto.VAO_service.serv2;

import cr.popupvideo.popupplayer.videopopup.R;

import java.util.Collections;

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

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivity2Test {
    /**
     * The grant arrays passed to onRequestPermissionsResult line up with this order, so index 0 is
     * always the storage permission and index 1 the phone-state permission.
     */
    static final String[] ASKED = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // permissionDenied is static and survives between activity instances; if it is left set, a
        // new activity skips the permission request and shows the settings dialog straight away.
        PermissionState.instance.permissionDenied = false;
        ShadowAlertDialog.reset();
    }

    /**
     * Returns the most recently created dialog, or null when none has been created since the
     * reset. Comparing two calls tells an old dialog from a new one.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work posted by the click, such as dismissing the dialog
        // or starting an activity, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertGallery(Activity activity, String mode) {
        // This consumes the next started intent, so the helper checks one gallery launch per call,
        // in single-pick video mode with the given fullscreenmode extra.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivityNew.class.getName(), gallery.getComponent().getClassName());
        assertEquals("single", gallery.getStringExtra("flag"));
        assertEquals("video", gallery.getStringExtra("inputType"));
        assertEquals(mode, gallery.getStringExtra("fullscreenmode"));
    }

    @Test
    public void permissionsAreAskedAndAPermanentDenialOpensTheSettingsDialog() {
        LauncherActivity2 activity = Robolectric.buildActivity(LauncherActivity2.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(21, asked.requestCode);
        assertArrayEquals(ASKED, asked.requestedPermissions);
        // A rationale that can still be shown makes the storage denial temporary, so the activity
        // toasts and finishes without opening a dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ASKED[0], true);
        activity.onRequestPermissionsResult(21, ASKED, new int[]{PERMISSION_DENIED, PERMISSION_GRANTED});
        assertEquals("Video Popup needs Write Storage Permission to work.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(dialog());

        activity = Robolectric.buildActivity(LauncherActivity2.class).setup().get();
        // With no rationale for either permission, the denial counts as permanent: the flag is set
        // and the activity stays open behind the settings dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ASKED[0], false);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ASKED[1], false);
        activity.onRequestPermissionsResult(21, ASKED, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertFalse(activity.isFinishing());
        assertTrue(PermissionState.instance.permissionDenied);
        AlertDialog settings = dialog();
        assertTrue(settings.isShowing());
        click(settings, DialogInterface.BUTTON_NEGATIVE);
        // Only one dialog has been shown so far, so the negative button opened the app-details
        // settings screen without creating a second dialog.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.getAction());
        // Returning from settings, even with a canceled result, shows a new settings dialog rather
        // than reusing the old one.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertTrue(dialog() != settings && dialog().isShowing());

        activity = Robolectric.buildActivity(LauncherActivity2.class).setup().get();
        // The flag left by the previous activity makes this new one skip the permission request;
        // its positive button closes the app.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startAsksForTheOverlayPermissionMyCreationOpensTheGalleryAndBackShrinksThePopupsOrCloses() {
        // Both permissions are granted up front, so creation asks for nothing and the test goes
        // straight to the buttons.
        shadowOf(app).grantPermissions(ASKED);
        LauncherActivity2 activity = Robolectric.buildActivity(LauncherActivity2.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ShadowSettings.setCanDrawOverlays(false);
        activity.findViewById(R.id.ll_Start).performClick();
        // Without the overlay permission, Start opens a dialog. Its positive button only dismisses
        // the dialog and starts nothing.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.ll_Start).performClick();
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.intent.getAction());
        assertEquals(101, opened.requestCode);
        // The settings intent is also recorded in the plain started-activity queue. Consuming it
        // here keeps the later null and gallery checks reading only the intents that come after
        // it.
        assertEquals(opened.intent, shadowOf(activity).getNextStartedActivity());
        // A canceled result while overlays are still denied gives the toast and no gallery.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Popup mode cannot be used without this Permission", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowSettings.setCanDrawOverlays(true);
        // Once the overlay permission holds, the settings result opens the gallery in popup mode.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertGallery(activity, "popumode");

        activity.findViewById(R.id.ll_Start).performClick();
        assertGallery(activity, "popumode");
        activity.findViewById(R.id.ll_Mycreation).performClick();
        assertGallery(activity, "fullscreen");
        // A serv2 instance in fullscreen, listed among the running services, is what the back
        // button acts on instead of closing.
        serv2 popup = Robolectric.buildService(serv2.class).create().get();
        popup.fullscreen = true;
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, serv2.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        activity.onBackPressed();
        assertFalse(popup.fullscreen);
        assertFalse(activity.isFinishing());
        // With no service running, back finishes the activity.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.emptyList());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
