/*
 * Opens the gallery activity in popup mode when the app may draw overlays, otherwise asks for that
 * permission in a dialog. The started Intent is kept in serv2.startIntent and carries the input
 * settings' single and video types. Below API 23 (M) the overlay permission is granted at install,
 * so the gallery opens directly. From M on, Settings.canDrawOverlays decides.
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
import com.quameto.VAO_service.serv2;

import cr.popupvideo.popupplayer.videopopup.R;

public class OverlayPermissionClickListener implements View.OnClickListener {
    private final serv2 service;

    public OverlayPermissionClickListener(serv2 service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            service.startIntent = new Intent(service, GalleryActivityNew.class);
            service.startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startIntent.putExtra("flag", service.inputSettings.getSingleType());
            service.startIntent.putExtra("inputType", service.inputSettings.getVideoType());
            service.startIntent.putExtra("fullscreenmode", "popumode");
            service.startActivity(service.startIntent);
        } else if (Settings.canDrawOverlays(service)) {
            service.startIntent = new Intent(service, GalleryActivityNew.class);
            service.startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startIntent.putExtra("flag", service.inputSettings.getSingleType());
            service.startIntent.putExtra("inputType", service.inputSettings.getVideoType());
            service.startIntent.putExtra("fullscreenmode", "popumode");
            service.startActivity(service.startIntent);
        } else {
            String message = service.getString(R.string.System_permission_dialog_message);
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(service, R.style.MyAlertDialogStyle));
            builder.setTitle("Permission needed");
            builder.setMessage(message);
            // The positive slot carries the Cancel label and the negative slot carries Open
            // Settings, so the button roles follow the labels, not the slot names.
            builder.setPositiveButton("Cancel", new DialogCancelListener(service));
            builder.setNegativeButton("Open Settings", new NoOpDialogListener(service));
            // Not cancelable, so back or an outside touch cannot dismiss it; only a button click
            // closes it.
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            // An attached dialog is a panel of the popup's own window, which needs no
            // overlay permission
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
            // An attached-dialog window must carry its parent's token. Here it is the window of
            // the clicked view, which anchors the dialog to the popup.
            dialog.getWindow().getAttributes().token = v.getWindowToken();
            dialog.show();
        }
    }
}
