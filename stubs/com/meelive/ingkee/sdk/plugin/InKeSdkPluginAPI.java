/*
 * Stand-in for InKeSdkPluginAPI of the live-streaming plugin in package com.meelive.ingkee.sdk.plugin,
 * which no registry serves. There is no live service behind it: starting the plugin or pushing
 * content to it opens nothing, and it never asks the host for a sign-in, payment or share.
 */
package com.meelive.ingkee.sdk.plugin;

import android.content.Context;

import com.meelive.ingkee.sdk.plugin.entity.UserInfo;

public class InKeSdkPluginAPI {

    private static IInkeCallback callback;

    public static void register(IInkeCallback inkeCallback, String appId) {
        callback = inkeCallback;
    }

    public static void start(Context context, UserInfo user, String roomId) {
    }

    public static void push(Context context, UserInfo user, String content) {
    }

    public static void login(UserInfo user) {
    }

    public static void dealPay(String orderId, boolean paid) {
    }
}
