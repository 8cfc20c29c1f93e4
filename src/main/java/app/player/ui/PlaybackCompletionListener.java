/*
 * Picks what plays after a track ends, based on MainActivity.repeatMode. Mode 2 moves forward
 * through GalleryAdapter.mediaItems, skipping a following video item and wrapping to index 0. Mode
 * 1 replays the current index. Any other value only switches the notification's play button to the
 * play icon and reposts notification 101.
 */
package app.player.ui;

import android.media.MediaPlayer;

import app.gallery.GalleryAdapter;

import com.quameto.VAO_player.MainActivity;
import com.quameto.VAO_player.PlayAudio;

import cr.popupvideo.popupplayer.videopopup.R;

public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final PlayAudio audio;

    public PlaybackCompletionListener(PlayAudio audio) {
        this.audio = audio;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (MainActivity.repeatMode == 2) {
            // Example with five items: from index 2, if item 3 is a video, item 4 plays; from
            // index 3 with item 4 a video, 3 < 3 fails and playback wraps to 0; from index 4 it
            // wraps to 0 directly.
            if (PlayAudio.currentIndex < GalleryAdapter.mediaItems.size() - 1) {
                if (!GalleryAdapter.mediaItems.get(PlayAudio.currentIndex + 1).isVideo) {
                    audio.playTrack(PlayAudio.currentIndex + 1);
                } else {
                    if (PlayAudio.currentIndex < GalleryAdapter.mediaItems.size() - 2) {
                        audio.playTrack(PlayAudio.currentIndex + 2);
                    } else {
                        audio.playTrack(0);
                    }
                }
            } else {
                audio.playTrack(0);
            }
        } else if (MainActivity.repeatMode == 1) {
            audio.playTrack(PlayAudio.currentIndex);
        } else {
            // Failures while refreshing the notification are ignored.
            try {
                audio.remoteViews.setImageViewResource(R.id.play, R.drawable.play_gray_60);
                audio.notificationManager.notify(101, audio.notification);
            } catch (Exception ignored) {

            }
        }
    }
}
