/*
 * Stand-in for the ad SDK's banner sizes; the stand-in banner shows nothing at any size.
 */
package b.f.e;

public class v {
    public static final v d = new v();
    public static final v e = new v();
    public static final v f = new v();
}
