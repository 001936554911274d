package cn.ralvitor.ecalendar.tools.pubnotice.detail;

/**
 * Runs 400 ms after the share dialog is dismissed and shows the punch end dialog.
 */
class PostDismissRunnable implements Runnable {
    final ShareDismissListener owner;

    PostDismissRunnable(ShareDismissListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.activity.showPunchEndDialog();
    }
}
