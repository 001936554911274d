/*
 * Stand-in for com.b.a.a.b_2, the RSA helper (obfuscated name) the app uses to encrypt a short
 * text with a public key: a() takes the key as Base64 of its X.509 encoding (line breaks allowed),
 * encrypts with RSA/ECB/PKCS1Padding and answers the cipher text as Base64 on one line.
 */
package com.b.a.a;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class b_2 {

    public static String a(String text, String base64PublicKey) throws Exception {
        byte[] keyBytes = Base64.decode(base64PublicKey.replaceAll("[\\r\\n\\s]", ""), Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
