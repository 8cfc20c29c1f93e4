/*
 * Recovers from a MediaPlayer error in the Default popup by retrying the item or moving on. It
 * sets loopCount to 2 and reloads the current item if videoHeight is 1080; otherwise it advances
 * to the next index. On the last item it clears the static path, stops the service and removes its
 * window instead. Returning true tells MediaPlayer the error is handled, so the completion
 * callback is not triggered.
 */
package app.popup.listeners;

import android.media.MediaPlayer;
import android.net.Uri;

import com.quameto.VAO_service.Defaultserv;

import app.gallery.GalleryAdapter;

public class DefaultErrorListener implements MediaPlayer.OnErrorListener {

    public final Defaultserv service;
    public DefaultErrorListener(Defaultserv service) {
        this.service = service;
    }
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // DefaultBackClickListener reads loopCount 2 and then steps back one extra index.
        service.loopCount = 2;
        // At videoHeight 1080 the same item is reloaded once; otherwise the next is tried.
        if (service.videoHeight == 1080) {
            // Cleared until the next prepare, so a second error moves on.
            service.videoHeight = 0;
            try {
                // Looks up the same index again, so the failing item is reloaded from its stored
                // path.
                service.currentMediaPath = service.currentMediaPath = GalleryAdapter.mediaItems.get(service.currentIndex).path;
                Uri vidUri = Uri.parse(service.currentMediaPath);
                Defaultserv.currentPath = service.currentMediaPath;
                service.videoView.setVideoURI(vidUri);
                // Both the reload and the advance reset the seek bar to 0 out of 100 before
                // starting playback and progress updates.
                service.seekBar.setProgress(0);
                service.seekBar.setMax(100);
                service.videoView.start();
                service.startProgressUpdates();
            } catch (Exception ignored) {
            }
        } else if (service.currentIndex < GalleryAdapter.mediaItems.size() - 1) {
            try {
                // The bounds check above makes currentIndex + 1 a valid position. Example: with 4
                // items, index 2 moves to 3, while index 3 takes the else branch.
                service.currentMediaPath = service.currentMediaPath = GalleryAdapter.mediaItems.get(service.currentIndex + 1).path;
                service.currentIndex = service.currentIndex + 1;
                Uri vidUri = Uri.parse(service.currentMediaPath);
                Defaultserv.currentPath = service.currentMediaPath;
                service.videoView.setVideoURI(vidUri);
                service.seekBar.setProgress(0);
                service.seekBar.setMax(100);
                service.videoView.start();
                service.startProgressUpdates();
            } catch (Exception ignored) {
            }
        } else {
            // Reached when currentIndex is at or past the last position, so there is no item left
            // to try.
            Defaultserv.currentPath = null;
            service.stopSelf();
            Defaultserv.instance = null;
            service.windowManager.removeView(service.popupView);
        }
        return true;
    }
}
