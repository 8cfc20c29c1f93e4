/*
 * Timed-text callback that writes each subtitle line from the MediaPlayer into the service's
 * subtitleText view. A TimedText with no text clears the view, while a null TimedText is ignored
 * and the last line stays shown.
 */
package app.popup.listeners;

import android.media.MediaPlayer;
import android.media.TimedText;

import com.quameto.VAO_service.Defaultserv;

public class SubtitleTextListener implements MediaPlayer.OnTimedTextListener {

    public final Defaultserv service;

    public SubtitleTextListener(Defaultserv service) {
        this.service = service;
    }

    @Override
    public void onTimedText(MediaPlayer mp, TimedText text) {

        if (text == null)
            return;

        if (text.getText() != null) {
            service.subtitleText.setText(text.getText());

        } else {
            service.subtitleText.setText("");
        }
    }
}
