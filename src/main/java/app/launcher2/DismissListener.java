/*
 * Dialog button handler that only cancels its dialog; the activity passed in is not kept.
 */
package app.launcher2;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {

    public DismissListener(LauncherActivity2 activity2) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
