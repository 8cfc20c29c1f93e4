/*
 * Shows serv3's trackMap entries in a single-choice subtitle dialog that closes on an outside
 * touch, and passes the chosen row to SubtitleTrackChoiceListener.
 */
package app.popup.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;

import com.quameto.VAO_service.serv3;

import cr.popupvideo.popupplayer.videopopup.R;

public class SubtitleDialogListener implements View.OnClickListener {
    private final serv3 service;

    public SubtitleDialogListener(serv3 service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        Context context = service;
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle("Subtitle track");
        // toArray fills an array of exactly the collection's size, and throws ArrayStoreException
        // if any entry is not a String.
        String[] trackArray = new String[service.trackMap.size()];
        service.trackMap.toArray(trackArray);
        // The checked row undoes the track offset. Example: selectedTrack 5 with trackOffset
        // 2 checks row 4.
        builder.setSingleChoiceItems(trackArray, service.selectedTrack - (service.trackOffset - 1), new SubtitleTrackChoiceListener(service));
        AlertDialog dialog = builder.create();
        // The system alert type lets a dialog built from a service context appear without an
        // activity window.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
