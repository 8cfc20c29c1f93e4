package app.popup.listeners;

import android.content.DialogInterface;

import com.quameto.VAO_service.serv2;

/**
 * Button handler that does nothing; AlertDialog's own dismissal on a button click still applies.
 */
public class NoOpDialogListener implements DialogInterface.OnClickListener {
    private final serv2 service;

    public NoOpDialogListener(serv2 service) {
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
