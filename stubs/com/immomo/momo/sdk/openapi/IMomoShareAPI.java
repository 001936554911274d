/*
 * Stand-in for IMomoShareAPI of the social app's share SDK in package com.immomo.momo.sdk.openapi,
 * which no registry serves. The link to the social app, made by MomoApiFactory.
 */
package com.immomo.momo.sdk.openapi;

import android.app.Activity;

public interface IMomoShareAPI {

    boolean isMomoAppInstalled();

    boolean isMomoAppSupportAPI();

    void sendRequest(Activity activity, MomoSendMessageRequest request);
}
