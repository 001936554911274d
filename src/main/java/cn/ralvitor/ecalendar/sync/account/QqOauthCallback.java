package cn.ralvitor.ecalendar.sync.account;

import org.b.a.b_2;

/**
 * Same mapping as OauthCallback: a() gives true, and b() gives false.
 */
class QqOauthCallback implements b_2 {
    final OauthManagerActivity activity;

    QqOauthCallback(OauthManagerActivity oauthManagerActivity) {
        this.activity = oauthManagerActivity;
    }

    public void a() {
        this.activity.finishWithResult(true);
    }

    public void b() {
        this.activity.finishWithResult(false);
    }
}
