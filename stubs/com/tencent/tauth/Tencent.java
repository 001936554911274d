/*
 * Stand-in for Tencent, the entry of the messenger's connect SDK in package com.tencent.tauth,
 * which no registry serves. Nothing can be handed to the messenger app from here, so every share
 * ends at once with onError.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "share is not available"));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "share is not available"));
    }
}
