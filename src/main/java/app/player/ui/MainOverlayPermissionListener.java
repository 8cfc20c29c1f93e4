/*
 * On API 23 and later, when drawing over other apps is still not allowed, a click opens the system
 * overlay permission screen for this package. It is started from MainActivity under its
 * overlayRequestCode so the result returns to that activity; otherwise the click does nothing.
 */
package app.player.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.quameto.VAO_player.MainActivity;

public class MainOverlayPermissionListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public MainOverlayPermissionListener(MainActivity activity) {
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
