/*
 * Stand-in for the ad SDK's logger: writes to the Android log under the tag's name.
 */
package b.f.e.b2;

import android.util.Log;

public class d_2 {

    public enum a_2 {
        API
    }

    public void a(a_2 tag, String message, int level) {
        Log.i(tag.name(), message);
    }

    public void b(a_2 tag, String message, Throwable error) {
        Log.e(tag.name(), message, error);
    }
}
