/*
 * Stand-in for IInkeCallback of the live-streaming plugin in package com.meelive.ingkee.sdk.plugin,
 * which no registry serves. What the plugin asks of the host app: a sign-in, a payment, a share.
 */
package com.meelive.ingkee.sdk.plugin;

import com.meelive.ingkee.sdk.plugin.entity.ShareInfo;

public interface IInkeCallback {

    void loginTrigger();

    void payTrigger(String orderId, String payInfo);

    void shareTrigger(ShareInfo info);
}
