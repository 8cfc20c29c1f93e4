package app.launcher;

import app.playback.PlaybackCallback;

import cr.popupvideo.popupplayer.videopopup.activity.SplashActivity;

/**
 * Both callbacks are empty and the activity argument is not kept.
 */
public class SplashCallback implements PlaybackCallback {
    public SplashCallback(SplashActivity activity) {

    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }
}
