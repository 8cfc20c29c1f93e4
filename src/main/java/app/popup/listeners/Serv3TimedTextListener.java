/*
 * Shows each timed-text cue from MediaPlayer in serv3's subtitleText view. A cue without text
 * clears the view, while a null cue is ignored and the previous line stays on screen.
 */
package app.popup.listeners;

import android.media.MediaPlayer;
import android.media.TimedText;

import com.quameto.VAO_service.serv3;

public class Serv3TimedTextListener implements MediaPlayer.OnTimedTextListener {
    public final serv3 service;

    public Serv3TimedTextListener(serv3 service) {
        this.service = service;
    }

    @Override
    public void onTimedText(MediaPlayer mp, TimedText text) {
        if (text == null) {
            return;
        }

        if (text.getText() != null) {
            service.subtitleText.setText(text.getText());
        } else {
            service.subtitleText.setText("");
        }
    }
}
