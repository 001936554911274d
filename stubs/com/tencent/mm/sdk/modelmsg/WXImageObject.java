/*
 * Stand-in for WXImageObject of the chat app's open SDK in package com.tencent.mm.sdk, which no
 * registry serves. An image to share, given by its file path.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    private String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
