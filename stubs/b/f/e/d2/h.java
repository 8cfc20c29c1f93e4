/*
 * Stand-in for the ad SDK's interstitial listener. The stand-in calls a (load failed) and
 * b (show failed); f (ready) and d (closed) follow a shown ad, which never happens.
 */
package b.f.e.d2;

import b.f.e.b2.c_2;

public interface h {
    void h();

    void g();

    void f();

    void e();

    void d();

    void b(c_2 error);

    void a(c_2 error);
}
