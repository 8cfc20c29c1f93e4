/*
 * Dialog button handler that cancels the dialog it belongs to; the constructor's service argument
 * is not kept.
 */
package app.popup.listeners;

import android.content.DialogInterface;

import com.quameto.VAO_service.serv2;

public class DialogCancelListener implements DialogInterface.OnClickListener {
    public DialogCancelListener(serv2 service) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
