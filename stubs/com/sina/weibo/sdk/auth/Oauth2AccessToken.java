/*
 * Stand-in for Oauth2AccessToken of the microblog SDK in package com.sina.weibo.sdk.auth, which no
 * registry serves. An access token with the user id it belongs to and when it expires. Its only
 * user is WeiboAuth.saveToken, which nothing in the tree calls (the app signs in to the microblog
 * through its own web flow), so no token is ever made.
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
