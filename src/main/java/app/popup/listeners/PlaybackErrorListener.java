/*
 * Error handler for the serv video view that keeps playback going after a MediaPlayer error: it
 * reloads the current item once, advances to the next item in GalleryAdapter.mediaItems, or closes
 * the popup after the last item. Each reload resets the seek bar to 0 of 100, restarts the view
 * and reschedules progress updates.
 */
package app.popup.listeners;

import android.media.MediaPlayer;
import android.net.Uri;

import app.gallery.GalleryAdapter;

import com.quameto.VAO_service.serv;

public class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

    public final serv service;

    public PlaybackErrorListener(serv service) {
        this.service = service;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // PreviousVideoClickListener3 reads 2 here to step currentIndex back before picking the
        // previous item.
        service.playlistMode = 2;

        // With videoHeight 1080 the same item is reloaded from the start, once. Otherwise playback
        // moves to the next item, or the popup closes at the end of the list.
        if (serv.videoHeight == 1080) {
            // Cleared until the next prepare, so a second error moves on.
            serv.videoHeight = 0;
            try {
                service.currentUri = service.currentUri =
                        GalleryAdapter.mediaItems.get(service.currentIndex).path;

                Uri uri = Uri.parse(service.currentUri);

                serv.currentPath = service.currentUri;
                service.videoView.setVideoURI(uri);
                service.seekBar.setProgress(0);
                service.seekBar.setMax(100);
                service.videoView.start();
                service.scheduleProgressUpdate();

            } catch (Exception ignored) {}

        } else {

            if (service.currentIndex < GalleryAdapter.mediaItems.size() - 1) {
                try {
                    service.currentUri = service.currentUri =
                            GalleryAdapter.mediaItems.get(service.currentIndex + 1).path;

                    // Incremented only after the path lookup succeeds, so a failing get leaves
                    // currentIndex on the item that errored.
                    service.currentIndex++;

                    Uri uri = Uri.parse(service.currentUri);

                    serv.currentPath = service.currentUri;
                    service.videoView.setVideoURI(uri);
                    service.seekBar.setProgress(0);
                    service.seekBar.setMax(100);
                    service.videoView.start();
                    service.scheduleProgressUpdate();

                } catch (Exception ignored) {}

            } else {
                // Past the last item: clears the shared path and instance, stops the service and
                // removes the popup view.
                serv.currentPath = null;
                service.stopSelf();
                serv.instance = null;
                service.windowManager.removeView(service.popupView);
            }
        }

        // True marks the error as handled, so MediaPlayer does not also call the completion
        // listener.
        return true;
    }
}
