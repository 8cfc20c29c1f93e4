/*
 * Stand-in for the ad SDK's core object (l0.c_2.a). It has no ad managers and no placements,
 * so nothing is ever ready; showing reports show-failed through g_3 to the listener set with
 * a_2.s1(...), on the main thread. The advertiser id is empty.
 */
package b.f.e;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import b.f.e.b2.d_2;
import b.f.e.c2.j;

public class l0 {
    public boolean F;
    public d1 B;
    public d0 c;
    public final d_2 f = new d_2();
    public final a_2 g_3 = new a_2();

    public static class c_2 {
        public static final l0 a = new l0();
    }

    /**
     * Hands interstitial callbacks to the listener a.
     */
    public static class a_2 {
        public b.f.e.d2.h a;

        public void b(final b.f.e.b2.c_2 error) {
            final b.f.e.d2.h listener = a;
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.b(error);
                    }
                });
            }
        }
    }

    public String h(Context context) {
        return "";
    }

    public void y(String userId, boolean fromUser) {
    }

    public boolean s() {
        return false;
    }

    public j k() {
        return null;
    }

    public void z(String placement) {
        g_3.b(b.d.b.b.a_2.l("showInterstitial: no ad is loaded", "Interstitial"));
    }
}
