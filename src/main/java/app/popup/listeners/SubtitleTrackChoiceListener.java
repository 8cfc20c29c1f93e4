package app.popup.listeners;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.View;

import com.quameto.VAO_service.serv3;

public class SubtitleTrackChoiceListener implements DialogInterface.OnClickListener {
    public final serv3 service;

    public SubtitleTrackChoiceListener(serv3 service) {
        this.service = service;

    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(DialogInterface dialogInterface, int i) {
        // Choice 0 turns subtitles off; choice i maps to track trackOffset - 1 + i, e.g. 2
        // non-text tracks and i = 1 gives track 2.
        service.selectedTrack = service.trackOffset - 1 + i;
        if (i == 0) {
            service.subtitleText.setVisibility(View.GONE);
        } else {
            service.subtitleText.setVisibility(View.VISIBLE);
            service.infoPlayer.selectTrack(service.trackOffset - 1 + i);
        }
        dialogInterface.dismiss();
    }
}
