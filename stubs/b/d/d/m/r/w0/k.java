/*
 * Stand-in for the realtime database's path validation: a path (a) or a child path of the
 * root (b, the same here) must not hold '.', '#', '$', '[', ']' or control characters.
 */
package b.d.d.m.r.w0;

import b.d.d.m.c_2;

public class k {

    public static void a(String path) {
        if (path.matches("(?s).*[.#$\\[\\]\\x00-\\x1f\\x7f].*")) {
            throw new c_2("Invalid database path: " + path + ". Paths must not contain '.', '#', '$', '[', or ']'");
        }
    }

    public static void b(String path) {
        a(path);
    }
}
