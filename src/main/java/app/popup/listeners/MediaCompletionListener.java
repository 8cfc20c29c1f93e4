/*
 * Picks what plays after a video finishes, based on the shared static Defaultserv.repeatMode. A
 * value of 2 advances through GalleryAdapter.mediaItems, 1 replays the current index, and any
 * other value only shows the play icon.
 */
package app.popup.listeners;

import android.media.MediaPlayer;

import app.gallery.GalleryAdapter;
import com.quameto.VAO_service.Defaultserv;

import cr.popupvideo.popupplayer.videopopup.R;

public class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    private final Defaultserv service;

    public MediaCompletionListener(Defaultserv service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (Defaultserv.repeatMode == 2) {
            if (service.currentIndex < GalleryAdapter.mediaItems.size() - 1) {
                // An entry whose isVideo is true is skipped by stepping two; running past the end
                // wraps to 0. With size 5: from index 2 with entry 3 isVideo, index 4 plays; from
                // index 3 with entry 4 isVideo, 3 < 3 fails and index 0 plays.
                if (!GalleryAdapter.mediaItems.get(service.currentIndex + 1).isVideo) {
                    Defaultserv.playVideoAt(service, service.currentIndex + 1);
                } else {
                    if (service.currentIndex < GalleryAdapter.mediaItems.size() - 2) {
                        Defaultserv.playVideoAt(service, service.currentIndex + 2);
                    } else {
                        Defaultserv.playVideoAt(service, 0);
                    }
                }
            } else {
                Defaultserv.playVideoAt(service, 0);
            }
        } else if (Defaultserv.repeatMode == 1) {
            Defaultserv.playVideoAt(service, service.currentIndex);
        } else {
            service.playButton.setBackgroundResource(R.drawable.play_1);
        }
    }
}
