package app.popup.listeners;

import com.quameto.VAO_service.serv;

import app.launcher2.PlaybackCallback;

public class ServiceCallbackListener implements PlaybackCallback {
    private final serv service;

    public ServiceCallbackListener(serv service) {
        this.service = service;
    }

    @Override
    public void onRecentApps() {
    }

    @Override
    public void onHomeKey() {
        // A restoreState of 100 skips restoring the layout on the home key. onRecentApps does
        // nothing.
        if (serv.restoreState != 100) {
            service.restoreLayout();
        }
    }
}
