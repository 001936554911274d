package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.tools.life.LifeRequestUtils;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONObject;

/**
 * Runs on a worker thread and reports back only through detail.handler, so every UI change happens
 * on the handler's looper.
 */
class DeleteCommentTask extends Thread {
    final HotCommentsView detail;
    final int commentId;

    final int position;

    DeleteCommentTask(HotCommentsView detail, int commentId, int position) {
        this.detail = detail;
        this.commentId = commentId;
        this.position = position;
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            String result = LifeRequestUtils.getInstance().requestCommentDelete(detail.activity, "" + commentId);
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                int status = json.optInt("status", 0);
                // Only status 1000 counts as success. An empty body, a parse error or any other
                // status falls through to the failure toast.
                if (status == 1000) {
                    success = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message msg = detail.handler.obtainMessage();
        if (success) {
            msg.what = 8;
            // Message 8 carries the list position in arg1, and the handler removes the entry at
            // that index.
            msg.arg1 = position;
            detail.handler.sendMessage(msg);
            // The listener is called from this worker thread, not from the handler's thread.
            if (detail.actionListener != null) {
                detail.actionListener.onDeleteComment(commentId);
            }
        } else {
            msg.what = 6;
            msg.obj = detail.activity.getString(R.string.delete_my_thread_failed);
            detail.handler.sendMessage(msg);
        }
    }
}
