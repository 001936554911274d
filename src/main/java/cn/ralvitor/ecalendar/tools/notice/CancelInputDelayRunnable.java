package cn.ralvitor.ecalendar.tools.notice;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Hides the name field's soft keyboard after the input dialog is cancelled.
 */
class CancelInputDelayRunnable implements Runnable {
    final InputResultCallback owner;

    CancelInputDelayRunnable(InputResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppUtils.hideSoftInput(owner.owner.nameEdit);
    }
}
