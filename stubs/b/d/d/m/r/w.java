/*
 * Stand-in for the realtime database's repo factory: a repo for the database's root URL.
 */
package b.d.d.m.r;

import b.d.d.c_2;
import b.d.d.m.g;

public class w {

    public static n a(c_2 app, String url, g database) {
        return new n(url);
    }
}
