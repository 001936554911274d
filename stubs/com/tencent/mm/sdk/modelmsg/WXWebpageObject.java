/*
 * Stand-in for WXWebpageObject of the chat app's open SDK in package com.tencent.mm.sdk, which no
 * registry serves. A web page to share, given by its link.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
