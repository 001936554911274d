/*
 * Stand-in for g.a_2, an obfuscated helper of the platform services library that no registry
 * serves here: it turns a certificate written as a Latin-1 string into its bytes, for the
 * certificate holders in com.google.android.gms.common.
 */
package g;

import java.nio.charset.StandardCharsets;

public final class a_2 {

    public static byte[] a(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
