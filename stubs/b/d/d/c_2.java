/*
 * Stand-in for the services app object that the realtime database client starts from. The
 * default app (b()) is made from the running application the first time it is asked for: its
 * options c hold the database URL (string resource firebase_database_url) and the project id
 * (string resource project_id, null when absent), and d hands out the database component.
 */
package b.d.d;

import android.app.ActivityThread;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    public static c_2 instance;
    public final i c;
    public final e d = new e();

    public c_2(Context context) {
        c = new i(string(context, "firebase_database_url"), string(context, "project_id"));
        d.b.put(b.d.d.m.h.class, new b.d.d.m.h(this));
    }

    public static synchronized c_2 b() {
        if (instance == null) {
            Context context = ActivityThread.currentApplication();
            if (context == null) {
                throw new IllegalStateException("The default app is made from the running application, and none is running.");
            }
            instance = new c_2(context);
        }
        return instance;
    }

    /**
     * The not-deleted check: nothing deletes the app in this stand-in.
     */
    public void a() {
    }

    public static String string(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    /**
     * The app's options.
     */
    public static class i {
        public final String c;
        public final String g_3;

        public i(String databaseUrl, String projectId) {
            this.c = databaseUrl;
            this.g_3 = projectId;
        }
    }

    /**
     * The app's components, by class.
     */
    public static class e {
        public final Map<Class<?>, Object> b = new HashMap<>();

        public <T> T a(Class<T> type) {
            return type.cast(b.get(type));
        }
    }
}
