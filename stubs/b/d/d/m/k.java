/*
 * Stand-in for the realtime database's add-listener task: run on the repo's worker thread, it
 * has the repo answer the registration.
 */
package b.d.d.m;

import b.d.d.m.r.j;

public class k implements Runnable {
    public final l query;
    public final j registration;

    public k(l query, j registration) {
        this.query = query;
        this.registration = registration;
    }

    @Override
    public void run() {
        query.a.a(registration);
    }
}
