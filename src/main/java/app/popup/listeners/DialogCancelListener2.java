/*
 * Dialog button handler that cancels the dialog raising the click, whichever button was pressed.
 */
package app.popup.listeners;

import android.content.DialogInterface;

import com.quameto.VAO_service.serv;

public class DialogCancelListener2 implements DialogInterface.OnClickListener {
    public DialogCancelListener2(serv service) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
