package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Shows the task name, the completion text, the credit count and the coin text, joined with no
 * separators added.
 */
class CreditToastRunnable implements Runnable {
    final SignResultCallback callback;
    final String taskName;
    final int credits;

    CreditToastRunnable(SignResultCallback callback, String taskName, int credits) {
        this.callback = callback;
        this.taskName = taskName;
        this.credits = credits;
    }

    @Override
    public void run() {
        AppUtils.showToast(ApplicationManager.appContext, this.taskName + ApplicationManager.appContext.getString(R.string.sign_task_complete) + this.credits + ApplicationManager.appContext.getString(R.string.sign_coins));
    }
}
