/*
 * Stand-in for the support library's ContextCompat: hands the permission check on to the
 * platform Context.
 */
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        // This stub needs API 23 here, unlike the library's ContextCompat, which works on older
        // versions too.
        return context.checkSelfPermission(permission);
    }
}
