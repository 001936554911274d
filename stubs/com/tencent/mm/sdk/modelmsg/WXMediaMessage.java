/*
 * Stand-in for WXMediaMessage of the chat app's open SDK in package com.tencent.mm.sdk, which no
 * registry serves. A shared message: its media object, title, description and thumbnail.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;
}
