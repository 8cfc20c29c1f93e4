/*
 * Stand-in for the realtime database's utilities: c parses a database URL into its root and
 * path; b asserts a condition.
 */
package b.d.d.m.r.w0;

import b.d.d.m.c_2;
import b.d.d.m.r.l;

import java.net.URI;

public class j {

    public static f c(String url) {
        try {
            URI uri = new URI(url);
            if (uri.getScheme() == null || uri.getRawAuthority() == null) {
                throw new IllegalArgumentException("no scheme or host");
            }
            return new f(uri.getScheme() + "://" + uri.getRawAuthority(), new l(uri.getPath() == null ? "" : uri.getPath()));
        } catch (Exception e) {
            throw new c_2("Invalid database URL specified: " + url + " (" + e.getMessage() + ")");
        }
    }

    public static void b(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError("hardAssert failed: " + message);
        }
    }
}
