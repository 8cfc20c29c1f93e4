/*
 * Stand-in for the grid layout manager: carries the number of columns that RecyclerView shows.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager {
    public final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        // This stub takes any count, unlike the library's GridLayoutManager, which throws
        // IllegalArgumentException for a span count below 1.
        this.spanCount = spanCount;
    }
}
