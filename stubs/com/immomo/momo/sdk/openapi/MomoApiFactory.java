/*
 * Stand-in for MomoApiFactory of the social app's share SDK in package com.immomo.momo.sdk.openapi,
 * which no registry serves. Its link answers truly whether the social app is installed, but this
 * stand-in has no way to talk to it, so it reports the share API as unsupported and sends nothing.
 */
package com.immomo.momo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class MomoApiFactory {

    private static final String APP_PACKAGE = "com.immomo.momo";

    public static IMomoShareAPI createMomoApi(final Context context, String appId) {
        return new IMomoShareAPI() {
            @Override
            public boolean isMomoAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isMomoAppSupportAPI() {
                return false;
            }

            @Override
            public void sendRequest(Activity activity, MomoSendMessageRequest request) {
            }
        };
    }
}
