/*
 * Contract for badge writers: the packages they apply to, and setting a count on an app component,
 * which can fail with BadgeException.
 */
package app.badge;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface BadgeProvider {
    List<String> getPackageNames();

    void applyBadge(Context context, ComponentName componentName, int badgeCount) throws BadgeException;
}
