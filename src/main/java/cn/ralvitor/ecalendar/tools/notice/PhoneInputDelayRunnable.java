package cn.ralvitor.ecalendar.tools.notice;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Hides the name field's soft keyboard after valid phone input.
 */
class PhoneInputDelayRunnable implements Runnable {
    final InputResultCallback owner;

    PhoneInputDelayRunnable(InputResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppUtils.hideSoftInput(owner.owner.nameEdit);
    }
}
