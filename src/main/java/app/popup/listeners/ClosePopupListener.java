/*
 * Closes the popup player. It stores playback state in static fields of serv2, then either hands
 * over to audio playback or leaves a notification and stops the service.
 */
package app.popup.listeners;

import android.view.View;
import android.widget.Toast;

import com.quameto.VAO_popupvideo.SubtitleView;
import com.quameto.VAO_service.serv2;

public class ClosePopupListener implements View.OnClickListener {
    public final serv2 service;

    public ClosePopupListener(serv2 service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        // Cancels the pending hide of the controls before the popup view is removed.
        service.controlsHandler.removeCallbacks(service.hideControlsRunnable);
        try {
            if (service.fullscreen) {
                service.overlayHelper.hide();
            }
            // Stored statically so the values outlive this service instance; playerMode 300 is the
            // value PopupStateListener tests to skip toggleFullscreen.
            serv2.savedPosition = service.videoView.getCurrentPosition();
            serv2.playerMode = 300;
            serv2.savedIndex = service.currentIndex;
            serv2.savedHasSubtitles = service.hasSubtitles;
            serv2.savedHasTracks = service.hasTracks;
            SubtitleView subtitleView = service.subtitleView;
            if (subtitleView != null) {
                subtitleView.setPlayer(null);
            }
            // With resumeOnStart, only the window goes away and playback continues as audio,
            // without stopping the service.
            if (service.resumeOnStart) {
                service.windowManager.removeView(service.popupView);
                service.startAudioPlayback();
                return;
            }
            Toast.makeText(service.getApplicationContext(), "You can reopen the Popup From Notifications", Toast.LENGTH_LONG).show();
            service.showBackgroundNotification();
            service.windowManager.removeView(service.popupView);
            serv2.serviceInstance = null;
            service.stopSelf();
        } catch (Exception unused) {
        }
    }
}
