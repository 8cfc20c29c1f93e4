/*
 * Opens a single-choice dialog listing serv2.trackNames, and hands the chosen row to
 * SubtitleTrackSelectListener. The dialog is given a system alert window type so it can appear
 * from the service, and it closes when the user touches outside it.
 */
package app.popup.listeners;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;

import com.quameto.VAO_service.serv2;

import cr.popupvideo.popupplayer.videopopup.R;

public class Serv2SubtitleClickListener implements View.OnClickListener {

    public final serv2 service;

    public Serv2SubtitleClickListener(serv2 service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(service, R.style.AlertDialogCustom)
        );
        builder.setTitle("Subtitle track");
        // The list is copied into an array, so the rows reflect the track names as they were at
        // the moment of the click.
        String[] trackArray = new String[service.trackNames.size()];
        service.trackNames.toArray(trackArray);
        // The checked row is selectedTrack shifted by otherTrackCount - 1. Example: selectedTrack
        // 3 with otherTrackCount 2 checks row 2, and a result of -1 checks no row.
        builder.setSingleChoiceItems(trackArray, service.selectedTrack - (service.otherTrackCount - 1), new SubtitleTrackSelectListener(service));
        AlertDialog dialog = builder.create();
        // Show as a system alert window
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
