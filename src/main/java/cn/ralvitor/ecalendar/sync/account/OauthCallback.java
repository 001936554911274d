package cn.ralvitor.ecalendar.sync.account;

import org.b.a.b_2;

/**
 * a() finishes the activity with true, and b() finishes it with false.
 */
class OauthCallback implements b_2 {
    final OauthManagerActivity activity;

    OauthCallback(OauthManagerActivity oauthManagerActivity) {
        this.activity = oauthManagerActivity;
    }

    public void a() {
        this.activity.finishWithResult(true);
    }

    public void b() {
        this.activity.finishWithResult(false);
    }
}
