package app.popup.listeners;

import android.view.View;
import android.widget.Toast;

import com.quameto.VAO_service.serv3;

public class StopPopupClickListener implements View.OnClickListener {

    public final serv3 service;

    public StopPopupClickListener(serv3 service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {

        // Stop controls auto-hide
        service.hideHandler.removeCallbacks(service.hideControl);

        // An exception stops the remaining steps silently, so removeView or stopSelf may not run.
        try {
            // Exit fullscreen if needed
            if (service.fullscreen) {
                service.mediaHelper.hide();
            }
            // Store playback info temporarily
            serv3.seekValue = service.videoView.getCurrentPosition();
            // Position, track, subtitle and audio settings are saved in static fields so they
            // outlive this popup after removeView and stopSelf.
            serv3.playerMode = 500;
            serv3.savedTrack = service.currentTrackIndex;
            serv3.savedOpenSubtitles = service.open_subtitle;
            serv3.savedSubtitles = service.new_subtitle;

            // Clear subtitle player reference
            if (service.subtitleView != null) {
                service.subtitleView.setPlayer(null);
            }

            // With paused set, the service keeps running and switches to audio playback.
            // Otherwise it posts a notification, clears instance and stops.
            if (service.paused) {
                service.wm.removeView(service.popup);

                service.startAudioPlayback();

            } else {

                // Otherwise show a notification and stop service
                Toast.makeText(service.getApplicationContext(),
                        "You can reopen the Popup From Notifications",
                        Toast.LENGTH_LONG).show();

                service.showNotification();

                service.wm.removeView(service.popup);
                serv3.instance = null;
                service.stopSelf();
            }

        } catch (Exception ignored) {}
    }
}
