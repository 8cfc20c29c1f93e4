package app.popup.listeners;

import com.quameto.VAO_service.serv3;

import app.launcher2.PlaybackCallback;

/**
 * Only the home key triggers anything; recent-apps presses are ignored.
 */
public class Serv3PlaybackCallback implements PlaybackCallback {
    public final serv3 service;

    public Serv3PlaybackCallback(serv3 service) {
        this.service = service;
    }

    @Override
    public void onHomeKey() {
        // Fullscreen is toggled on every home key press unless playerMode is 500.
        if (serv3.playerMode != 500) {
            service.toggleFullscreen();
        }
    }

    @Override
    public void onRecentApps() {}
}
