/*
 * Stand-in for the ad SDK's error: a code and the message b_4.
 */
package b.f.e.b2;

public class c_2 {
    public final int a;
    public final String b_4;

    public c_2(int code, String message) {
        this.a = code;
        this.b_4 = message;
    }
}
