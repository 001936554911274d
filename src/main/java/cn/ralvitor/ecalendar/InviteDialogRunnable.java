package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.UserProfile;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.tools.invite.InviteGuideDialog;

class InviteDialogRunnable implements Runnable {
    final UserProfile info;
    final RemindResultListener owner;

    InviteDialogRunnable(RemindResultListener owner, UserProfile info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        // The fragment may be detached when this runs. In that case no dialog shows and
        // topActivity stays unchanged.
        if (this.owner.fragment.getActivity() != null) {
            (new InviteGuideDialog(this.owner.fragment.getActivity(), this.info)).show();
            ApplicationManager.topActivity = this.owner.fragment.getActivity();
        }

    }
}
