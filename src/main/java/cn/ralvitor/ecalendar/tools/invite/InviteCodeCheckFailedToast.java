package cn.ralvitor.ecalendar.tools.invite;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Posted to the main thread when the code check returns a status other than 1000.
 */
class InviteCodeCheckFailedToast implements Runnable{
    final InviteCodeCheckTask task;
    InviteCodeCheckFailedToast(InviteCodeCheckTask task){
      this.task = task;
    }
    @Override
    public void run() {
        AppUtils.showToast(ApplicationManager.appContext, R.string.invite_code_check_failed);
    }
}
