package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Type 1 gets a score toast and a follow-up dialog, and type 2 gets a completion toast. Any other
 * type shows nothing.
 */
class PunchScoreRunnable implements Runnable {

    private final PunchResultCallback callback;

    PunchScoreRunnable(PunchResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.activity.notice.type == 1) {
            StringBuilder sb = new StringBuilder();
            // No toast is shown when the score is 0. Tomorrow's score is appended only when it is
            // positive.
            if (callback.activity.detailInfo.score > 0) {
                sb.append(String.format(callback.activity.getString(R.string
                        .punch_success_get_score), callback.activity.detailInfo.score));
                if (callback.activity.detailInfo.tomorrowScore > 0)
                    sb.append(String.format(callback.activity.getString(R.string.punch_tomorrow_score), callback.activity.detailInfo.tomorrowScore));
                AppUtils.showToast(callback.activity.activity, sb.toString());
            }
            // The detail dialog takes priority over the punch-end dialog.
            if (callback.activity.hasDetail()) {
                callback.activity.showNoticeDialog();
            } else if (callback.activity.isStarted()) {
                callback.activity.showPunchEndDialog();
            }
        } else if (callback.activity.notice.type == 2) {
            AppUtils.showToast(callback.activity.activity, callback.activity.getString(R.string.task_complete_success));
            if (callback.activity.hasDetail())
                callback.activity.showNoticeDialog();
        }
    }
}
