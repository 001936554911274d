package cn.ralvitor.ecalendar.sync.account;

import org.b.a.b_2;

/**
 * Same as the other callbacks, except that a() sets shareFlag before finishing with true.
 */
class OauthCallbackFlagged implements b_2 {
    final OauthManagerActivity activity;

    OauthCallbackFlagged(OauthManagerActivity oauthManagerActivity) {
        this.activity = oauthManagerActivity;
    }

    public void a() {
        this.activity.shareFlag = true;
        this.activity.finishWithResult(true);
    }

    public void b() {
        this.activity.finishWithResult(false);
    }
}
