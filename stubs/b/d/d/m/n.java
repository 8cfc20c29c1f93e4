/*
 * Stand-in for the realtime database's value listener: a gets the node's value, b the error
 * when it cannot be read.
 */
package b.d.d.m;

public interface n {
    void a(a snapshot);

    void b(c error);
}
