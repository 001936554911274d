package cn.ralvitor.ecalendar.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.sync.weibo.RenrenOauthClient;

class RenrenBirthLoadThread extends Thread {
    final ImportRenrenBirthActivity activity;

    RenrenBirthLoadThread(ImportRenrenBirthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        activity.handler.sendEmptyMessage(0);
        SharedPreferences shared = activity.getSharedPreferences(RenrenOauthClient.PREFS_NAME, Context.MODE_PRIVATE);
        activity.accessToken = shared.getString("Ren_access_token", "");
        activity.userId = shared.getString("Ren_user_id", "");
        // Nothing loads unless both the token and the user id are stored.
        if (!TextUtils.isEmpty(activity.accessToken) && !TextUtils.isEmpty(activity.userId)) {
            String result = this.activity.requestFriendPage(activity.pageNumber);
            // Any response containing "error" anywhere is treated as a failure. Message 5 hides
            // the loader and shows the import error toast.
            if (!TextUtils.isEmpty(result) && result.indexOf("error") < 0) {
                activity.parseFriendPage(result);
            } else {
                activity.handler.sendEmptyMessage(5);
            }
        }

    }
}
