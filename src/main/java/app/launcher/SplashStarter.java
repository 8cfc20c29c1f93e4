/*
 * Runnable that starts SplashActivity from the callback's launcher activity, then finishes that
 * launcher so it does not stay behind the splash screen.
 */
package app.launcher;

import android.content.Intent;

import cr.popupvideo.popupplayer.videopopup.activity.SplashActivity;

public class SplashStarter implements Runnable {
    public final LauncherCallback launcher;

    public SplashStarter(LauncherCallback launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        Intent it = new Intent(launcher.activity, SplashActivity.class);
        launcher.activity.startActivity(it);
        launcher.activity.finish();
    }
}
