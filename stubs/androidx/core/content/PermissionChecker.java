/*
 * Stand-in for the support library's PermissionChecker, used by Dexter: hands the check on to
 * the platform Context, which answers granted (0) or denied (-1).
 */
package androidx.core.content;

import android.content.Context;

public class PermissionChecker {
    public static int checkSelfPermission(Context context, String permission) {
        // This stub gives only 0 or -1, while the library's PermissionChecker can also give -2
        // when an app op denies the permission.
        return context.checkSelfPermission(permission);
    }
}
