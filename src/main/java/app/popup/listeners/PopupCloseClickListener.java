/*
 * Closes the Defaultserv popup and stores what is needed to reopen it in Defaultserv statics:
 * position, index and subtitle flags, with playerMode set to 1000. Pending hide-controls callbacks
 * are removed first, so none runs against the removed view. Everything after that sits in one try
 * block. An exception partway, such as a failing removeView, leaves the remaining steps undone
 * with no report.
 */
package app.popup.listeners;

import android.view.View;
import android.widget.Toast;

import com.quameto.VAO_popupvideo.SubtitleView;
import com.quameto.VAO_service.Defaultserv;

public class PopupCloseClickListener implements View.OnClickListener {
    private final Defaultserv service;

    public PopupCloseClickListener(Defaultserv service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.hideHandler.removeCallbacks(service.hideControlsTask);
        try {
            if (service.full_screen) {
                service.controller.hide();
            }

            // The position is read while the VideoView is still attached and playing, before any
            // view is removed.
            Defaultserv.savedPosition = service.videoView.getCurrentPosition();
            Defaultserv.playerMode = 1000;
            Defaultserv.savedIndex = service.currentIndex;
            Defaultserv.savedSubtitle = service.subtitleDraw;
            Defaultserv.savedInternalSubtitle = service.internalSubtitle;

            SubtitleView subtitleView = service.subtitleView;
            if (subtitleView != null) {
                subtitleView.setPlayer(null);
            }

            // keepPlaying removes only the view and keeps the service for audio. Otherwise it posts
            // the notification, clears instance and stops the service.
            if (service.keepPlaying) {
                service.windowManager.removeView(service.popupView);
                service.startAudioPlayback();
            } else {
                Toast.makeText(service.getApplicationContext(), "You can reopen the Popup From Notifications", Toast.LENGTH_LONG).show();
                service.showNotification();
                service.windowManager.removeView(service.popupView);
                Defaultserv.instance = null;
                service.stopSelf();
            }

        } catch (Exception e) {
        }
    }
}
