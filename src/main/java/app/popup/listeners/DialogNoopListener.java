package app.popup.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.quameto.VAO_service.serv;

/**
 * Opens the system screen where the app may be allowed to draw over other apps.
 */
public class DialogNoopListener implements DialogInterface.OnClickListener {
    private final serv service;

    public DialogNoopListener(serv service) {
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + service.getPackageName()));
        // NEW_TASK, since the activity is started from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }
}
