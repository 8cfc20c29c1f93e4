/*
 * Dialog button handler that only cancels the dialog, whichever button was pressed; the activity
 * argument is not kept.
 */
package app.gallery;

import android.content.DialogInterface;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

public class DialogCancelListener implements DialogInterface.OnClickListener {

    public DialogCancelListener(GalleryActivityNew activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
