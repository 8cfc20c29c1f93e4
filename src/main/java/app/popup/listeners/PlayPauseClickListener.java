/*
 * Toggles playback of the serv popup's video view: it pauses when playing and starts otherwise,
 * and switches the play button's background to the icon for the action the next click will take.
 */
package app.popup.listeners;

import android.view.View;

import com.quameto.VAO_service.serv;

import cr.popupvideo.popupplayer.videopopup.R;

public class PlayPauseClickListener implements View.OnClickListener {
    private final serv service;

    public PlayPauseClickListener(serv service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        if (service.videoView.isPlaying()) {
            service.playButton.setBackgroundResource(R.drawable.play_1);
            service.videoView.pause();
        } else {
            service.playButton.setBackgroundResource(R.drawable.pause_1);
            service.videoView.start();
        }
    }
}
