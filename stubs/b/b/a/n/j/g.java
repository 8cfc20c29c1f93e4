/*
 * Stand-in for the image loader's entry point: a(Context) and b(Activity) give a loader, and
 * a(String path) starts a request for the thumbnail of that file.
 */
package b.b.a.n.j;

import android.app.Activity;
import android.content.Context;

public class g {

    public static g a(Context context) {
        return new g();
    }

    public static g b(Activity activity) {
        return new g();
    }

    public b.b.a.b_2 a(String path) {
        return new b.b.a.b_2(path);
    }
}
