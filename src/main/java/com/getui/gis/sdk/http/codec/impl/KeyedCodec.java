package com.getui.gis.sdk.http.codec.impl;

import android.text.TextUtils;

import com.getui.gis.sdk.common.util.CryptoUtil;
import com.getui.gis.sdk.common.util.HashUtil;
import com.getui.gis.sdk.common.util.Logger;
import com.getui.gis.sdk.http.codec.Codec;

import java.util.HashMap;
import java.util.Map;

/**
 * Decodes payloads produced with the shared key table, choosing the key by the id sent in the
 * headers.
 */
public class KeyedCodec implements Codec {

    private Map<String, String> keys;

    /**
     * Must match the encoder's digest. For example, with version "0" and time "1234", the hash
     * input is "0" + key + "1234".
     */
    private String digest(String time, String key) {
        return HashUtil.hash(getVersion() + key + time);
    }

    public static KeyedCodec getInstance() {
        KeyedCodec codec = new KeyedCodec();
        codec.loadKeys();
        return codec;
    }

    private void loadKeys() {
        KeyEntry[] _keys = KeyEntry.all();
        keys = new HashMap<>();
        for (int i = 0; i < _keys.length; ++i) {
            KeyEntry keyValue = _keys[i];
            keys.put(keyValue.getId(), keyValue.getKey());
        }
    }

    @Override
    public String getVersion() {
        return "0";
    }

    @Override
    public byte[] decode(byte[] data, Map<String, String> headers) {
        byte[] ret = null;
        if (null != headers) {
            // Headers carry the codec version, the key id and the timestamp used for the key digest
            String version = headers.get("GT_C_T");
            String key = headers.get("GT_C_K");
            String time = headers.get("GT_T");
            if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(time)) {
                String _key = keys.get(key);
                if (_key != null) {
                    try {
                        ret = CryptoUtil.crypt(data, digest(time, _key));
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                }
            }
        }
        return ret;
    }
}
