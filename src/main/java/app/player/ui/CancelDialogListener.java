/*
 * Dialog button handler that only cancels its dialog, which also fires any cancel listener set on
 * that dialog.
 */
package app.player.ui;

import android.content.DialogInterface;

import com.quameto.VAO_player.MainActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    public CancelDialogListener(MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
