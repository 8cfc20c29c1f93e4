package app.popup.listeners;

import com.quameto.VAO_service.AppopenService;

import app.launcher2.PlaybackCallback;

public class AppopenPlaybackCallback implements PlaybackCallback {
    public final AppopenService service;

    public AppopenPlaybackCallback(AppopenService service) {
        this.service = service;
    }

    @Override
    public void onHomeKey() {
        // The close button sets launchMode to 9000, after which the home key no longer
        // toggles zoom.
        if (AppopenService.launchMode != 9000) {
            service.toggleZoom();
        }
    }

    @Override
    public void onRecentApps() {}
}
