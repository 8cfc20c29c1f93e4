package app.popup.listeners;

import android.view.View;
import android.widget.Toast;

import com.quameto.VAO_service.AppopenService;

public class AppopenCloseClickListener implements View.OnClickListener {

    public final AppopenService service;

    public AppopenCloseClickListener(AppopenService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        service.hideHandler.removeCallbacks(service.hideControlsTask);
        // Any exception ends the steps with no message, leaving whatever was already done in
        // place.
        try {
            if (service.isFullscreenZoom) {
                service.fullscreenHelper.disable();
            }

            // Position and track state go into static fields, which outlive this service instance.
            AppopenService.savedSeekPosition = service.videoView.getCurrentPosition();
            // With launchMode 9000, AppopenPlaybackCallback stops calling toggleZoom when playback
            // ends.
            AppopenService.launchMode = 9000;
            AppopenService.savedTrackIndex = service.subtitleTrack;
            AppopenService.savedSubtitlesEnabled = service.subtitlesEnabled;
            AppopenService.savedTracksEnabled = service.tracksEnabled;
            if (service.subtitleView != null) service.subtitleView.setPlayer(null);

            // Without resumeOnRestart the service is stopped and a notification shown; otherwise
            // the service keeps running and startAudioPlayback is called.
            if (!service.resumeOnRestart) {
                Toast.makeText(service.getApplicationContext(), "You can reopen the Popup From Notifications", Toast.LENGTH_LONG).show();
                service.showNotification();
                service.windowManager.removeView(service.popupView);
                AppopenService.serviceContext = null;
                service.stopSelf();
            } else {
                service.windowManager.removeView(service.popupView);
                service.startAudioPlayback();
            }
        } catch (Exception ignored) {
        }
    }
}
