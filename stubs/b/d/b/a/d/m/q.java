/*
 * Stand-in for the services library's not-null check: k throws NullPointerException with the
 * message when the object is null, and returns it otherwise.
 */
package b.d.b.a.d.m;

public class q {

    public static <T> T k(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
