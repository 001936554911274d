package cn.ralvitor.ecalendar.tools.notice;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Hides the name field's soft keyboard after sign input.
 */
class SignInputDelayRunnable implements Runnable {
    final InputResultCallback owner;

    SignInputDelayRunnable(InputResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppUtils.hideSoftInput(owner.owner.nameEdit);
    }
}
