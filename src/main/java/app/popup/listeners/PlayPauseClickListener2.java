/*
 * Toggles Defaultserv's VideoView between playing and paused. The button background is set to
 * play_1 after pausing and to pause_1 after starting.
 */
package app.popup.listeners;

import android.view.View;

import com.quameto.VAO_service.Defaultserv;

import cr.popupvideo.popupplayer.videopopup.R;

public class PlayPauseClickListener2 implements View.OnClickListener {
    private final Defaultserv service;

    public PlayPauseClickListener2(Defaultserv service) {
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
