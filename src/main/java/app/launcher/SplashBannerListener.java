/*
 * Banner listener for the splash screen that empties the banner container when callback c reports
 * an error; j and i do nothing.
 */
package app.launcher;

import android.widget.FrameLayout;

import cr.popupvideo.popupplayer.videopopup.activity.SplashActivity;

public class SplashBannerListener implements b.f.e.d2.a_2 {
    public final SplashActivity activity;
    public final FrameLayout layout;

    public SplashBannerListener(SplashActivity activity, FrameLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void j() {

    }


    @Override
    public void c(b.f.e.b2.c_2 error) {
        // runOnUiThread keeps removeAllViews on the main thread, whichever thread delivers the
        // error.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layout.removeAllViews();
            }
        });
    }

    @Override
    public void i() {

    }


}
