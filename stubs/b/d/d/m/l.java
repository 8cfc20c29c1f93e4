/*
 * Stand-in for the realtime database query: its repo a, path b_4 and query parameters c (empty:
 * the whole node; this client makes no other queries).
 */
package b.d.d.m;

import b.d.d.m.r.n;

public class l {
    public final n a;
    public final b.d.d.m.r.l b_4;
    public final String c;

    public l(n repo, b.d.d.m.r.l path) {
        this.a = repo;
        this.b_4 = path;
        this.c = "";
    }
}
