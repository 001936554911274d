/*
 * Stand-in for ShareInfo of the live-streaming plugin in package com.meelive.ingkee.sdk.plugin,
 * which no registry serves. What the plugin asks the host to share, and to which platform.
 */
package com.meelive.ingkee.sdk.plugin.entity;

public class ShareInfo {

    public String text;
    public String content;
    public String picUrl;
    public String url;
    public String platform;
}
