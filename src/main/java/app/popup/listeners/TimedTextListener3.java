/*
 * Shows each timed-text cue from the MediaPlayer in serv's subtitleText view. A null cue is
 * ignored, while a cue without text clears the view.
 */
package app.popup.listeners;

import android.media.MediaPlayer;
import android.media.TimedText;

import com.quameto.VAO_service.serv;

public class TimedTextListener3 implements MediaPlayer.OnTimedTextListener {
    private final serv service;

    public TimedTextListener3(serv service) {
        this.service = service;
    }

    @Override
    public void onTimedText(MediaPlayer mp, TimedText text) {
        if (text == null) return;

        if (text.getText() != null) {
            service.subtitleText.setText(text.getText());
        } else {
            service.subtitleText.setText("");
        }
    }
}
