/*
 * Closes the serv popup on click, first saving its playback state. It cancels the pending controls
 * auto-hide, leaves fullscreen, and stores the position, index, subtitle flag and track flag in
 * serv's static fields. It then detaches the subtitle view and removes the popup window. With
 * needsRestore set, it goes on to background audio; otherwise it shows a toast and a notification,
 * clears serv.instance and stops the service.
 */
package app.popup.listeners;

import android.view.View;
import android.widget.Toast;

import com.quameto.VAO_service.serv;

public class CloseClickListener implements View.OnClickListener {
    private final serv service;

    public CloseClickListener(serv service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {

        // The hide task is removed first so it cannot run against controls of a window that is
        // about to be removed.
        service.hideHandler.removeCallbacks(service.hideControlsTask);

        // Any exception ends the close silently, so every step after the failing one, such as
        // stopSelf, is skipped.
        try {

            if (service.fullscreen) {
                service.helper.hide();
            }


            serv.savedPosition = service.videoView.getCurrentPosition();
            serv.restoreState = 100;
            serv.savedIndex = service.currentIndex;
            serv.savedSubtitlesOn = service.subtitlesOn;
            serv.savedTracksEnabled = service.hasTracks;
            if (service.subtitleView != null) {

                service.subtitleView.setPlayer(null);
            }


            if (service.needsRestore) {
                service.windowManager.removeView(service.popupView);
                service.startBackgroundAudio();
            } else {
                serv s = service;
                Toast.makeText(s.getApplicationContext(), "You can reopen the Popup From Notifications", Toast.LENGTH_LONG).show();
                service.showAudioNotification();
                service.windowManager.removeView(service.popupView);
                serv.instance = null;
                service.stopSelf();
            }
        } catch (Exception ignored) {
        }
    }
}
