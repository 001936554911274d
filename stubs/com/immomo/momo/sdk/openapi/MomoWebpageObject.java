/*
 * Stand-in for MomoWebpageObject of the social app's share SDK in package
 * com.immomo.momo.sdk.openapi, which no registry serves. A web page to share: link, title,
 * description and thumbnail.
 */
package com.immomo.momo.sdk.openapi;

public class MomoWebpageObject {

    private String actionUrl;
    private String title;
    private String description;
    private byte[] thumbData;

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }
}
