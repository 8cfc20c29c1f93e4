/*
 * Closes the Appopen popup window but first saves playback state in AppopenService static fields
 * so it outlives this service instance. The saved state is the seek position, the selected track,
 * and the subtitle and audio flags. After the window is removed, the service either stops itself
 * or keeps running, as the branch below explains. Any exception raised during this teardown is
 * swallowed.
 */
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
        // Cancels the pending auto-hide first, so mHideRunnable is not left queued for a popup
        // view that is about to be removed.
        service.mHandler.removeCallbacks(service.mHideRunnable);
        try {
            if (service.zoomFlag) {
                service.zoom.hide();
            }

            // Read from the live videoView before the window is removed, while the player still
            // reports its position.
            AppopenService.savedSeekPosition = service.videoView.getCurrentPosition();
            // With launchMode 9000, AppopenPlaybackCallback stops calling toggleZoom on the home
            // key.
            AppopenService.launchMode = 9000;
            AppopenService.savedTrackIndex = service.selectedTrack;
            AppopenService.savedSubtitlesEnabled = service.subFlag;
            AppopenService.savedTracksEnabled = service.audioFlag;
            // Detaches the subtitle view from the player before the window goes away; this is
            // skipped when no subtitle view exists.
            if (service.subView != null) service.subView.setPlayer(null);

            // Without flagReOpenPopup the service is stopped and a notification shown; otherwise
            // the service keeps running and startAudioPlayback is called.
            if (!service.flagReOpenPopup) {
                // The toast and notification come before removeView, so both are already posted by
                // the time the window disappears.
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
