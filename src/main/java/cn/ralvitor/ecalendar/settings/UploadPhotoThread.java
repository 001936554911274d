package cn.ralvitor.ecalendar.settings;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;

import cn.ralvitor.ecalendar.manager.MediaUploadManager;
import cn.ralvitor.ecalendar.sync.account.AccountUtils;

/**
 * Uploads a changed avatar first, then always uploads the account info, whether or not the image
 * step succeeded.
 */
class UploadPhotoThread extends Thread {
    final UserInfoSettingsActivity activity;

    UploadPhotoThread(UserInfoSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        JSONObject jsonObject = null;
        try {
            // When avatarChanged is false, no image is sent and no progress dialog appears. Only
            // the info upload runs.
            if (activity.avatarChanged) {
                activity.handler.sendEmptyMessage(1);
                // With avatarIsDefault set, a missing file at avatarPath skips the image silently.
                // The other branch uploads without that check.
                if (activity.avatarIsDefault) {
                    if (new File(activity.avatarPath).exists()) {
                        jsonObject = new MediaUploadManager(activity.appContext).uploadImage(activity.avatarPath);
                        // Only status "1000" counts as success. An empty url leaves the old
                        // avatar in place.
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("1000")) {
                            activity.tempText = jsonObject.getString("url");
                            if (!TextUtils.isEmpty(activity.tempText)) {
                                activity.userInfo.avatar = activity.tempText;
                            }
                        } else {
                            activity.handler.sendEmptyMessage(6);
                        }
                    }
                } else {
                    jsonObject = new MediaUploadManager(activity.appContext).uploadImage(activity.avatarPath);
                    if (jsonObject.has("status") && jsonObject.getString("status").equals("1000")) {
                        activity.tempText = jsonObject.getString("url");
                        if (!TextUtils.isEmpty(activity.tempText)) {
                            activity.userInfo.avatar = activity.tempText;
                        }
                    } else {
                        activity.handler.sendEmptyMessage(6);
                    }
                }
            }
        } catch (Exception e) {
            // On any exception the dialog is dismissed and code 6 is shown, and the info upload
            // below still runs.
            activity.handler.sendEmptyMessage(2);
            activity.handler.sendEmptyMessage(6);
            e.printStackTrace();
        }
        // userInfo.avatar is new here only if the image upload returned a non-empty url. The
        // callback sends the follow-up messages.
        AccountUtils.uploadAccountInfo(activity.userInfo, new UploadCallback(this), activity);
    }
}
