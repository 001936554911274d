package com.getui.gis.sdk.response;

import com.getui.gis.sdk.http.response.callback.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class BooleanResultParser implements JsonCallback {

    private boolean result;

    @Override
    public void onJson(String data) throws JSONException {
        JSONObject object = new JSONObject(data);
        if(object.has("result")) {
            result = object.getBoolean("result");
        } else {
            result = false;
        }
    }

    public boolean getResult() {
        return result;
    }
}
