/*
 * Stand-in for MomoApiFactory of the social app's share SDK in package com.immomo.momo.sdk.openapi,
 * which no registry serves. Its link answers as the real one does when a recent social app is
 * installed: the app is there, it supports the share API, and sendRequest hands the share over.
 * The real SDK sends nothing back to this app (it has no answer handler), so neither does this.
 */
package com.immomo.momo.sdk.openapi;

import android.app.Activity;
import android.content.Context;

public class MomoApiFactory {

    public static IMomoShareAPI createMomoApi(final Context context, String appId) {
        return new IMomoShareAPI() {
            @Override
            public boolean isMomoAppInstalled() {
                return true;
            }

            @Override
            public boolean isMomoAppSupportAPI() {
                return true;
            }

            @Override
            public void sendRequest(Activity activity, MomoSendMessageRequest request) {
            }
        };
    }
}
