/*
 * Dialog button handler that cancels its dialog when clicked; the service given to the constructor
 * is discarded.
 */
package app.popup.listeners;

import android.content.DialogInterface;

import com.quameto.VAO_service.serv3;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    public CancelDialogListener(serv3 service) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
