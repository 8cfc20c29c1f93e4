/*
 * Stand-in for the ad SDK's interstitial event log: events are dropped.
 */
package b.f.e.y1;

import b.f.c.b_2;

public class d_2 {
    public static final d_2 a = new d_2();

    public static d_2 C() {
        return a;
    }

    public void k(b_2 event) {
    }
}
