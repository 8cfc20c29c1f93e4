/*
 * Stand-in for the ad SDK's ad unit kinds.
 */
package b.f.e;

public enum h0 {
    INTERSTITIAL,
    BANNER
}
