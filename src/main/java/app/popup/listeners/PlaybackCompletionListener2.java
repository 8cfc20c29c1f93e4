/*
 * When the AppopenService video finishes, resets the Bplay button to the play icon so it matches
 * the stopped state.
 */
package app.popup.listeners;

import android.media.MediaPlayer;

import com.quameto.VAO_service.AppopenService;

import cr.popupvideo.popupplayer.videopopup.R;

public class PlaybackCompletionListener2 implements MediaPlayer.OnCompletionListener {
    private final AppopenService service;

    public PlaybackCompletionListener2(AppopenService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        service.Bplay.setBackgroundResource(R.drawable.play_1);
    }
}
