/*
 * Stand-in for org.b.a.b_2, the two-method callback (obfuscated name) that the third-party sign-in
 * screens answer through: a() when the sign-in succeeded, b() when it failed.
 */
package org.b.a;

public interface b_2 {

    void a();

    void b();
}
