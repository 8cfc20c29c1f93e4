/*
 * Stand-in for the realtime database's query spec: path a and query parameters c; a(path) is
 * the spec of the whole node, b() tells whether a spec is that one.
 */
package b.d.d.m.r.x0;

import b.d.d.m.r.l;

public class k {
    public final l a;
    public final String c;

    public k(l path, String params) {
        this.a = path;
        this.c = params;
    }

    public static k a(l path) {
        return new k(path, "");
    }

    public boolean b() {
        return c.isEmpty();
    }
}
