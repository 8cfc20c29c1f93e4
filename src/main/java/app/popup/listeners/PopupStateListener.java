package app.popup.listeners;

import app.launcher2.PlaybackCallback;

import com.quameto.VAO_service.serv2;

public class PopupStateListener implements PlaybackCallback {
    public final serv2 service;

    public PopupStateListener(serv2 service) {
        this.service = service;
    }

    @Override
    public void onHomeKey() {
        // playerMode 300 is set by ClosePopupListener, so the home key then skips
        // toggleFullscreen.
        if (serv2.playerMode != 300) {
            service.toggleFullscreen();
        }
    }

    @Override
    public void onRecentApps() {
    }
}
