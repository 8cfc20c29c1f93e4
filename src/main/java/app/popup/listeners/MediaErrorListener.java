/*
 * Handles a playback error on serv2's VideoView by retrying the current entry or moving on through
 * GalleryAdapter.mediaItems. It shares currentIndex, currentVideoUri and the static videoPath with
 * serv2. Each restart resets the progress bar to 0 of 100 and reschedules progress updates.
 * Returning true reports the error as handled, so the player does not go on to call its completion
 * listener for it.
 */
package app.popup.listeners;

import android.media.MediaPlayer;
import android.net.Uri;

import app.gallery.GalleryAdapter;
import com.quameto.VAO_service.serv2;

public class MediaErrorListener implements MediaPlayer.OnErrorListener {
    private final serv2 service;

    public MediaErrorListener(serv2 service) {
        this.service = service;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // repeatDefault becomes 2 on every error, before either branch runs; the previous button
        // reads it to step back one first.
        service.repeatDefault = 2;

        // At video height 1080 the same index is reloaded once. Otherwise playback moves to the
        // next entry, and past the last entry it closes the popup and stops the service.
        if (service.videoHeight == 1080) {
            // Cleared until the next prepare, so a second error moves on.
            service.videoHeight = 0;
            try {
                service.currentVideoUri = GalleryAdapter.mediaItems.get(service.currentIndex).path;
                Uri uri = Uri.parse(service.currentVideoUri);
                serv2.videoPath = service.currentVideoUri;
                service.videoView.setVideoURI(uri);
                service.progressBar.setProgress(0);
                service.progressBar.setMax(100);
                service.videoView.start();
                service.scheduleProgressUpdate();
            } catch (Exception e) {
            }
        } else {
            if (service.currentIndex < GalleryAdapter.mediaItems.size() - 1) {
                try {
                    service.currentVideoUri = GalleryAdapter.mediaItems.get(service.currentIndex + 1).path;
                    // The index is raised only after the next path was read, so a failing get
                    // leaves currentIndex unchanged.
                    service.currentIndex++;
                    Uri uri = Uri.parse(service.currentVideoUri);
                    serv2.videoPath = service.currentVideoUri;
                    service.videoView.setVideoURI(uri);
                    service.progressBar.setProgress(0);
                    service.progressBar.setMax(100);
                    service.videoView.start();
                    service.scheduleProgressUpdate();
                } catch (Exception e) {
                }
            } else {
                // On the last entry, the static path and instance are cleared and the service is
                // stopped before the popup view is removed.
                serv2.videoPath = null;
                service.stopSelf();
                serv2.serviceInstance = null;
                service.windowManager.removeView(service.popupView);
            }
        }
        return true;
    }
}
