/*
 * Handles the end of playback for the serv player, using the static repeatMode: 2 advances through
 * GalleryAdapter.mediaItems, 1 replays the current index, and any other value stops and shows the
 * play icon.
 */
package app.popup.listeners;

import android.media.MediaPlayer;

import app.gallery.GalleryAdapter;
import com.quameto.VAO_service.serv;

import cr.popupvideo.popupplayer.videopopup.R;

public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final serv service;

    public PlaybackCompletionListener(serv service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (serv.repeatMode == 2) {
            // Same advance rule as the next button: the following entry if its isVideo is false,
            // else the one after it, wrapping to 0 at the end of the list.
            if (service.currentIndex < GalleryAdapter.mediaItems.size() - 1) {
                if (!GalleryAdapter.mediaItems.get(service.currentIndex + 1).isVideo) {
                    serv.loadAndPlayVideo(service, service.currentIndex + 1);
                    return;
                } else if (service.currentIndex < GalleryAdapter.mediaItems.size() - 2) {
                    serv.loadAndPlayVideo(service, service.currentIndex + 2);
                    return;
                } else {
                    serv.loadAndPlayVideo(service, 0);
                    return;
                }
            }
            serv.loadAndPlayVideo(service, 0);
        } else if (serv.repeatMode == 1) {
            serv.loadAndPlayVideo(service, service.currentIndex);
        } else {
            service.playButton.setBackgroundResource(R.drawable.play_1);
        }
    }
}
