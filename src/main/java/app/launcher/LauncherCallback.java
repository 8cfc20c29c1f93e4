package app.launcher;

import b.d.d.m.n;

import cr.popupvideo.popupplayer.videopopup.activity.LauncherActivity;

/**
 * Carries the launcher activity; SplashStarter reads its activity field.
 */
public class LauncherCallback implements n {
    public final LauncherActivity activity;

    public LauncherCallback(LauncherActivity activity) {
        this.activity = activity;
    }
}
