package cn.ralvitor.ecalendar.tools.notice;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Shows the soft keyboard for the name field when run.
 */
class FocusInputRunnable implements Runnable {
    final AddBirthdayFragment owner;

    FocusInputRunnable(AddBirthdayFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppUtils.showSoftInput(owner.nameEdit);
    }
}
