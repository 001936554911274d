/*
 * Stand-in for ApiManager of the shopping SDK in package com.jdwx.sdk, which no registry serves.
 * There is no shopping service to register with, so registering the app does nothing.
 */
package com.jdwx.sdk;

import android.content.Context;

public class ApiManager {

    private static ApiManager instance;

    private ApiManager() {
    }

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public void registerApp(Context context, String appKey, String sdkKey, boolean debug) {
    }
}
