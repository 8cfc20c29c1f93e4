/*
 * Dialog button handler that only cancels the dialog it belongs to; the service passed to the
 * constructor is not kept.
 */
package app.popup.listeners;

import android.content.DialogInterface;

import com.quameto.VAO_service.AppopenService;

public class AppCancelDialogListener implements DialogInterface.OnClickListener {
    public AppCancelDialogListener(AppopenService appopenService) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
