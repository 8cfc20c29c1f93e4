/*
 * Click handler for the Open Settings button of the launcher's overlay dialog. On API 23 and
 * later, when drawing over other apps is not yet allowed, it opens the system overlay permission
 * screen for this package under the activity's overlayRequestCode, and
 * LauncherActivity2.onActivityResult handles the return.
 */
package app.launcher2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class OpenSettingsListener implements DialogInterface.OnClickListener {

    public final LauncherActivity2 activity;

    public OpenSettingsListener(LauncherActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, activity.overlayRequestCode);

            }
        }
    }
}
