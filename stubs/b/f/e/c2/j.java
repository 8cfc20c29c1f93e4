/*
 * Stand-in for the ad SDK's interstitial placement: its name b_4.
 */
package b.f.e.c2;

public class j {
    public String b_4;
}
