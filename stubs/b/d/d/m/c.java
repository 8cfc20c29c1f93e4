/*
 * Stand-in for the realtime database's error: why a node could not be read.
 */
package b.d.d.m;

public class c {
    public final String message;

    public c(String message) {
        this.message = message;
    }

    public String a() {
        return message;
    }
}
