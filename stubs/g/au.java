/*
 * Stand-in for g.au, an obfuscated class of the platform services library that no registry
 * serves here: the base of the certificate holders ci, cj, co, cp, cq and cr in
 * com.google.android.gms.common. It keeps the bytes it is made with; each holder gives its
 * certificate bytes through b().
 */
package g;

public abstract class au {

    private final byte[] data;

    protected au(byte[] data) {
        this.data = data;
    }

    protected abstract byte[] b();
}
