/*
 * Stand-in for the realtime database's parsed URL: root URL a and path b.
 */
package b.d.d.m.r.w0;

import b.d.d.m.r.l;

public class f {
    public final String a;
    public final l b;

    public f(String root, l path) {
        this.a = root;
        this.b = path;
    }
}
