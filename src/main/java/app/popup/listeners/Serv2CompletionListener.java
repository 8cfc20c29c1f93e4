/*
 * Decides what serv2 plays when a video finishes, based on the static repeatMode. Mode 2 steps
 * forward through GalleryAdapter.mediaItems and wraps to 0, mode 1 replays the current index, and
 * any other value only resets the play button.
 */
package app.popup.listeners;

import android.media.MediaPlayer;

import com.quameto.VAO_service.serv2;

import app.gallery.GalleryAdapter;
import cr.popupvideo.popupplayer.videopopup.R;

public class Serv2CompletionListener implements MediaPlayer.OnCompletionListener {

    public final serv2 service;

    public Serv2CompletionListener(serv2 service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (serv2.repeatMode == 2) { // Loop Folder
            // Uses the same stepping as moving forward: the next index, or the one after it when
            // the next item is flagged isVideo. Example: with 3 items at index 1 and item 2
            // flagged, 1 < 1 fails and playback wraps to 0.
            if (service.currentIndex < GalleryAdapter.mediaItems.size() - 1) {
                if (!GalleryAdapter.mediaItems.get(service.currentIndex + 1).isVideo) {
                    serv2.playVideoAt(service, service.currentIndex + 1);
                } else {
                    if (service.currentIndex < GalleryAdapter.mediaItems.size() - 2) {
                        serv2.playVideoAt(service, service.currentIndex + 2);
                    } else {
                        serv2.playVideoAt(service, 0);
                    }
                }
            } else {
                serv2.playVideoAt(service, 0);
            }
        } else if (serv2.repeatMode == 1) { // Repeat One
            serv2.playVideoAt(service, service.currentIndex);
        } else { // Repeat Off
            // Nothing new is loaded here; the button simply shows the play icon again.
            service.playButton.setBackgroundResource(R.drawable.play_1);
        }
    }
}
