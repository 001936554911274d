package cn.ralvitor.ecalendar.sync.account;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Looks up the openid for a token. The reply carries JSON inside parentheses, and every
 * parenthesised group is parsed.
 */
class QqTokenParseThread extends Thread {
    final QQTokenActivity activity;
    final String token;

    QqTokenParseThread(QQTokenActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    public void run() {
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("access_token", this.token);
        String response = NetworkUtils.getInstance().requestWithTable("https://graph.qq.com/oauth2.0/me", hashtable);
        if (!TextUtils.isEmpty(response)) {
            try {
                // For example, 'cb( {"openid":"X"} );' matches '( {"openid":"X"} )'. Trimming it
                // and cutting the first and last characters leaves the JSON.
                Matcher matcher = Pattern.compile("\\([^\\(]+\\)").matcher(response);
                while (matcher.find()) {
                    String group = matcher.group().trim();
                    JSONObject json = new JSONObject(group.substring(1, group.length() - 1));
                    this.activity.openId = json.optString("openid");
                    // A group without an openid sends nothing. An empty response sends 5, like a
                    // parse failure.
                    if (!TextUtils.isEmpty(this.activity.openId)) {
                        if (TextUtils.isEmpty(this.activity.oauthClient.getOpenId())) {
                            this.activity.oauthClient.setOpenId(this.activity.openId);
                        } else {
                            this.activity.oauthClient.replaceOpenId(this.activity.openId);
                        }
                        this.activity.handler.sendEmptyMessage(1);
                    }
                }
            } catch (Exception e) {
                // Any parse failure sends 5, which shows the network-error toast and closes the
                // screen.
                this.activity.handler.sendEmptyMessage(5);
            }
        } else {
            this.activity.handler.sendEmptyMessage(5);
        }
        super.run();
    }
}
