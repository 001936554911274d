package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.Comment;
import cn.ralvitor.ecalendar.tools.life.LifeRequestUtils;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONObject;

/**
 * Toggles the praise state of the comment at position on a worker thread, then asks the handler to
 * redraw or to show a failure toast.
 */
class PraiseTask extends Thread {
    final HotCommentsView detail;

    final int position;

    PraiseTask(HotCommentsView detail, int position) {
        this.detail = detail;
        this.position = position;
    }

    @Override
    public void run() {
        // If a task is already running, a second one returns without doing anything.
        if (!detail.loading) {
            detail.loading = true;
            Comment comment = detail.comments.get(position);
            boolean praise = false;
            // Any hasPraised value other than 0 is treated as praised, so the request withdraws
            // the praise.
            if (comment.hasPraised == 0) {
                praise = true;
            }
            boolean success = false;
            try {
                String result = LifeRequestUtils.getInstance().requestCommentPraise(detail.activity, "" + comment.id, praise);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject json = new JSONObject(result);
                    int status = json.optInt("status", 0);
                    if (status == 1000) {
                        success = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (success) {
                // Local counts change only after the server accepts. For example, praiseNum 3
                // becomes 4 on praise and drops back to 3 on withdrawal.
                if (praise) {
                    comment.hasPraised = 1;
                    comment.praiseNum = comment.praiseNum + 1;
                } else {
                    comment.hasPraised = 0;
                    comment.praiseNum = comment.praiseNum - 1;
                }
                if (detail.actionListener != null) {
                    detail.actionListener.onZanChanged(comment.id, praise);
                }
                // Message 10 only redraws, because the comment object was already changed in place
                // above.
                detail.handler.sendEmptyMessage(10);
            } else {
                if (praise) {
                    Message msg = detail.handler.obtainMessage();
                    msg.what = 6;
                    msg.obj = detail.activity.getString(R.string.praise_failed);
                    detail.handler.sendMessage(msg);
                } else {
                    Message msg = detail.handler.obtainMessage();
                    msg.what = 6;
                    msg.obj = detail.activity.getString(R.string.unpraise_failed);
                    detail.handler.sendMessage(msg);
                }
            }
            // Reset after either outcome so the next praise tap can run.
            detail.loading = false;
        }
    }
}
