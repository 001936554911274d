package cn.ralvitor.ecalendar.tools.notice;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Hides the name field's keyboard after the relation dialog closes.
 */
class HideKeyboardRunnable implements Runnable {
    final RelationClickListener owner;

    HideKeyboardRunnable(RelationClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppUtils.hideSoftInput(owner.owner.nameEdit);
    }
}
