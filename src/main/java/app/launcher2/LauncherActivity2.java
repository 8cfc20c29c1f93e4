/*
 * Launcher screen with two ways into GalleryActivityNew: popup mode, which first makes sure the
 * app may draw over other apps, and fullscreen mode. At creation it checks the write-storage and
 * phone-state permissions. It either requests them or, once the shared PermissionState marks them
 * refused, shows a dialog that leads to this app's settings page; each return from that page
 * rechecks and shows the dialog again until both are granted or Cancel finishes the activity. Back
 * presses go to whichever popup service is running instead of closing the screen. A HomeKeyWatcher
 * is registered in onCreate and unregistered in onDestroy.
 */
package app.launcher2;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.input.settings.InputSettings;
import app.settings.VideoSettings;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import com.quameto.VAO_service.AppopenService;
import com.quameto.VAO_service.Defaultserv;
import com.quameto.VAO_service.serv;
import com.quameto.VAO_service.serv2;
import com.quameto.VAO_service.serv3;

import cr.popupvideo.popupplayer.videopopup.R;

import java.util.HashMap;
import java.util.Map;

public class LauncherActivity2 extends Activity implements View.OnClickListener {

    public LinearLayout creationLayout, startLayout;
    /**
     * Set only when a refused permission may still be requested again; static, and reset to false
     * at the end of every permissionRequestCode result.
     */
    public static boolean readPhoneStateDenied = false;
    public static boolean writeStorageDenied = false;
    /**
     * Process-wide singleton; its permissionDenied flag outlives this activity, so a later
     * onCreate goes straight to the settings dialog instead of requesting again.
     */
    public PermissionState permissionState;

    /**
     * Request codes that tell results apart; OpenSettingsListener also reads overlayRequestCode,
     * so the overlay settings screen reports back to onActivityResult.
     */
    public int permissionRequestCode = 21;
    public int overlayRequestCode = 101;
    public int appSettingsRequestCode = 202;
    public HomeKeyWatcher homeKeyWatcher;
    public static VideoSettings appSettings;
    public InputSettings inputSettings;

    /**
     * Compares the fully-qualified name of serviceClass with each service the ActivityManager
     * lists; Integer.MAX_VALUE puts no cap on how many entries come back.
     */
    public final boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Non-cancelable dialog titled df with application_name as its message. The positive button,
     * labelled Cancel, closes it and finishes this activity; the negative one opens this app's
     * details page under appSettingsRequestCode, so onActivityResult rechecks the permissions on
     * return.
     */
    public void showPermissionDialog(Activity activity, String df, CharSequence application_name) {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyAlertDialogStyle));
        builder.setTitle(df);
        builder.setMessage(application_name);
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        builder.setNegativeButton("Open Settings", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Intent appSettingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(appSettingIntent, appSettingsRequestCode);
            }
        });
        builder.setCancelable(false);
        builder.show();

    }

    /**
     * Handles returns from the overlay settings screen and from the app details page; the
     * request-code checks are independent, and a RESULT_OK for request code 3 also finishes the
     * activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == overlayRequestCode) {
            // Settings.canDrawOverlays exists only from API 23, so on older releases a return from
            // this request has no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    Intent openPopup = new Intent(this, GalleryActivityNew.class);
                    openPopup.putExtra("flag", inputSettings.getSingleType());
                    openPopup.putExtra("inputType", inputSettings.getVideoType());
                    openPopup.putExtra("fullscreenmode","popumode");
                    startActivity(openPopup);
                } else {
                    Toast.makeText(this, "Popup mode cannot be used without this Permission", Toast.LENGTH_LONG).show();
                }

            }

        }

        // If either permission is still missing, the dialog appears again, so the user loops
        // between dialog and settings until both are granted or Cancel finishes the activity.
        if (requestCode == appSettingsRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean readPhoneStateGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                boolean writeStorageGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (!(readPhoneStateGranted) || !(writeStorageGranted)) {
                    showPermissionDialog(this, "Allow Permission", getString(R.string.permission_dialog_message));
                }

            }

        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    finish();
                    break;
            }
        }

    }

    /**
     * Consumes back while any of the five popup services is running. Each running service whose
     * static handle is set is asked to toggle or restore its window, and this activity stays open;
     * only when none is running does the default handling close it.
     */
    @Override
    public void onBackPressed() {

        // The if has no braces, so the whole try is its body and the trailing else pairs with it;
        // an exception from one service call is swallowed and skips the services after it.
        if (isServiceRunning(Defaultserv.class, this) || isServiceRunning(serv.class, this) || isServiceRunning(serv2.class, this)
                || isServiceRunning(serv3.class, this) || isServiceRunning(AppopenService.class, this))
            try {
                if (isServiceRunning(Defaultserv.class, this)) {
                    if (Defaultserv.instance != null)
                        Defaultserv.instance.toggleFullscreen();
                }

                if (isServiceRunning(serv.class, this)) {
                    if (serv.instance != null)
                        ((serv) serv.instance).restoreLayout();
                }


                if (isServiceRunning(serv2.class, this)) {
                    if (serv2.serviceInstance != null) {
                        ((serv2) serv2.serviceInstance).toggleFullscreen();
                    }
                }

                if (isServiceRunning(serv3.class, this)) {

                    if (serv3.instance != null) {
                        ((serv3) serv3.instance).toggleFullscreen();
                    }
                }
                if (isServiceRunning(AppopenService.class, this)) {
                    if (AppopenService.serviceContext != null) {
                        ((AppopenService) AppopenService.serviceContext).toggleZoom();
                    }
                }
            } catch (Exception ignored) {

            }
        else
            super.onBackPressed();
    }

    /**
     * Both branches start GalleryActivityNew with the flag and inputType values read from
     * InputSettings and differ only in the fullscreenmode extra.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_Start:

                // Settings.canDrawOverlays exists only from API 23; older releases skip the check
                // and open the popup gallery directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    boolean isPermissionGranted = Settings.canDrawOverlays(this);

                    if (isPermissionGranted) {
                        Intent openPopup = new Intent(this, GalleryActivityNew.class);
                        openPopup.putExtra("flag", inputSettings.getSingleType());
                        openPopup.putExtra("inputType", inputSettings.getVideoType());
                        openPopup.putExtra("fullscreenmode","popumode");
                        startActivity(openPopup);
                    } else {

                        final String promptMessage = getString(R.string.System_permission_dialog_message);

                        // Cancel only closes this dialog; Open Settings reaches the overlay
                        // permission screen through OpenSettingsListener, and onActivityResult
                        // opens the popup gallery if the permission was granted there.
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyAlertDialogStyle));
                        builder.setTitle("Permission needed");
                        builder.setMessage(promptMessage);
                        builder.setPositiveButton("Cancel", new DismissListener(this));
                        builder.setNegativeButton("Open Settings", new OpenSettingsListener(this));
                        builder.setCancelable(false);

                        builder.show();
                    }

                } else {
                    Intent openPopup = new Intent(this, GalleryActivityNew.class);
                    openPopup.putExtra("flag", inputSettings.getSingleType());
                    openPopup.putExtra("inputType", inputSettings.getVideoType());
                    openPopup.putExtra("fullscreenmode","popumode");
                    startActivity(openPopup);

                }

                break;

            case R.id.ll_Mycreation:

                Intent openGallery = new Intent(this, GalleryActivityNew.class);
                openGallery.putExtra("flag", inputSettings.getSingleType());
                openGallery.putExtra("inputType", inputSettings.getVideoType());
                openGallery.putExtra("fullscreenmode","fullscreen");
                startActivity(openGallery);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        permissionState = PermissionState.instance;
        inputSettings = InputSettings.getInstance(this);

        setContentView(R.layout.first_screen);
        appSettings = VideoSettings.getInstance(this);

        startLayout = (LinearLayout) findViewById(R.id.ll_Start);
        startLayout.setOnClickListener(this);

        creationLayout = (LinearLayout) findViewById(R.id.ll_Mycreation);
        creationLayout.setOnClickListener(this);

        // Writes false under VAO_lockscreen only when isLockScreen reports true; commit writes
        // synchronously.
        if (appSettings.isLockScreen()) {
            appSettings.editor.putBoolean("VAO_lockscreen", false).commit();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean readPhoneStateGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            boolean writeStorageGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!(readPhoneStateGranted) || !(writeStorageGranted)) {

                // After an earlier result marked the permissions refused without rationale, the
                // runtime prompt is skipped and the settings dialog is shown instead.
                if (permissionState.permissionDenied) {
                    showPermissionDialog(this, "Allow Permission", getString(R.string.permission_dialog_message));

                } else {
                    // Order matters: onRequestPermissionsResult reads grantResults[0] as write
                    // storage and grantResults[1] as phone state.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, permissionRequestCode);
                }
            }
        }

        // Runs on every creation, whatever the permission outcome.
        appSettings.setEnabled(false);
        appSettings.setDayCount(0);

        // The receiver must be assigned before register(), which registers nothing while it is
        // null; both callbacks are empty, so home and recent-apps presses cause no action.
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.mListener = new PlaybackCallback() {

            @Override
            public void onRecentApps() {

            }

            @Override
            public void onHomeKey() {
            }
        };
        homeKeyWatcher.receiver = homeKeyWatcher.new HomeKeyReceiver();
        homeKeyWatcher.register();

    }

    /**
     * Dropping the watcher after unregistering means a second call finds it null and does nothing.
     */
    @Override
    public void onDestroy() {

        if (homeKeyWatcher != null) {
            homeKeyWatcher.unregister();
            homeKeyWatcher = null;
        }
        super.onDestroy();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == permissionRequestCode) {
            // Index 0 is write storage, as ordered in onCreate; an empty result, as from a
            // cancelled request, counts as refused and short-circuits before indexing.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (showRationale) {
                    writeStorageDenied = true;
                }
                else {
                    // A refusal without rationale is taken as permanent: the flag is recorded for
                    // later launches and the settings dialog is shown now.
                    permissionState.permissionDenied = true;
                    showPermissionDialog(this, "Allow Permission", getString(R.string.permission_dialog_message));
                }
            }
            // Index 1 is phone state; the else-if skips the dialog when the flag is already set,
            // for example by the write-storage branch just above.
            if (grantResults.length <= 0 || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
                if (showRationale) {
                    readPhoneStateDenied = true;
                }
                else if (!permissionState.permissionDenied) {
                    permissionState.permissionDenied = true;
                    showPermissionDialog(this, "Allow Permission", getString(R.string.permission_dialog_message));
                }
            }

            // Worked case: write storage refused with rationale and phone state granted leaves
            // only writeStorageDenied true, so the third branch shows its toast and finishes.
            if (writeStorageDenied && readPhoneStateDenied) {
                Toast.makeText(this, "Video Popup needs Read Phone State and  Write Storage Permissions to work.", Toast.LENGTH_LONG).show();
                finish();
            } else if (readPhoneStateDenied) {
                Toast.makeText(this, "Video Popup needs Read Phone State Permission to work.", Toast.LENGTH_LONG).show();
                finish();
            } else if (writeStorageDenied) {
                Toast.makeText(this, "Video Popup needs Write Storage Permission to work.", Toast.LENGTH_LONG).show();
                finish();
            }

            // Cleared here because the flags are static and would otherwise carry into the next
            // result.
            writeStorageDenied = false;
            readPhoneStateDenied = false;
        }
        // Every permission starts at 0, which equals PERMISSION_GRANTED, and reported results
        // overwrite it, so a permission absent from the result counts as granted. Example: CAMERA
        // reported as -1 (PERMISSION_DENIED) fails the check, and on API 23+ a toast is shown and
        // the activity finishes.
        if (requestCode == 124) {
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.CAMERA, 0);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);

            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }

            if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch " + "My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                finish();
            }
        }

        else {
            // This else pairs only with the 124 check, so results for permissionRequestCode also
            // reach the superclass after the handling above.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
