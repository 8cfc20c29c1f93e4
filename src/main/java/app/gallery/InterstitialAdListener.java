/*
 * Handles interstitial ad callbacks. Most of them are empty, d calls a static method, and a load
 * failure is logged with its error field under the tag print.
 */
package app.gallery;

import android.util.Log;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

public class InterstitialAdListener implements b.f.e.d2.h {

    public InterstitialAdListener(GalleryActivityNew activity) {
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
    public void d() {
        b.d.b.b.a_2.M0();
    }

    @Override
    public void e() {

    }

    @Override
    public void a(b.f.e.b2.c_2 error) {
        Log.e("print", "onInterstitialAdLoadFailed: " + error.b_4);
    }

    @Override
    public void b(b.f.e.b2.c_2 error) {

    }
}
