/*
 * Stand-in for the realtime database client's component: one database per root URL.
 */
package b.d.d.m;

import java.util.HashMap;
import java.util.Map;

public class h {
    public final b.d.d.c_2 app;
    public final Map<String, g> databases = new HashMap<>();

    public h(b.d.d.c_2 app) {
        this.app = app;
    }

    public synchronized g a(String url) {
        g database = databases.get(url);
        if (database == null) {
            database = new g(app, url);
            databases.put(url, database);
        }
        return database;
    }
}
