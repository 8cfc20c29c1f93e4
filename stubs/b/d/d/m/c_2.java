/*
 * Stand-in for the realtime database client's exception.
 */
package b.d.d.m;

public class c_2 extends RuntimeException {

    public c_2(String message) {
        super(message);
    }
}
