/*
 * Stand-in for IWXAPIEventHandler of the chat app's open SDK in package com.tencent.mm.sdk, which
 * no registry serves. Receives the requests and answers that handleIntent finds in an intent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
