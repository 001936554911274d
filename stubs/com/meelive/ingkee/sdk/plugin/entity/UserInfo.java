/*
 * Stand-in for UserInfo of the live-streaming plugin in package com.meelive.ingkee.sdk.plugin,
 * which no registry serves. The host's signed-in user as handed to the plugin; empty when nobody is
 * signed in.
 */
package com.meelive.ingkee.sdk.plugin.entity;

public class UserInfo {

    private String openId;
    private String nick;
    private int sex;
    private String avatarUrl;

    public UserInfo() {
    }

    public UserInfo(String openId, String nick, int sex, String avatarUrl) {
        this.openId = openId;
        this.nick = nick;
        this.sex = sex;
        this.avatarUrl = avatarUrl;
    }
}
