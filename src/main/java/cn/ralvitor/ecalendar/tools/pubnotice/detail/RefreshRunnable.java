package cn.ralvitor.ecalendar.tools.pubnotice.detail;

/**
 * Rebinds the detail page when run, on whatever thread it is posted to.
 */
class RefreshRunnable implements Runnable {

    private final LoadStateCallbackImpl parent;

    RefreshRunnable(LoadStateCallbackImpl parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.bindData();
    }
}
