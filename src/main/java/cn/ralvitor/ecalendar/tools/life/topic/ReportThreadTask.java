package cn.ralvitor.ecalendar.tools.life.topic;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.tools.life.LifeRequestUtils;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONObject;

/**
 * Sends a report with reason code 6 off the UI thread and toasts the result.
 */
class ReportThreadTask extends Thread {

    final TopicCardView cardView;
    final int postId;

    ReportThreadTask(TopicCardView topiccardview, int i) {
        cardView = topiccardview;
        postId = i;
    }

    @Override
    public void run() {
        // Stays 0 on an empty response or an exception, which falls to the failed message.
        int errorCode = 0;
        try {
            String result = LifeRequestUtils.getInstance().reportPost(
                    cardView.activity, (new StringBuilder()).append(postId).toString(), 6);
            if (!TextUtils.isEmpty(result)) {
                errorCode = (new JSONObject(result)).optInt("status", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String msg;
        // 1000 means reported, 1005 already reported, 4010 post deleted; any other status means
        // failure.
        switch (errorCode) {
            case 1000:
                msg = cardView.activity.getString(R.string.jubao_success);
                break;

            case 1005:
                msg = cardView.activity.getString(R.string.jubao_exist);
                break;

            case 4010:
                msg = cardView.activity.getString(R.string.jubao_thread_delete);
                break;

            default:
                msg = cardView.activity.getString(R.string.jubao_failed);
                break;
        }
        cardView.showToast(msg);
    }
}
