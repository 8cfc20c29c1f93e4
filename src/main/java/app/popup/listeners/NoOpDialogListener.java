package app.popup.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.quameto.VAO_service.serv2;

/**
 * Opens the system screen where the app may be allowed to draw over other apps; AlertDialog's own
 * dismissal on a button click still applies.
 */
public class NoOpDialogListener implements DialogInterface.OnClickListener {
    private final serv2 service;

    public NoOpDialogListener(serv2 service) {
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + service.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }
}
