/*
 * Stand-in for the realtime database's registrar: the registrations, kept by registration.
 */
package b.d.d.m.r;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class t0 {
    public static final t0 b = new t0();
    public final Map<j, List<j>> a = new HashMap<>();
}
