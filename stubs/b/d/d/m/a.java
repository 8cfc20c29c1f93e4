/*
 * Stand-in for the realtime database's snapshot: the node's value as parsed from JSON
 * (JSONObject, JSONArray, String, Number or Boolean).
 */
package b.d.d.m;

import org.json.JSONObject;

public class a {
    public final Object value;

    public a(Object value) {
        this.value = value;
    }

    /**
     * The value of the child key as a String, or null when the node has no such child.
     */
    public String b(String key) {
        Object child = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
        return child == null || child == JSONObject.NULL ? null : String.valueOf(child);
    }
}
