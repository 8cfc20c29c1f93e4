/*
 * Stand-in for the realtime database: its root URL a, app b and, once made, its repo c.
 */
package b.d.d.m;

import b.d.d.m.r.n;

public class g {
    public final String a;
    public final b.d.d.c_2 b;
    public n c;

    public g(b.d.d.c_2 app, String url) {
        this.a = url;
        this.b = app;
    }
}
