/*
 * Stops the serv2 popup entirely: it cancels the hide callback, detaches subtitles, updates the
 * gallery's static state, removes the window and stops the service. Unlike the close button, it
 * saves no playback position.
 */
package app.popup.listeners;

import android.view.View;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import com.quameto.VAO_popupvideo.SubtitleView;
import com.quameto.VAO_service.serv2;

public class StopPlaybackListener implements View.OnClickListener {
    public final serv2 service;

    public StopPlaybackListener(serv2 service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.controlsHandler.removeCallbacks(service.hideControlsRunnable);
        try {
            if (service.fullscreen) {
                service.overlayHelper.hide();
            }
            SubtitleView subtitleView = service.subtitleView;
            if (subtitleView != null) {
                subtitleView.setPlayer(null);
            }
            // Static gallery fields and the popup counter change before removeView; an exception
            // there skips the remaining steps.
            GalleryActivityNew.serv2Next = true;
            serv2.videoPath = null;
            GalleryActivityNew.serv2State = 4;
            GalleryActivityNew.popupCount--;
            service.windowManager.removeView(service.popupView);
            serv2.serviceInstance = null;
            service.stopSelf();
        } catch (Exception unused) {
        }
    }
}
