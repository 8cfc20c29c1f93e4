/*
 * Stand-in for the realtime database's listener registration: c is set once it is registered,
 * b_4 is the registrar it is bound to (g(): already bound). The repo hands it the node (f) or
 * the error (d).
 */
package b.d.d.m.r;

import b.d.d.m.r.x0.k;

public abstract class j {
    public boolean c;
    public t0 b_4;

    public boolean g() {
        return b_4 != null;
    }

    public abstract k e();

    public abstract j a(k spec);

    public abstract void f(b.d.d.m.a snapshot);

    public abstract void d(b.d.d.m.c error);
}
