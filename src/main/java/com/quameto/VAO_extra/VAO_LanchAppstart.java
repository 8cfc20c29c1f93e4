/*
 * Checks runtime permissions and the draw-over-apps permission before playback, then resolves the
 * launching intent's URI to a file path and starts AppopenService. onCreate picks one of four
 * routes. Below API 23 it plays at once. With phone-state and storage already granted it goes to
 * the overlay check. After a permanent refusal it shows a settings dialog. Otherwise it asks for
 * both permissions. Permission results and returns from the settings screens arrive in
 * onRequestPermissionsResult and onActivityResult, which feed back into the same checks. The
 * shared flags in PermissionState and LauncherActivity2 carry denial state between these steps.
 */
package com.quameto.VAO_extra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.launcher2.LauncherActivity2;
import app.launcher2.PermissionState;
import app.permission.dialogs.OverlayPermissionListener;
import app.permission.dialogs.PopupPermissionDeniedListener;

import com.quameto.VAO_service.AppopenService;

import cr.popupvideo.popupplayer.videopopup.R;

public class VAO_LanchAppstart extends Activity {
    /**
     * Static, so it outlives this activity, which finishes right after setting it; it stays null
     * when no path could be resolved.
     */
    public static String videoPath;
    /**
     * Singleton; once its permissionDenied flag is set, later launches go straight to the settings
     * dialog instead of prompting again.
     */
    public PermissionState permissionState;
    public AlertDialog.Builder dialogBuilder;
    /**
     * Request codes: 21 returns through onRequestPermissionsResult, and 202 (app details settings)
     * returns through onActivityResult.
     */
    public int permissionRequestCode = 21;
    /**
     * Code that onActivityResult matches for the return from the overlay settings.
     */
    public int overlayRequestCode = 101;
    public int settingsRequestCode = 202;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        permissionState = PermissionState.instance;
        super.onCreate(savedInstanceState);
        // Before API 23, permissions are granted at install and overlays need no runtime grant, so
        // playback starts directly.
        if (Build.VERSION.SDK_INT < 23) {
            startPlayback();
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == 0 && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            checkOverlayPermission();
        } else if (permissionState.permissionDenied) {
            showPermissionDialog(this, "Allow Permission", getString(R.string.permission_dialog_message));
        } else {
            // Order matters: onRequestPermissionsResult reads grantResults[0] as storage and
            // grantResults[1] as phone state.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"}, permissionRequestCode);
        }
    }

    /**
     * Plays at once when overlays are allowed. Otherwise it shows a dialog whose buttons hand off
     * to listener classes; note the positive button is labelled Cancel and the negative one Open
     * Settings.
     */
    public void checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(this)) {
                startPlayback();
                return;
            }
            String message = getString(R.string.System_permission_dialog_message);
            AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyAlertDialogStyle));
            dialog.setTitle("Permission needed");
            dialog.setMessage(message);
            dialog.setPositiveButton("Cancel", new PopupPermissionDeniedListener(this));
            dialog.setNegativeButton("Open Settings", new OverlayPermissionListener(this));
            // Not cancelable, so back or an outside tap cannot dismiss it; the user must pick a
            // button.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Cancel ends the activity. Open Settings opens this app's details page with
     * settingsRequestCode, so onActivityResult re-checks both permissions on return.
     */
    public void showPermissionDialog(Activity activity, String title, CharSequence message) {
        dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyAlertDialogStyle));
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        dialogBuilder.setNegativeButton("Open Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The package URI makes the settings screen open this app's own entry.
                startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", getPackageName(), null)), settingsRequestCode);
            }
        });
        dialogBuilder.setCancelable(false);
        // A failure to show the dialog is ignored.
        try {
            dialogBuilder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Starts AppopenService only when a path was found, and finishes in every case.
     */
    public void startPlayback() {
        // Cleared first, so a failed open starts nothing rather than the previous video.
        videoPath = null;
        try {
            Uri videoUri = getIntent().getData();
            String mediaPath = null;
            // The _data column holds a file path. A null URI throws here and is swallowed, so
            // videoPath stays null.
            Cursor cursor = getApplicationContext().getContentResolver().query(videoUri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                try {
                    // Only the first row is read; an empty cursor leaves mediaPath null.
                    if (cursor.moveToFirst()) {
                        // getColumnIndexOrThrow throws when the provider has no _data column; the
                        // outer catch then leaves videoPath null.
                        mediaPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    }
                } finally {
                    // The finally block closes the cursor even when reading it throws.
                    cursor.close();
                }
            }
            videoPath = mediaPath;
            // fall back to the raw URI path when the resolver gives no cursor (a file Uri) or no
            // row
            if (videoPath == null) {
                videoPath = videoUri.getPath();
            }
        } catch (Exception e) {
        }
        if (videoPath != null) {
            startService(new Intent(this, AppopenService.class));
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Return from the overlay settings: play if overlays are now allowed, otherwise explain
        // and finish.
        if (requestCode == overlayRequestCode && Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(this)) {
                startPlayback();
            } else {
                Toast.makeText(this, "Popup mode cannot be used without this Permission", Toast.LENGTH_LONG).show();
                finish();
            }
        }
        if (requestCode == settingsRequestCode && Build.VERSION.SDK_INT >= 23) {
            boolean writeExternalStorage = true;
            boolean readPhoneState = ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == 0;
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                writeExternalStorage = false;
            }
            // While either permission is still missing the same dialog reopens, so the user loops
            // between it and settings until both are granted or Cancel is pressed.
            if (!readPhoneState || !writeExternalStorage) {
                showPermissionDialog(this, "Allow Permission", getString(R.string.permission_dialog_message));
            } else {
                checkOverlayPermission();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // An empty grantResults (interrupted request) short-circuits before any index is read.
            if (grantResults.length <= 0 || grantResults[0] != 0) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    LauncherActivity2.writeStorageDenied = true;
                } else {
                    permissionState.permissionDenied = true;
                    showPermissionDialog(this, "Allow Permission", getString(R.string.permission_dialog_message));
                }
            }
            if (grantResults.length <= 0 || grantResults[1] != 0) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_PHONE_STATE")) {
                    LauncherActivity2.readPhoneStateDenied = true;
                } else if (!permissionState.permissionDenied) {
                    permissionState.permissionDenied = true;
                    showPermissionDialog(this, "Allow Permission", getString(R.string.permission_dialog_message));
                }
            }
            // Example: storage denied with rationale and phone granted sets writeStorageDenied
            // only, so the storage toast shows and the activity finishes. Both denied with
            // rationale reach the else toast. With both granted, no flag is set and the overlay
            // check follows.
            if (!LauncherActivity2.writeStorageDenied || !LauncherActivity2.readPhoneStateDenied) {
                if (LauncherActivity2.readPhoneStateDenied) {
                    Toast.makeText(this, "Video Popup needs Read Phone State Permission to work.", Toast.LENGTH_LONG).show();
                    finish();
                } else if (LauncherActivity2.writeStorageDenied) {
                    Toast.makeText(this, "Video Popup needs Write Storage Permission to work.", Toast.LENGTH_LONG).show();
                    finish();
                } else if (!permissionState.permissionDenied) {
                    checkOverlayPermission();
                }
            } else {
                Toast.makeText(this, "Video Popup needs Read Phone State and  Write Storage Permissions to work.", Toast.LENGTH_LONG).show();
                finish();
            }
            // The flags only carry this one evaluation, so they are reset for the next result.
            LauncherActivity2.writeStorageDenied = false;
            LauncherActivity2.readPhoneStateDenied = false;
        }
    }
}
