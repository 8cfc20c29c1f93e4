/*
 * Shows a single-choice subtitle dialog built from the service's selectTrackItem entries, with the
 * current track checked, and hands the chosen row to PopupSubtitleChoiceListener.
 */
package app.popup.listeners;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;

import com.quameto.VAO_service.AppopenService;

import cr.popupvideo.popupplayer.videopopup.R;

public class AppopenSubtitleDialogListener implements View.OnClickListener {
    private final AppopenService service;

    public AppopenSubtitleDialogListener(AppopenService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(service, R.style.AlertDialogCustom));
        builder.setTitle("Subtitle track");
        String[] trackArray = new String[service.selectTrackItem.size()];
        service.selectTrackItem.toArray(trackArray);
        // The checked row is selectedSubtitleTrack minus (audioTrackCount - 1); for example,
        // selectedSubtitleTrack 4 with audioTrackCount 2 checks row 3.
        builder.setSingleChoiceItems(trackArray, service.selectedSubtitleTrack - (service.audioTrackCount - 1), new PopupSubtitleChoiceListener(service));
        AlertDialog dialog = builder.create();
        // A window type is set because the dialog is built from a service context, which has no
        // activity window to host it.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
