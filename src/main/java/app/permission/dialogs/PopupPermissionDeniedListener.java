/*
 * Button handler for a refused overlay permission: closes the dialog, shows a long toast saying
 * popup mode needs the permission, then finishes the VAO_LanchAppstart activity it was given.
 */
package app.permission.dialogs;

import android.content.DialogInterface;
import android.widget.Toast;

import com.quameto.VAO_extra.VAO_LanchAppstart;

public class PopupPermissionDeniedListener implements DialogInterface.OnClickListener {

    public final VAO_LanchAppstart activity;

    public PopupPermissionDeniedListener(VAO_LanchAppstart activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        Toast.makeText(activity, "Popup mode cannot be used without this Permission", Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
