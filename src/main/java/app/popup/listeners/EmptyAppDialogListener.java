package app.popup.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.quameto.VAO_service.AppopenService;

/**
 * "Open Settings" of the overlay permission dialog: opens the overlay settings of this app.
 */
public class EmptyAppDialogListener implements DialogInterface.OnClickListener {
    public final AppopenService service;

    public EmptyAppDialogListener(AppopenService appopenService) {
        this.service = appopenService;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // NEW_TASK because the settings screen is started from a service.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + service.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }
}
