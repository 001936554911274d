/*
 * Stand-in for BaseResp of the chat app's open SDK in package com.tencent.mm.sdk, which no registry
 * serves. The chat app's answer to a request: its kind and its error code.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    public abstract int getType();
}
