/*
 * Recovers from a MediaPlayer error in the serv3 popup using GalleryAdapter.mediaItems. It first
 * sets playMode to 2. It then reloads the current item once, moves on to the next item, or, past
 * the last item, clears the static path and instance, stops the service and removes the popup.
 */
package app.popup.listeners;

import android.media.MediaPlayer;
import android.net.Uri;

import com.quameto.VAO_service.serv3;

import app.gallery.GalleryAdapter;

public class NextVideoErrorListener implements MediaPlayer.OnErrorListener {

    private final serv3 service;

    public NextVideoErrorListener(serv3 service) {
        this.service = service;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {

        service.playMode = 2;

        // At videoHeight 1080 the same item is reloaded once instead of advancing to the next.
        if (service.videoHeight == 1080) {
            // Cleared until the next prepare, so a second error moves on.
            service.videoHeight = 0;
            try {

                // Reload steps: set currentMediaUrl and the static currentPath, hand the URI to
                // the video view, reset the seek bar to 0 of 100, start playback and restart
                // progress updates through mHandleProgress.
                service.currentMediaUrl = GalleryAdapter.mediaItems.get(service.currentTrackIndex).path;
                Uri videoUri = Uri.parse(service.currentMediaUrl);
                serv3.currentPath = service.currentMediaUrl;
                service.videoView.setVideoURI(videoUri);
                service.seekBar.setProgress(0);
                service.seekBar.setMax(100);
                service.videoView.start();
                service.mHandleProgress();
            } catch (Exception ignored) {
            }
        } else {

            // Example: with 5 items, index 3 advances to 4, while at index 4 the end branch runs.
            if (service.currentTrackIndex < GalleryAdapter.mediaItems.size() - 1) {
                try {

                    // The URL is read before the index is incremented, so a failing get leaves
                    // currentTrackIndex unchanged.
                    service.currentMediaUrl = GalleryAdapter.mediaItems.get(service.currentTrackIndex + 1).path;
                    service.currentTrackIndex++;
                    Uri videoUri = Uri.parse(service.currentMediaUrl);
                    serv3.currentPath = service.currentMediaUrl;
                    service.videoView.setVideoURI(videoUri);
                    service.seekBar.setProgress(0);
                    service.seekBar.setMax(100);
                    service.videoView.start();
                    service.mHandleProgress();
                } catch (Exception ignored) {
                }
            } else {
                serv3.currentPath = null;
                service.stopSelf();
                serv3.instance = null;
                service.wm.removeView(service.popup);
            }

        }


        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
