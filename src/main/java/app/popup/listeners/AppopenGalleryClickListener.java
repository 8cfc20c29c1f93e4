/*
 * Opens the gallery activity from the AppopenService popup when overlay drawing is allowed: either
 * the platform is below API 23 or Settings.canDrawOverlays is true. The intent is kept in
 * service.serviceIntent and carries the single-type and video-type values from
 * service.inputSettings plus a fixed fullscreen-mode extra. When drawing is not allowed, it shows
 * a permission dialog tied to the clicked view's window. The dialog's Cancel and Open Settings
 * buttons go to AppCancelDialogListener and EmptyAppDialogListener.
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
import com.quameto.VAO_service.AppopenService;

import cr.popupvideo.popupplayer.videopopup.R;

public class AppopenGalleryClickListener implements View.OnClickListener {
    private final AppopenService service;

    public AppopenGalleryClickListener(AppopenService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        // Below API 23 Settings.canDrawOverlays does not exist, so no check is made; the two
        // launch branches are identical and must be kept in step.
        if (Build.VERSION.SDK_INT < 23) {
            service.serviceIntent = new Intent(service, GalleryActivityNew.class);
            // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a service
            // context, which has no task of its own.
            service.serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.serviceIntent.putExtra("flag", service.inputSettings.getSingleType());
            service.serviceIntent.putExtra("inputType", service.inputSettings.getVideoType());
            service.serviceIntent.putExtra("fullscreenmode", "popumode");
            service.startActivity(service.serviceIntent);
        } else if (Settings.canDrawOverlays(service)) {
            service.serviceIntent = new Intent(service, GalleryActivityNew.class);
            service.serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.serviceIntent.putExtra("flag", service.inputSettings.getSingleType());
            service.serviceIntent.putExtra("inputType", service.inputSettings.getVideoType());
            service.serviceIntent.putExtra("fullscreenmode", "popumode");
            service.startActivity(service.serviceIntent);
        } else {
            String msg = service.getString(R.string.System_permission_dialog_message);
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(service, R.style.MyAlertDialogStyle));
            builder.setTitle("Permission needed");
            builder.setMessage(msg);
            builder.setPositiveButton("Cancel", new AppCancelDialogListener(service));
            builder.setNegativeButton("Open Settings", new EmptyAppDialogListener(service));
            // With cancel disabled, back presses and outside touches do nothing; only one of the
            // two buttons closes the dialog.
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            // An attached dialog is a panel of the popup's own window, which needs no
            // overlay permission
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
            // The clicked view's window token is the parent the attached dialog is shown over; it
            // must be set before show.
            dialog.getWindow().getAttributes().token = v.getWindowToken();
            dialog.show();
        }
    }
}
