/*
 * Stand-in for PayReq of the chat app's open SDK in package com.tencent.mm.sdk, which no registry
 * serves. The payment request (kind 5) with the fields the merchant server signed.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        return 5;
    }
}
