package app.popup.listeners;

import com.quameto.VAO_service.serv3;

import app.popup.callback.PlaybackCallback;

/**
 * Only the end of playback triggers anything; idle events are ignored.
 */
public class Serv3PlaybackCallback implements PlaybackCallback {
    public final serv3 service;

    public Serv3PlaybackCallback(serv3 service) {
        this.service = service;
    }

    @Override
    public void onPlaybackEnded() {
        // Fullscreen is toggled on every end unless launchMode is 500.
        if (serv3.launchMode != 500) {
            service.toggleFullscreen();
        }
    }

    @Override
    public void onPlaybackIdle() {}
}
