/*
 * On API 23 and later, when drawing over other apps is not yet allowed, a click opens the system
 * overlay permission screen for this package. The screen is started from the VAO_LanchAppstart
 * activity under its overlayRequestCode, so the result returns there; otherwise the click does
 * nothing.
 */
package app.permission.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.quameto.VAO_extra.VAO_LanchAppstart;

public class OverlayPermissionListener implements DialogInterface.OnClickListener {

    public final VAO_LanchAppstart activity;

    public OverlayPermissionListener(VAO_LanchAppstart activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, activity.overlayRequestCode);
        }
    }
}
