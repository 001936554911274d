package cn.ralvitor.ecalendar.tools.life;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the request for commentId and reports the outcome. It sends 2000 with the list position
 * when status is 1000, 2001 for any other status or unparsable JSON, and 2002 for an empty
 * response.
 */
class CommentDeleteThread extends Thread {

    final LifeCommentActivity activity;
    final String commentId;
    final int position;

    CommentDeleteThread(LifeCommentActivity activity, String commentId, int position) {
        this.activity = activity;
        this.commentId = commentId;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            // The loading view is requested before the blocking network call.
            activity.handler.sendEmptyMessage(1005);
            String response = LifeRequestUtils.getInstance().requestCommentDelete(activity, commentId);
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("status")) {
                    int status = jsonObject.getInt("status");
                    if (status == 1000) {
                        activity.handler.obtainMessage(2000, position).sendToTarget();
                    } else {
                        activity.handler.sendEmptyMessage(2001);
                    }
                }
            } else {
                activity.handler.sendEmptyMessage(2002);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(2001);
        }
    }

}
