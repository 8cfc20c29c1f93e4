/*
 * Toggles AppopenService playback based on whether videoView is playing. A playing video is paused
 * and Bplay shows the play icon; otherwise playback starts and Bplay shows the pause icon.
 */
package app.popup.listeners;

import android.view.View;

import com.quameto.VAO_service.AppopenService;

import cr.popupvideo.popupplayer.videopopup.R;

public class ServePlayPauseClickListener implements View.OnClickListener {

    public final AppopenService service;

    public ServePlayPauseClickListener(AppopenService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        if (service.videoView.isPlaying()) {
            service.Bplay.setBackgroundResource(R.drawable.play_1);
            service.videoView.pause();
        } else {
            service.Bplay.setBackgroundResource(R.drawable.pause_1);
            service.videoView.start();
        }
    }
}
