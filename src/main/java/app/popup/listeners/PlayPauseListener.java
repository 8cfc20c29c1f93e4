/*
 * Toggles the serv2 video view between playing and paused, and sets the button background to the
 * icon for the next action: play while paused, pause while playing.
 */
package app.popup.listeners;

import android.view.View;

import com.quameto.VAO_service.serv2;

import cr.popupvideo.popupplayer.videopopup.R;

public class PlayPauseListener implements View.OnClickListener {
    public final serv2 service;

    public PlayPauseListener(serv2 service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        if (service.videoView.isPlaying()) {
            service.playButton.setBackgroundResource(R.drawable.play_1);
            service.videoView.pause();
            return;
        }
        service.playButton.setBackgroundResource(R.drawable.pause_1);
        service.videoView.start();
    }
}
