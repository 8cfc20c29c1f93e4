/*
 * Completion handler for the serv3 video view that chooses what plays next from the static
 * serv3.repeatValue: 2 advances through GalleryAdapter.mediaItems and wraps to index 0, 1 restarts
 * the current index, and any other value only shows the play icon.
 */
package app.popup.listeners;

import android.media.MediaPlayer;

import app.gallery.GalleryAdapter;

import com.quameto.VAO_service.serv3;

import cr.popupvideo.popupplayer.videopopup.R;

public class PlaybackCompletionListener3 implements MediaPlayer.OnCompletionListener {

    public final serv3 service;

    public PlaybackCompletionListener3(serv3 service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        if (serv3.repeatValue == 2) { // Play the next item, wrapping to the start

            if (service.currentTrackIndex < GalleryAdapter.mediaItems.size() - 1) {

                // Only one following item with isVideo set is skipped. Example: with 5 items at
                // index 3 and item 4 flagged, 3 < 3 fails, so index 0 plays.
                if (!GalleryAdapter.mediaItems.get(service.currentTrackIndex + 1).isVideo) {
                    serv3.startVideoTrack(service, service.currentTrackIndex + 1);
                } else {
                    if (service.currentTrackIndex < GalleryAdapter.mediaItems.size() - 2) {
                        serv3.startVideoTrack(service, service.currentTrackIndex + 2);
                    } else {
                        serv3.startVideoTrack(service, 0);
                    }
                }

            } else {
                serv3.startVideoTrack(service, 0);
            }

        } else if (serv3.repeatValue == 1) { // Repeat current video
            serv3.startVideoTrack(service, service.currentTrackIndex);

        } else { // Stop at the end
            service.playButton.setBackgroundResource(R.drawable.play_1);
        }
    }
}
