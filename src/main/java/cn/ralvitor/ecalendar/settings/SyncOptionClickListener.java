package cn.ralvitor.ecalendar.settings;

import android.view.View;

import cn.ralvitor.ecalendar.sync.weibo.BaiduOauthClient;
import cn.ralvitor.ecalendar.sync.weibo.OAuthTokenStore;
import cn.ralvitor.ecalendar.sync.weibo.ShareSyncManager;
import cn.ralvitor.ecalendar.sync.weibo.RenrenOauthClient;
import cn.ralvitor.ecalendar.sync.weibo.WeiboAuth;

/**
 * Positive button of the code-14 warning. The action value chooses which stored binding is
 * cleared.
 */
class SyncOptionClickListener implements android.view.View.OnClickListener {
    final int action;
    final UserInfoHandler handler;

    SyncOptionClickListener(UserInfoHandler handler, int action) {
        this.handler = handler;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // Actions 1 to 5 each clear one token store or binding. Any other value clears nothing.
        if (this.action == 2) {
            OAuthTokenStore.getInstance(handler.activity.getApplicationContext()).clear();
        } else if (this.action == 1) {
            WeiboAuth.getInstance(handler.activity.getApplicationContext()).clearToken();
        } else if (this.action == 3) {
            RenrenOauthClient.getInstance(handler.activity.getApplicationContext()).clearData();
        } else if (this.action == 4) {
            BaiduOauthClient.getInstance(handler.activity.getApplicationContext()).logout();
        } else if (this.action == 5) {
            ShareSyncManager.getInstance(handler.activity.getApplicationContext()).unbind();
        }
        // Runs for every action, including those that cleared nothing.
        handler.activity.logout();
    }
}
