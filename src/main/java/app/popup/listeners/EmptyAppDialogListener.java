package app.popup.listeners;

import android.content.DialogInterface;

import com.quameto.VAO_service.AppopenService;

/**
 * Click handler that does nothing; the service reference is stored but unused here.
 */
public class EmptyAppDialogListener implements DialogInterface.OnClickListener {
    public final AppopenService service;

    public EmptyAppDialogListener(AppopenService appopenService) {
        this.service = appopenService;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
