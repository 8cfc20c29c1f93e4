/*
 * Stand-in for the ad SDK's event: a code and its data.
 */
package b.f.c;

import org.json.JSONObject;

public class b_2 {
    public final int a;
    public final JSONObject b;

    public b_2(int code, JSONObject data) {
        this.a = code;
        this.b = data;
    }
}
