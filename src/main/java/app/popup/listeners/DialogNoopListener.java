package app.popup.listeners;

import android.content.DialogInterface;

import com.quameto.VAO_service.serv;

/**
 * Leaves the dialog untouched; the stored service is never read.
 */
public class DialogNoopListener implements DialogInterface.OnClickListener {
    private final serv service;

    public DialogNoopListener(serv service) {
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no operation
    }
}
