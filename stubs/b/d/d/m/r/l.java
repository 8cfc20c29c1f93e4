/*
 * Stand-in for the realtime database path: its keys joined by '/', without leading or
 * trailing '/' (f is the root).
 */
package b.d.d.m.r;

public class l {
    public static final l f = new l("");
    public final String a;

    public l(String path) {
        this.a = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    public boolean isEmpty() {
        return a.isEmpty();
    }

    public l m(l child) {
        return new l(a + "/" + child.a);
    }

    @Override
    public String toString() {
        return "/" + a;
    }
}
