/*
 * Stand-in for the realtime database's value listener registration: a listener on a query spec.
 */
package b.d.d.m.r;

import b.d.d.m.r.x0.k;

public class p0 extends j {
    public final n repo;
    public final b.d.d.m.n listener;
    public final k spec;

    public p0(n repo, b.d.d.m.n listener, k spec) {
        this.repo = repo;
        this.listener = listener;
        this.spec = spec;
    }

    @Override
    public k e() {
        return spec;
    }

    @Override
    public j a(k spec) {
        return new p0(repo, listener, spec);
    }

    @Override
    public void f(b.d.d.m.a snapshot) {
        listener.a(snapshot);
    }

    @Override
    public void d(b.d.d.m.c error) {
        listener.b(error);
    }
}
