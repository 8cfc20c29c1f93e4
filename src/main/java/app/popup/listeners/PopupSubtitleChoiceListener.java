/*
 * Handles a choice in AppopenService's subtitle dialog: it records the track, hides the subtitle
 * text for choice 0 or shows it and selects the track, then dismisses the dialog.
 */
package app.popup.listeners;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.View;

import com.quameto.VAO_service.AppopenService;

public class PopupSubtitleChoiceListener implements DialogInterface.OnClickListener {
    public final AppopenService service;

    public PopupSubtitleChoiceListener(AppopenService appopenService) {
        this.service = appopenService;
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onClick(DialogInterface dialogInterface, int i) {
        // Choice i maps to audioTrackCount - 1 + i; e.g. 2 audio tracks and i = 1 give track 2.
        service.selectedSubtitleTrack = service.audioTrackCount - 1 + i;
        if (i == 0) {
            service.subTxtView.setVisibility(View.GONE);
        } else {
            service.subTxtView.setVisibility(View.VISIBLE);
            service.mediaPlayer.selectTrack(service.audioTrackCount - 1 + i);
        }
        dialogInterface.dismiss();
    }
}
