/*
 * Stand-in for the realtime database reference: the query for the whole node at a path.
 */
package b.d.d.m;

import b.d.d.m.r.n;

public class d_2 extends l {

    public d_2(n repo, b.d.d.m.r.l path) {
        super(repo, path);
    }
}
