/*
 * Opens a single-choice dialog listing serv.trackLabels, and hands the chosen row to
 * SubtitleTrackListener. The dialog is given a system alert window type so it can appear from the
 * service, and it closes when the user touches outside it.
 */
package app.popup.listeners;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;

import com.quameto.VAO_service.serv;

import cr.popupvideo.popupplayer.videopopup.R;

public class ServeSubtitleClickListener implements View.OnClickListener {

    public final serv service;

    public ServeSubtitleClickListener(serv service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder subtitleBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(service, R.style.AlertDialogCustom)
        );
        subtitleBuilder.setTitle("Subtitle track");
        // The list is copied into an array, so the rows reflect the labels as they were at the
        // moment of the click.
        String[] tracks = new String[service.trackLabels.size()];
        service.trackLabels.toArray(tracks);
        // The checked row is selectedTrack shifted by audioTrackCount - 1. Example: selectedTrack
        // 4 with audioTrackCount 3 checks row 2, and a result of -1 checks no row.
        subtitleBuilder.setSingleChoiceItems(tracks, service.selectedTrack - (service.audioTrackCount - 1), new SubtitleTrackListener(service));
        AlertDialog dialog = subtitleBuilder.create();
        // Show as a system alert window
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
