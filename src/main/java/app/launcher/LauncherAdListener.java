/*
 * Interstitial listener for the launcher screen. When callback f fires, it checks whether the
 * shared SDK instance has an interstitial ready, reports that result as an event and, if ready,
 * shows it on the default placement. Callbacks d, b and a each start SplashActivity and finish the
 * launcher, so startup goes on whether the ad closes or fails; a also logs the error text.
 */
package app.launcher;

import android.content.Intent;
import android.util.Log;

import b.f.e.d0;
import b.f.e.d1;
import b.f.e.l0;

import cr.popupvideo.popupplayer.videopopup.activity.LauncherActivity;
import cr.popupvideo.popupplayer.videopopup.activity.SplashActivity;

import org.json.JSONObject;

public class LauncherAdListener implements b.f.e.d2.h {
    public final LauncherActivity activity;

    public LauncherAdListener(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void h() {

    }

    @Override
    public void g() {

    }

    @Override
    public void f() {
        b.f.e.b2.d_2.a_2 tag = b.f.e.b2.d_2.a_2.API;
        l0 sdk = l0.c_2.a;
        // ready stays false unless the whole check succeeds, so an exception while reporting also
        // skips the show step.
        boolean ready = false;
        boolean isReady = false;
        // Check whether an interstitial is ready and report the result
        try {
            // sdk.F chooses which manager is asked: B when F is set, otherwise c; a null manager
            // counts as not ready.
            if (sdk.F) {
                d1 demandOnlyManager = sdk.B;
                if (demandOnlyManager == null || !demandOnlyManager.i()) {
                    isReady = false;
                } else {
                    isReady = true;
                }
            } else {
                d0 manager = sdk.c;
                if (manager == null) {
                    isReady = false;
                } else if (!manager.k()) {
                    isReady = false;
                } else {
                    isReady = true;
                }
            }
            JSONObject data = b.f.e.g2.i.v(false, sdk.F, 1);
            // Event code 2101 records a ready result and 2102 a not-ready one.
            b.f.c.b_2 event = new b.f.c.b_2(isReady ? 2101 : 2102, data);
            b.f.e.y1.d_2.C().k(event);
            sdk.f.a(tag, "isInterstitialReady():" + isReady, 1);
            ready = isReady;
        } catch (Throwable e) {
            // On failure, the last isReady value is still logged before the exception.
            sdk.f.a(tag, "isInterstitialReady():" + isReady, 1);
            sdk.f.b(tag, "isInterstitialReady()", e);
        }
        if (ready) {
            l0 instance = l0.c_2.a;
            instance.f.a(tag, "showInterstitial()", 1);
            try {
                // When s() is false, nothing is shown; an error carrying the initialization
                // message goes to g_3 instead.
                if (!instance.s()) {
                    instance.g_3.b(b.d.b.b.a_2.l("showInterstitial can't be called before the Interstitial ad unit initialization completed successfully",
                            "Interstitial"));
                } else {
                    b.f.e.c2.j placement = instance.k();
                    // A null default placement is reported with error code 1020 instead of a show
                    // call.
                    if (placement != null) {
                        instance.z(placement.b_4);
                    } else {
                        instance.g_3.b(new b.f.e.b2.c_2(1020, "showInterstitial error: empty default placement in response"));
                    }
                }
            } catch (Exception e) {
                instance.f.b(tag, "showInterstitial()", e);
                // Any exception while showing is logged, then passed to g_3 as error code 510 with
                // its message.
                instance.g_3.b(new b.f.e.b2.c_2(510, e.getMessage()));
            }
        }
    }

    @Override
    public void e() {

    }

    @Override
    public void d() {
        Intent it = new Intent(activity, SplashActivity.class);
        activity.startActivity(it);
        activity.finish();
    }


    @Override
    public void b(b.f.e.b2.c_2 error) {
        Intent it = new Intent(activity, SplashActivity.class);
        activity.startActivity(it);
        activity.finish();
    }

    @Override
    public void a(b.f.e.b2.c_2 error) {
        Log.e("print", "onInterstitialAdLoadFailed: " + error.b_4);
        Intent it = new Intent(activity, SplashActivity.class);
        activity.startActivity(it);
        activity.finish();

    }
}
