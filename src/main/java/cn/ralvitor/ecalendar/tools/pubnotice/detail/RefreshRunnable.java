package cn.ralvitor.ecalendar.tools.pubnotice.detail;

/**
 * Rebinds the detail page when run, on whatever thread it is posted to.
 */
class RefreshRunnable implements Runnable {

    private final UnsubscribeCallback parent;

    RefreshRunnable(UnsubscribeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.bindData();
    }
}
