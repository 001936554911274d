package cn.ralvitor.ecalendar.tools.almanac;

/**
 * May run on any thread; it hands the refresh to the UI thread.
 */
class UiRefreshTask implements Runnable {
    final AlmanacActivity activity;

    UiRefreshTask(AlmanacActivity almanacActivity) {
        this.activity = almanacActivity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new UiRefreshRunnable(this));
    }
}
