/*
 * On any playback error in AppopenService, shows a toast, clears the static mediaPath and
 * serviceContext, stops the service and removes its popup window.
 */
package app.popup.listeners;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.quameto.VAO_service.AppopenService;

public class VideoErrorListener implements MediaPlayer.OnErrorListener {
    private final AppopenService service;

    public VideoErrorListener(AppopenService service) {
        this.service = service;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(service.getApplicationContext(), "Video Format Not Supported. Playing Next Video", Toast.LENGTH_LONG).show();
        AppopenService.mediaPath = null;
        AppopenService.serviceContext = null;
        service.stopSelf();
        service.windowManager.removeView(service.popupView);
        // Returning true reports the error as handled, so the player does not also call its
        // completion listener.
        return true;
    }
}
