package cn.ralvitor.ecalendar.tools.life.topic;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.model.NoteInfo;
import cn.ralvitor.ecalendar.tools.life.LifeRequestUtils;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONObject;

/**
 * Runs the delete request off the UI thread. Only status 1000 counts as success.
 */
class DeleteThreadTask extends Thread {

    final TopicCardView cardView;
    final int postId;

    DeleteThreadTask(TopicCardView topiccardview, int i) {
        cardView = topiccardview;
        postId = i;
    }

    @Override
    public void run() {
        int statusCode;
        // Stays 0 on an empty response, another status, or an exception, all of which give the
        // failure toast.
        statusCode = 0;
        try {
            String result = LifeRequestUtils.getInstance().requestPostDelete(
                    cardView.appContext, (new StringBuilder()).append(postId).toString(), false);
            if (!TextUtils.isEmpty(result)) {
                boolean success = new JSONObject(result).optInt("status", 0) == 1000;
                if (success) {
                    statusCode = 1;
                } else {
                    statusCode = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (statusCode != 0) {
            // The deletion event is posted through runOnUiThread so list handlers touch views on
            // the UI thread.
            cardView.activity.runOnUiThread(new DeleteSuccessRunnable(this));
            de.greenrobot.event.EventBus.getDefault().post(new NoteInfo());
            cardView.showToast(cardView.appContext.getResources().getString(R.string.delete_my_thread_success));
        } else {
            cardView.showToast(cardView.appContext.getResources().getString(R.string.delete_my_thread_failed));
        }
    }
}
