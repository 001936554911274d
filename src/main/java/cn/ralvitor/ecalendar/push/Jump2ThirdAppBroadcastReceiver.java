package cn.ralvitor.ecalendar.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.InkeLauncher;
import cn.ralvitor.ecalendar.plugin.InkeActivity;
import cn.ralvitor.ecalendar.sync.AccountPrefs;
import cn.ralvitor.ecalendar.sync.account.AccountChecker;

import com.meelive.ingkee.sdk.plugin.InKeSdkPluginAPI;
import com.meelive.ingkee.sdk.plugin.entity.UserInfo;

/**
 * Opens the content of a notification tap for target id "2" only. The broadcast carries an "id"
 * and an "opencontent" extra; any other id is ignored.
 */
public class Jump2ThirdAppBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String t_id = intent.getStringExtra("id");
        String opencontent = intent.getStringExtra("opencontent");
        if (!TextUtils.isEmpty(t_id) && t_id.equals("2")) {
            // A missing "opencontent" becomes "", so neither push call nor the launcher receives
            // null.
            if (TextUtils.isEmpty(opencontent)) {
                opencontent = "";
            }
            // If the plugin activity is already running, the content goes to it directly. A
            // logged-out user is sent as an empty UserInfo.
            if (InkeActivity.running) {
                AccountPrefs manager = AccountPrefs.getInstance(context);
                UserInfo userInfo = null;
                if (AccountChecker.isLoggedIn(context)) {
                    userInfo = new UserInfo(manager.getOpenId(), manager.getUserNick(), manager.getUserSex(), manager.getUserLogo());
                }
                if (userInfo != null) {
                    InKeSdkPluginAPI.push(context, userInfo, opencontent);
                } else {
                    InKeSdkPluginAPI.push(context, new UserInfo(), opencontent);
                }
            } else {
                // Otherwise the plugin is started with the content.
                InkeLauncher.startInkeWithContent(context, opencontent);
            }
        }
    }
}
