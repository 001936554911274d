package cn.ralvitor.ecalendar.sync.account;

import org.b.a.b_2;

/**
 * Same mapping as OauthCallbackOne: a() gives true, and b() gives false.
 */
class OauthCallbackThree implements b_2 {
    final OauthManagerActivity activity;

    OauthCallbackThree(OauthManagerActivity oauthManagerActivity) {
        this.activity = oauthManagerActivity;
    }

    public void a() {
        this.activity.finishWithResult(true);
    }

    public void b() {
        this.activity.finishWithResult(false);
    }
}
