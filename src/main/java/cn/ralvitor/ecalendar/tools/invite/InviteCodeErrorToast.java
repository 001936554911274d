package cn.ralvitor.ecalendar.tools.invite;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Posted to the main thread when the server reports that an invite code is not valid.
 */
class InviteCodeErrorToast implements Runnable{
    final InviteCodeCheckTask task;
    InviteCodeErrorToast(InviteCodeCheckTask task){
      this.task = task;
    }
    @Override
    public void run() {
        AppUtils.showToast(ApplicationManager.appContext, R.string.invite_code_error);
    }
}
