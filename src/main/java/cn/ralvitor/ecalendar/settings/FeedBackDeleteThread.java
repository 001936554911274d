package cn.ralvitor.ecalendar.settings;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.tools.life.LifeRequestUtils;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONObject;

/**
 * Sends the delete request off the main thread and reports through the activity handler.
 */
class FeedBackDeleteThread extends Thread {
    final FeedBackListActivity activity;
    final int position;

    FeedBackDeleteThread(FeedBackListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        // Success requires a non-empty response whose status is 1000. An empty response, another
        // status, bad JSON or any exception counts as failure.
        boolean isOk = true;
        try {
            // position is sent as the request argument and echoed back in arg1 on success.
            String result = LifeRequestUtils.getInstance().requestPostDelete(this.activity.context, "" + this.position, true);
            if (!TextUtils.isEmpty(result)) {
                if (new JSONObject(result).optInt("status", 0) != 1000) {
                    isOk = false;
                }
            } else {
                isOk = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        Message msg = this.activity.handler.obtainMessage();
        if (isOk) {
            // Message 7 carries position in arg1. Message 5 carries the failure text in obj.
            msg.what = 7;
            msg.arg1 = this.position;
        } else {
            msg.what = 5;
            msg.obj = this.activity.context.getString(R.string.delete_my_thread_failed);
        }
        this.activity.handler.sendMessage(msg);
    }
}
