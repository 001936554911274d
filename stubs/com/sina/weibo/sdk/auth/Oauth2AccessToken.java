/*
 * Stand-in for Oauth2AccessToken of the microblog SDK in package com.sina.weibo.sdk.auth, which no
 * registry serves. An access token with the user id it belongs to and when it expires; this
 * stand-in has no sign-in to issue one, so no token is ever made with values.
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private String token;
    private String uid;
    private long expiresTime;

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
