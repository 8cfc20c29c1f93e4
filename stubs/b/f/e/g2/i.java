/*
 * Stand-in for the ad SDK's event data helper: an empty JSON object.
 */
package b.f.e.g2;

import org.json.JSONObject;

public class i {

    public static JSONObject v(boolean flag, boolean demandOnly, int adUnit) {
        return new JSONObject();
    }
}
