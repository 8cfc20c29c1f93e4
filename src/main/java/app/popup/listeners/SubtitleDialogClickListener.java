package app.popup.listeners;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;

import com.quameto.VAO_service.Defaultserv;

import cr.popupvideo.popupplayer.videopopup.R;

public class SubtitleDialogClickListener implements View.OnClickListener {
    public final Defaultserv service;

    public SubtitleDialogClickListener(Defaultserv defaultserv) {
        this.service = defaultserv;

    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(service, R.style.AlertDialogCustom));
        builder.setTitle("Subtitle track");
        String[] items = new String[service.tracks.size()];
        service.tracks.toArray(items);
        // Converts the stored track index back to a list position, the inverse of
        // nonTextTracks - 1 + position; e.g. track 2 with 2 non-text tracks checks position 1.
        builder.setSingleChoiceItems(items, service.selected - (service.nonTextTracks - 1), new AudioTrackDialogListener(service));
        AlertDialog dialog = builder.create();
        // A system alert window can be shown from this service context.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
