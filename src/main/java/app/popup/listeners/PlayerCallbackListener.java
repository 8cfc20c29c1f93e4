package app.popup.listeners;

import app.launcher2.PlaybackCallback;

import com.quameto.VAO_service.Defaultserv;

public class PlayerCallbackListener implements PlaybackCallback {

    public final Defaultserv service;

    public PlayerCallbackListener(Defaultserv service) {
        this.service = service;
    }

    @Override
    public void onHomeKey() {
        // On the home key, fullscreen is toggled in every player mode except 1000.
        if (Defaultserv.playerMode != 1000) {
            service.toggleFullscreen();
        }
    }

    @Override
    public void onRecentApps() {
        // Nothing to do
    }
}
