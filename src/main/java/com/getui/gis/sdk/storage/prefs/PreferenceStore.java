package com.getui.gis.sdk.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps SDK identifiers in a private SharedPreferences file as strings.
 */
public class PreferenceStore {

    private SharedPreferences prefs;

    // An empty value clears the stored entry
    private boolean putValue(String key, String value) {
        // An empty key is rejected without touching storage.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // commit() writes synchronously and returns whether the write succeeded.
        return TextUtils.isEmpty(value) ? prefs.edit().remove(key).commit() : prefs.edit().putString(key, value).commit();
    }

    private void init(Context context) {
        prefs = context.getSharedPreferences("GINSIGHT-SDK-PREFERENCE", Context.MODE_PRIVATE);
    }

    private String readValue(String key) {
        // Returns null when the key was never set or has been cleared by an empty value.
        return prefs.getString(key, null);
    }

    /**
     * init must run before any accessor, because prefs is null until then.
     */
    public static PreferenceStore create(Context context) {
        PreferenceStore store = new PreferenceStore();
        store.init(context);
        return store;
    }

    public String getGicid() {
        return readValue("gicid");
    }

    public boolean setGicid(String value) {
        return putValue("gicid", value);
    }

    public String getGiuid() {
        return readValue("giuid");
    }

    public boolean setGiuid(String value) {
        return putValue("giuid", value);
    }

    public String getAdvertisingId() {
        return readValue("AdvertisingId");
    }

    public boolean setAdvertisingId(String advertisingId) {
        return putValue("AdvertisingId", advertisingId);
    }
}
