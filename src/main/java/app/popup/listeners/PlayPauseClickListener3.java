package app.popup.listeners;

import android.view.View;

import com.quameto.VAO_service.serv3;

import cr.popupvideo.popupplayer.videopopup.R;

public class PlayPauseClickListener3 implements View.OnClickListener {

    public final serv3 service;

    public PlayPauseClickListener3(serv3 service) {
        this.service = service;
    }

    /**
     * The icon shows the action of the next click: play while paused, pause while playing.
     */
    @Override
    public void onClick(View view) {

        // If video is currently playing
        if (service.videoView.isPlaying()) {
            // Change button to play icon
            service.playButton.setBackgroundResource(R.drawable.play_1);

            // Pause video
            service.videoView.pause();

        } else {
            // Change button to pause icon
            service.playButton.setBackgroundResource(R.drawable.pause_1);

            // Start video
            service.videoView.start();
        }
    }
}
