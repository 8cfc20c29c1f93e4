/*
 * Copies each timed-text cue into AppopenService's subtitle view, and clears the view when a cue
 * carries no text.
 */
package app.popup.listeners;

import android.media.MediaPlayer;
import android.media.TimedText;

import com.quameto.VAO_service.AppopenService;

public class TimedTextListener implements MediaPlayer.OnTimedTextListener {
    public final AppopenService service;

    public TimedTextListener(AppopenService appopenService) {
        this.service = appopenService;
    }

    @Override
    public void onTimedText(MediaPlayer mediaPlayer, TimedText timedText) {
        // A null cue leaves the current text on screen.
        if (timedText == null) {
            return;
        }
        if (timedText.getText() != null) {
            service.subTxtView.setText(timedText.getText());
        } else {
            service.subTxtView.setText("");
        }
    }
}
