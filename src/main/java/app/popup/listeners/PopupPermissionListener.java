/*
 * Click handler that opens the gallery activity in popup mode once drawing over other apps is
 * allowed. Below Android 6.0 the intent is sent at once. From 6.0 on it is sent only when
 * Settings.canDrawOverlays passes; otherwise a permission dialog attached to the popup window is
 * shown instead.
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
import com.quameto.VAO_service.serv3;

import cr.popupvideo.popupplayer.videopopup.R;

public class PopupPermissionListener implements View.OnClickListener {

    public final serv3 service;

    public PopupPermissionListener(serv3 service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {

        // ---- If Android below 6.0 (API < 23), permissions not needed ----
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // NEW_TASK is needed because a service context has no task to start an activity into;
            // the extras carry the inputSettings values and the fixed fullscreenmode string.
            service.startIntent = new Intent(service, GalleryActivityNew.class);
            service.startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startIntent.putExtra("flag", service.inputSettings.getSingleType());
            service.startIntent.putExtra("inputType", service.inputSettings.getVideoType());
            service.startIntent.putExtra("fullscreenmode", "popumode");
            service.startActivity(service.startIntent);
        }

        // ---- If Android 6.0 or above (API >= 23), need floating permission ----
        else {
            if (Settings.canDrawOverlays(service)) {
                // Permission granted -> open gallery
                service.startIntent = new Intent(service, GalleryActivityNew.class);
                service.startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startIntent.putExtra("flag", service.inputSettings.getSingleType());
                service.startIntent.putExtra("inputType", service.inputSettings.getVideoType());
                service.startIntent.putExtra("fullscreenmode", "popumode");
                service.startActivity(service.startIntent);
            } else {
                // Permission not granted -> show dialog
                String msg = service.getString(R.string.System_permission_dialog_message);

                AlertDialog.Builder builder =
                        new AlertDialog.Builder(new ContextThemeWrapper(service, R.style.MyAlertDialogStyle));

                builder.setTitle("Permission needed");
                builder.setMessage(msg);

                // The positive slot is labelled Cancel and the negative slot Open Settings; their
                // actions belong to CancelDialogListener and EmptyDialogClickListener.
                builder.setPositiveButton("Cancel", new CancelDialogListener(service));

                builder.setNegativeButton("Open Settings", new EmptyDialogClickListener(service));

                // Not cancelable, so back presses and outside taps leave it open; only its buttons
                // close it.
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                // An attached dialog is a panel of the popup's own window, which needs no
                // overlay permission
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
                // The clicked view's window token ties the attached dialog to the popup window it
                // was opened from.
                dialog.getWindow().getAttributes().token = view.getWindowToken();
                dialog.show();
            }
        }
    }
}
