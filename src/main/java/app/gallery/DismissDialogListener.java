/*
 * Closes a dialog when its button is pressed; the adapter argument is accepted but not stored.
 */
package app.gallery;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener(GalleryAdapter galleryAdapter) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
