package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.bean.MessagePage;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.notebook.SocialMessageApi;

/**
 * Fetches the comments for tid off the UI thread and reports to activity.handler. It sends 1002
 * with no network, 1000 with a non-empty page, 1001 for an empty page and 1003 for a null result.
 */
class CommentLoadThread extends Thread {

    final LifeCommentActivity activity;
    final String tid;

    CommentLoadThread(LifeCommentActivity activity, String tid) {
        this.activity = activity;
        this.tid = tid;
    }

    @Override
    public void run() {
        if (!AppUtils.isNetworkAvailable(activity)) {
            activity.handler.sendEmptyMessage(1002);
        } else {
            // The full loading view shows only for a reset load that is not a pull-to-refresh,
            // which has its own indicator.
            if (!activity.loading) {
                if (activity.resetList) {
                    activity.handler.sendEmptyMessage(1004);
                }
            }

            // The API instance is fetched once and kept on the activity.
            if (activity.notebookManager == null) {
                activity.notebookManager = SocialMessageApi.getInstance();
            }

            MessagePage commentData = activity.notebookManager.getCommentList(activity, tid);
            if (commentData != null) {
                if (commentData.messages.size() > 0) {
                    activity.handler.obtainMessage(1000, commentData).sendToTarget();
                } else {
                    activity.handler.sendEmptyMessage(1001);
                }
            } else {
                activity.handler.sendEmptyMessage(1003);
            }
        }
    }

}
