package app.popup.listeners;

import android.content.DialogInterface;

import com.quameto.VAO_service.serv3;

/**
 * Click handler that does nothing; the service reference is stored but unused here.
 */
public class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    public final serv3 service;

    public EmptyDialogClickListener(serv3 service) {
        this.service = service;

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
