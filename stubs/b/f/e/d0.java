/*
 * Stand-in for the ad SDK's interstitial manager; it never holds a loaded ad.
 */
package b.f.e;

public class d0 {

    public boolean k() {
        return false;
    }
}
