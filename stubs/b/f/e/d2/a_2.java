/*
 * Stand-in for the ad SDK's banner listener. The stand-in calls c (load failed) only.
 */
package b.f.e.d2;

import b.f.e.b2.c_2;

public interface a_2 {
    void j();

    void i();

    void c(c_2 error);
}
