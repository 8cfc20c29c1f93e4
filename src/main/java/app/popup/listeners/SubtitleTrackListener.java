/*
 * Dialog click handler that maps the chosen entry to a MediaPlayer track; entry 0 means OFF and
 * hides subtitleText.
 */
package app.popup.listeners;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.View;

import com.quameto.VAO_service.serv;

public class SubtitleTrackListener implements DialogInterface.OnClickListener {

    public final serv service;

    public SubtitleTrackListener(serv service) {
        this.service = service;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(DialogInterface dialogInterface, int selectedIndex) {

        // Entry n maps to track audioTrackCount - 1 + n, so with 3 audio tracks entry 1 is track
        // 3; selectedTrack is stored even when OFF is chosen.
        service.selectedTrack =
                service.audioTrackCount - 1 + selectedIndex;

        // Show subtitle only when not OFF
        if (selectedIndex == 0) {
            service.subtitleText.setVisibility(View.GONE);
        } else {
            service.subtitleText.setVisibility(View.VISIBLE);
            service.trackPlayer.selectTrack(
                    service.audioTrackCount - 1 + selectedIndex
            );
        }

        dialogInterface.dismiss();
    }
}
