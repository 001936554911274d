/*
 * Stand-in for BaseReq of the chat app's open SDK in package com.tencent.mm.sdk, which no registry
 * serves. A request to the chat app; getType tells the kinds apart.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
