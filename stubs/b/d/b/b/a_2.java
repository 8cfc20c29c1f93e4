/*
 * Stand-in for the ad SDK's static calls. There is no ad service: init, pause and resume do
 * nothing, and every load fails; the failure reaches the listener on the main thread.
 */
package b.d.b.b;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import b.f.e.b2.c_2;
import b.f.e.d2.h;
import b.f.e.h0;
import b.f.e.k0;
import b.f.e.l0;
import b.f.e.v;

public class a_2 {

    public static void r0(Activity activity, String appKey, h0... adUnits) {
    }

    public static void s1(h listener) {
        l0.c_2.a.g_3.a = listener;
    }

    public static void M0() {
        final h listener = l0.c_2.a.g_3.a;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.a(l("loadInterstitial: no ads in this build", "Interstitial"));
                }
            });
        }
    }

    public static k0 v(Activity activity, v size) {
        return new k0(activity, size);
    }

    public static void L0(final k0 banner) {
        if (banner.listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    banner.listener.c(l("loadBanner: no ads in this build", "Banner"));
                }
            });
        }
    }

    public static void Q0(Activity activity) {
    }

    public static void R0(Activity activity) {
    }

    public static c_2 l(String message, String adUnit) {
        return new c_2(-1, adUnit + ": " + message);
    }
}
