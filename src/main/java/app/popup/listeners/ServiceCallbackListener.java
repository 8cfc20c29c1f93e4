package app.popup.listeners;

import com.quameto.VAO_service.serv;

import app.popup.main.PlaybackCallback;

public class ServiceCallbackListener implements PlaybackCallback {
    private final serv service;

    public ServiceCallbackListener(serv service) {
        this.service = service;
    }

    @Override
    public void onPlaybackIdle() {
    }

    @Override
    public void onPlaybackEnded() {
        // A restoreState of 100 skips restoring the layout when playback ends. onPlaybackIdle does
        // nothing.
        if (serv.restoreState != 100) {
            service.restoreLayout();
        }
    }
}
