package com.getui.gis.sdk.http.response.callback;

import org.json.JSONException;

/**
 * Receives a JSON response body as text.
 */
public interface JsonCallback {

    /**
     * Implementations may throw JSONException back to the caller.
     */
    void onJson(String json) throws JSONException;
}
