/*
 * Stand-in for the app-compat activity base: a plain android.app.Activity. Its field g runs
 * the activity's default back handling, even where a subclass overrides onBackPressed().
 */
package a.b.c;

import android.app.Activity;

public class h extends Activity {
    public final BackHandler g = new BackHandler();

    public class BackHandler {
        public void a() {
            h.super.onBackPressed();
        }
    }
}
