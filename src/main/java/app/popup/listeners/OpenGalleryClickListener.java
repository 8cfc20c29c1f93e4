/*
 * Opens the gallery activity from the serv popup when overlay drawing is allowed. The intent is
 * kept in service.launchIntent and carries the single-type and video-type settings plus a fixed
 * fullscreen-mode extra. On API 23 or later without overlay permission, it instead shows a
 * permission dialog. That dialog's Cancel and Open Settings buttons go to DialogCancelListener2
 * and DialogNoopListener.
 */
package app.popup.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import com.quameto.VAO_service.serv;

import cr.popupvideo.popupplayer.videopopup.R;

public class OpenGalleryClickListener implements View.OnClickListener {
    private final serv service;

    public OpenGalleryClickListener(serv service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        // Before API 23 overlay drawing is granted at install time, so no runtime check is made;
        // this branch and the next must stay identical.
        if (Build.VERSION.SDK_INT < 23) {
            service.launchIntent = new Intent(service, GalleryActivityNew.class);
            service.launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.launchIntent.putExtra("flag", service.inputSettings.getSingleType());
            service.launchIntent.putExtra("inputType", service.inputSettings.getVideoType());
            service.launchIntent.putExtra("fullscreenmode", "popumode");
            service.startActivity(service.launchIntent);
        } else if (Settings.canDrawOverlays(service)) {
            service.launchIntent = new Intent(service, GalleryActivityNew.class);
            service.launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.launchIntent.putExtra("flag", service.inputSettings.getSingleType());
            service.launchIntent.putExtra("inputType", service.inputSettings.getVideoType());
            service.launchIntent.putExtra("fullscreenmode", "popumode");
            service.startActivity(service.launchIntent);
        } else {
            String msg = service.getString(R.string.System_permission_dialog_message);
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(service, R.style.MyAlertDialogStyle));
            builder.setTitle("Permission needed");
            builder.setMessage(msg);
            builder.setPositiveButton("Cancel", new DialogCancelListener2(service));
            builder.setNegativeButton("Open Settings", new DialogNoopListener(service));
            // With cancel disabled, the dialog can be closed only through one of its two buttons.
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            // An attached dialog is a panel of the popup's own window, which needs no
            // overlay permission
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
            // The token ties the attached dialog to the window that holds the clicked view, and
            // must be set before show.
            dialog.getWindow().getAttributes().token = v.getWindowToken();
            dialog.show();
        }
    }
}
