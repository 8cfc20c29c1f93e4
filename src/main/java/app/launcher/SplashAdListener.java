/*
 * Interstitial listener for the splash screen that reacts to only two callbacks: d calls
 * b.d.b.b.a_2.M0(), and a logs the error text. The activity argument is not kept.
 */
package app.launcher;

import android.util.Log;

import cr.popupvideo.popupplayer.videopopup.activity.SplashActivity;

public class SplashAdListener implements b.f.e.d2.h {
    public SplashAdListener(SplashActivity activity) {

    }

    @Override
    public void h() {

    }

    @Override
    public void g() {

    }

    @Override
    public void f() {

    }

    @Override
    public void e() {

    }

    @Override
    public void d() {
        b.d.b.b.a_2.M0();
    }

    @Override
    public void b(b.f.e.b2.c_2 error) {

    }

    @Override
    public void a(b.f.e.b2.c_2 error) {
        Log.e("print", "onInterstitialAdLoadFailed: " + error.b_4);

    }

}
