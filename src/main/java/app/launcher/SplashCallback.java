/*
 * Playback callback for the splash screen whose recent-apps and home-key handlers both do nothing;
 * the activity argument is ignored.
 */
package app.launcher;

import app.launcher2.PlaybackCallback;

import cr.popupvideo.popupplayer.videopopup.activity.SplashActivity;

public class SplashCallback implements PlaybackCallback {
    public SplashCallback(SplashActivity activity) {

    }

    @Override
    public void onRecentApps() {

    }

    @Override
    public void onHomeKey() {

    }
}
