/*
 * Stand-in for the ad SDK's demand-only interstitial manager; it never holds a loaded ad.
 */
package b.f.e;

public class d1 {

    public boolean i() {
        return false;
    }
}
