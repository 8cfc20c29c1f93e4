/*
 * Stand-in for the push notification service's start-up builder. There is no push service:
 * the builder keeps the settings it is given and d() starts nothing.
 */
package b.g;

import android.content.Context;

public class i2 {

    public enum n {
        Notification
    }

    public static g G(Context context) {
        return new g();
    }

    public static class g {
        public boolean a;
        public boolean b;
        public n c;
        public boolean e;

        public g a(boolean value) {
            this.a = value;
            return this;
        }

        public g b(boolean value) {
            this.b = value;
            return this;
        }

        public g c(n display) {
            this.c = display;
            return this;
        }

        public g e(boolean value) {
            this.e = value;
            return this;
        }

        public void d() {
        }
    }
}
