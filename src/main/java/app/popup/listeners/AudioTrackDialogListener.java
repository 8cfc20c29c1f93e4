package app.popup.listeners;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.View;

import com.quameto.VAO_service.Defaultserv;

public class AudioTrackDialogListener implements DialogInterface.OnClickListener {

    public final Defaultserv service;

    public AudioTrackDialogListener(Defaultserv service) {
        this.service = service;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(DialogInterface dialogInterface, int selectedIndex) {
        // Dialog entry 0 is OFF, so entry n maps to track nonTextTracks - 1 + n. With 2
        // non-text tracks, entry 1 selects track 2. The index is stored even for OFF.
        service.selected = service.nonTextTracks - 1 + selectedIndex;

        // If "OFF" is selected, hide subtitles, otherwise show them and select the track
        if (selectedIndex == 0) {
            service.subtitleText.setVisibility(View.GONE);
        } else {
            service.subtitleText.setVisibility(View.VISIBLE);
            service.trackPlayer.selectTrack(service.nonTextTracks - 1 + selectedIndex);
        }

        dialogInterface.dismiss();
    }
}
