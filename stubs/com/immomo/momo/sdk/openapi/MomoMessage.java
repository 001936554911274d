/*
 * Stand-in for MomoMessage of the social app's share SDK in package com.immomo.momo.sdk.openapi,
 * which no registry serves. A shared message holding one web page object.
 */
package com.immomo.momo.sdk.openapi;

public class MomoMessage {

    private MomoWebpageObject mediaObject;

    public void setMediaObject(MomoWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
