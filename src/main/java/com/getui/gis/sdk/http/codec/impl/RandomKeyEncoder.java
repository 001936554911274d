package com.getui.gis.sdk.http.codec.impl;

import com.getui.gis.sdk.common.util.CryptoUtil;
import com.getui.gis.sdk.common.util.HashUtil;
import com.getui.gis.sdk.common.util.Logger;
import com.getui.gis.sdk.http.codec.Encoder;
import com.getui.gis.sdk.http.codec.EncryptedPayload;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Encrypts each payload with a randomly chosen key from the shared table and sends the key id and
 * timestamp needed to decrypt it.
 */
public class RandomKeyEncoder implements Encoder {

    private Random random;
    private KeyEntry[] keys;

    private RandomKeyEncoder() {

    }

    /**
     * The time is turned into a string by concatenation, so it matches the decimal "GT_T" header
     * value the decoder reads.
     */
    private String digest(long time, String key) {
        return HashUtil.hash(getVersion() + key + time);
    }

    public static RandomKeyEncoder getInstance() {
        RandomKeyEncoder encoder = new RandomKeyEncoder();
        encoder.init();
        return encoder;
    }

    /**
     * Returns null when the key table is empty.
     */
    private KeyEntry pickKey() {
        KeyEntry keyValue = null;
        int length = keys.length;
        if (length != 0) {
            int i = random.nextInt(length - 1);
            keyValue = keys[i];
        }
        return keyValue;
    }

    private void init() {
        // Seeded with the current time, so different instances pick keys in different orders.
        random = new Random(System.currentTimeMillis());
        keys = KeyEntry.all();
    }

    @Override
    public EncryptedPayload encode(byte[] data) {
        EncryptedPayload payload = null;
        if (null != data) {
            KeyEntry keyEntry = pickKey();
            if (null != keyEntry) {
                // The same time value goes into the digest and the "GT_T" header, so the decoder
                // can rebuild the key.
                long time = System.currentTimeMillis();
                byte[] encryptedData = null;
                try {
                    encryptedData = CryptoUtil.crypt(data, digest(time, keyEntry.getKey()));
                } catch (Throwable e) {
                    Logger.error(e);
                }
                if (encryptedData != null) {
                    Map<String, String> headers = null;
                    try {
                        headers = new TreeMap<>();
                        headers.put("GT_C_T", getVersion());
                        headers.put("GT_C_K", keyEntry.getId());
                        headers.put("GT_T", String.valueOf(time));
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                    if (null != headers) {
                        payload = new EncryptedPayload(headers, encryptedData);
                    }
                }
            }
        }
        return payload;
    }

    @Override
    public String getVersion() {
        return "0";
    }
}
