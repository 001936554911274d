/*
 * Stand-in for PayResp of the chat app's open SDK in package com.tencent.mm.sdk, which no registry
 * serves. The chat app's answer to a payment request (kind 5); its error code says whether the
 * payment was made.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return 5;
    }
}
