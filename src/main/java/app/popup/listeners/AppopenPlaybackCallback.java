package app.popup.listeners;

import com.quameto.VAO_service.AppopenService;

import app.popup.callback.PlaybackCallback;

public class AppopenPlaybackCallback implements PlaybackCallback {
    public final AppopenService service;

    public AppopenPlaybackCallback(AppopenService service) {
        this.service = service;
    }

    @Override
    public void onPlaybackEnded() {
        // The close button sets launchMode to 9000, after which the end of playback no longer
        // toggles zoom.
        if (AppopenService.launchMode != 9000) {
            service.toggleZoom();
        }
    }

    @Override
    public void onPlaybackIdle() {}
}
