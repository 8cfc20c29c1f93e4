/*
 * Applies a row picked in serv2's subtitle dialog. Row 0 hides the subtitle text; any other row
 * shows it and selects the matching player track. The dialog is then dismissed.
 */
package app.popup.listeners;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.View;

import com.quameto.VAO_service.serv2;

public class SubtitleTrackSelectListener implements DialogInterface.OnClickListener {
    private final serv2 service;

    public SubtitleTrackSelectListener(serv2 service) {
        this.service = service;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The track index is otherTrackCount - 1 + which; for example, otherTrackCount 3 and row 2
        // give track 4. It is stored even for row 0.
        service.selectedTrack = service.otherTrackCount - 1 + which;
        if (which == 0) {
            service.subtitleText.setVisibility(View.GONE);
        } else {
            service.subtitleText.setVisibility(View.VISIBLE);
            service.trackPlayer.selectTrack(service.otherTrackCount - 1 + which);
        }
        dialog.dismiss();
    }
}
