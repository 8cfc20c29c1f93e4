/*
 * Copies each timed-text event from the serv2 player into subtitleText; a null event is ignored
 * and leaves the current line showing, while an event with no text clears the line.
 */
package app.popup.listeners;

import android.media.MediaPlayer;
import android.media.TimedText;

import com.quameto.VAO_service.serv2;

public class TimedTextListener2 implements MediaPlayer.OnTimedTextListener {

    private final serv2 service;

    public TimedTextListener2(serv2 service) {
        this.service = service;
    }

    @Override
    public void onTimedText(MediaPlayer mp, TimedText text) {

        if (text == null) {


            return;
        }


        if (text.getText() != null) {

            service.subtitleText.setText(text.getText());
        } else
            service.subtitleText.setText("");


    }
}
