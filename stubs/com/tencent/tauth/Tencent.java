/*
 * Stand-in for Tencent, the entry of the messenger's connect SDK in package com.tencent.tauth,
 * which no registry serves. It answers as the real one does when the messenger app is installed
 * and the user sends the share: every share ends with onComplete and the answer {"ret":0}.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onComplete(sent());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onComplete(sent());
    }

    private static JSONObject sent() {
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
}
